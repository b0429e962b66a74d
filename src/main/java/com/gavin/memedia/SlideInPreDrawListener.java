/*
 * Pre-draw listener on a BaseVideoActivity's decor view tree. On the first pre-draw it computes
 * the owner's pendingPosition from mediaKey and the content top's screen y, hides the overlay
 * controls, and starts slideIn from that offset.
 */
package com.gavin.memedia;

import android.view.View;
import android.view.ViewTreeObserver;

/**
*   Measures the content view's screen offset once, before the first draw
*/
class SlideInPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final BaseVideoActivity owner;

    SlideInPreDrawListener (BaseVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the measurement and slide-in happen only once.
        owner.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        int[] location = new int[2];
        // location[1] receives the top edge's y on screen; location[0] is not used.
        owner.contentTopView.getLocationOnScreen(location);
        // Example: mediaKey 600 with the view's top at screen y 150 gives 450.
        SlideInPreDrawListener.this.owner.pendingPosition = SlideInPreDrawListener.this.owner.mediaKey - location[1];
        owner.overlayView.setControlsVisibility(View.GONE);
        // pendingPosition is stored on the owner before slideIn, which receives the same value.
        owner.slideIn(owner.contentTopView, owner.pendingPosition);
        // True lets this frame draw.
        return true;
    }

}
