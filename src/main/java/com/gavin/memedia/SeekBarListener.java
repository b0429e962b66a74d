/*
 * Maps the 0–1000 seek bar onto the video duration. Dragging updates the time label. Releasing the
 * bar seeks, clears the completed flag, resumes playback if paused, and restarts the 5-second
 * message 8 timer that the drag had cancelled.
 */
package com.gavin.memedia;

import android.widget.SeekBar;

/**
 * Listener for progress seek bar change event.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment player;

    SeekBarListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A long product avoids int overflow: progress 500 on a 120000 ms video gives 500 × 120000
        // / 1000 = 60000.
        int time = (int) ((long) progress * player.totalLength / 1000);
        player.positionText.setText(player.formatTime(time));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        player.userSeeking = true;
        // Drops the pending message 8 so it does not fire while the user is dragging.
        player.messageHandler.removeMessages(8);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        player.userSeeking = false;
        int position = (int) ((long) seekBar.getProgress() * player.totalLength / 1000);
        player.videoView.seekTo(position);
        player.completed = false;
        if (!player.videoView.isPlaying()) {
            player.togglePlayPause();
            if (player.actionListener != null) {
                player.actionListener.onActionTriggered();
            }
        }

        player.messageHandler.removeMessages(8);
        player.messageHandler.sendEmptyMessageDelayed(8, 5000L);
    }
}
