/*
 * Copies MediaPlayer buffering progress into the seek bar's secondary progress. It reaches the
 * player through the PreparedListener that registers it.
 */
package com.gavin.memedia;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final PreparedListener preparedListener;

    BufferingListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent runs from 0 to 100 and the seek bar runs from 0 to 1000, so 45% gives 450.
        preparedListener.player.seekBar.setSecondaryProgress(percent * 10);
    }
}
