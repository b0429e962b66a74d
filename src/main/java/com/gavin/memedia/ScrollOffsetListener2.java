package com.gavin.memedia;

import android.view.View;
import android.view.ViewTreeObserver;

/**
*   Measures the content view's screen offset once, before the first draw
*/
class ScrollOffsetListener2 implements ViewTreeObserver.OnPreDrawListener {

    final BaseVideoActivity owner;

    ScrollOffsetListener2 (BaseVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the measurement and slide-in happen only once.
        owner.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        int[] location = new int[2];
        owner.contentTopView.getLocationOnScreen(location);
        // Example: mediaKey 600 with the view's top at screen y 150 gives 450.
        ScrollOffsetListener2.this.owner.pendingPosition = ScrollOffsetListener2.this.owner.mediaKey - location[1];
        owner.overlayView.setControlsVisibility(View.GONE);
        owner.slideIn(owner.contentTopView, owner.pendingPosition);
        // True lets this frame draw.
        return true;
    }

}
