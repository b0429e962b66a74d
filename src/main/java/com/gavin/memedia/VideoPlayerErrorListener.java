/*
 * Handles a MediaPlayer error for VideoPlayerFragment. It reports the error to Umeng analytics and
 * the log, resets the fragment's flags and views, and tells the long-video listener if one is set.
 */
package com.gavin.memedia;

import android.media.MediaPlayer;
import android.view.View;

import com.gavin.memedia.util.log.Logger;

/**
 * Listener for error event
 */
class VideoPlayerErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerFragment player;

    VideoPlayerErrorListener(VideoPlayerFragment player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reports the path and error codes, then puts the player back into a stopped state.
        String message = "VideoPlay.onError.path:" + player.videoPath + ",what:" + what + ",extra:" + extra;
        com.umeng.analytics.MobclickAgent.reportError(player.context, message);
        Logger.error(message);
        // Cleared so the fragment is not left marked as preparing after a failed prepare.
        player.preparing = false;
        // The long-video listener is optional. Each call to it is guarded on its own, and the view
        // resets between the two calls run either way.
        if (player.longVideoListener != null) {
            // The duration is reset to -1 before onFreeTimeUp runs, so the listener already sees it
            // cleared.
            player.longVideoListener.onOrientationChange(-1);
        }
        player.loadingView.hide();
        player.updatePlayIcon(1);
        if (player.longVideoListener != null) {
            player.longVideoListener.onFreeTimeUp();
        }

        player.errorText.setVisibility(View.VISIBLE);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
