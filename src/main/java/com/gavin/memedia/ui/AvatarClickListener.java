/*
 * Forwards the tap with the layout itself as the argument rather than the tapped view, and does
 * nothing when no listener is set.
 */
package com.gavin.memedia.ui;

import android.view.View;

/**
 * Passes a tap on the avatar to the layout's OnAvatarClickListener, if one is set.
 */
class AvatarClickListener implements View.OnClickListener {
    final AvatarLayout layout;

    AvatarClickListener(AvatarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.clickListener != null) {
            layout.clickListener.onAvatarClick(layout);
        }
    }
}
