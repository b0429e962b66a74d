/*
 * Click listener for the play button that passes the tap to the player's resumeAfterTouch.
 */
package com.gavin.memedia;

import android.view.View;

class PlayButtonClickListener implements View.OnClickListener {
    final VideoPlayerFragment player;

    PlayButtonClickListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.resumeAfterTouch();
    }
}
