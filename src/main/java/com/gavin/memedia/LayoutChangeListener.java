/*
 * Shares two flags with VideoExtraFragment: it sets viewCreated itself, only reads
 * blurDataReceived, and calls applyBlur when the data is there.
 */
package com.gavin.memedia;

import android.view.View;

/**
 * Watches the blur background of VideoExtraFragment. Its first layout marks the view as created,
 * and each layout that changes its size applies the blur bitmap if one has arrived.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final VideoExtraFragment owner;

    LayoutChangeListener(VideoExtraFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only widths and heights are compared, so a move without a resize changes nothing; 0..100
        // becoming 10..110 keeps width 100.
        boolean sizeChanged = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop;
        if (owner.viewCreated && !sizeChanged)
            return;
        owner.viewCreated = true;
        if (owner.blurDataReceived)
            owner.applyBlur();
    }
}
