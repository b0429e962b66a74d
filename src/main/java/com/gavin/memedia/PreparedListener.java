/*
 * Runs when the MediaPlayer is prepared. It sizes the video view, hides the loading view, switches
 * the preparing and prepared flags, and records the duration. It then refreshes the time labels
 * and point markers, and attaches the buffering and info listeners. It starts playback only when
 * both playWhenPrepared and baikeLoaded are true.
 */
package com.gavin.memedia;

import android.media.MediaPlayer;

import com.gavin.memedia.util.log.Logger;

/**
 * Listener for prepared event, before player play the data.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerFragment player;

    PreparedListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.trace();
        player.videoView.setVideoResolution(mp.getVideoWidth(), mp.getVideoHeight());
        player.loadingView.hide();
        player.preparing = false;
        player.prepared = true;
        player.totalLength = mp.getDuration();
        if (player.longVideoListener != null) {
            player.longVideoListener.onOrientationChange(player.totalLength);
        }
        int videoDuration = player.totalLength;
        // Clamps lowTime to the video length, which uses the same units: lowTime 15000 on a 10000
        // ms video becomes 10000.
        if (player.lowTime > videoDuration) {
            player.lowTime = videoDuration;
        }
        player.positionText.setText(player.formatTime(player.resumePosition));
        player.durationText.setText(player.formatTime(player.totalLength));
        player.updatePointMarkers();

        mp.setOnBufferingUpdateListener(new BufferingListener(this));
        mp.setOnInfoListener(new MediaInfoListener(this));
        Logger.debug("mIsH5LoadOver:" + player.baikeLoaded);
        // If either flag is false, the video is left prepared but paused here.
        if (player.playWhenPrepared && player.baikeLoaded) {
            player.togglePlayPause();
        }
    }
}
