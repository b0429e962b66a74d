/*
 * On playback end, it drops pending message 1 and notifies the trial-end and KnowMe listeners when
 * they are set. It shows and zooms the thumbnail when a thumbUrl exists, then puts the seek bar,
 * time label and play icon in their finished state.
 */
package com.gavin.memedia;

import android.media.MediaPlayer;
import android.view.View;

import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * Listener for completion event.
 */

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        final VideoPlayerFragment player;

        CompletionListener(VideoPlayerFragment player) {
            this.player = player;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.debug("onCompletion.pos:" + player.videoView.getCurrentPosition() + ",dur:" +
                    mp.getDuration() + ",mp.pos:" + mp.getCurrentPosition());
            // Removes the queued message 1 so it does not run after playback has finished.
            player.messageHandler.removeMessages(1);
            if (player.longVideoListener != null) {
                player.longVideoListener.onTrialEnd();
            }
            if (player.knowMeListener != null) {
                player.knowMeListener.onKnowMeMediaClick();
            }
            if (player.thumbUrl != null) {
                player.thumbnailView.setVisibility(View.VISIBLE);
                player.startThumbnailZoom();
            }
            // SeekBarListener clears this flag again when the user seeks.
            player.completed = true;
            // 1000 is the end of the seek bar scale, matching the /1000 conversion in
            // SeekBarListener.
            player.seekBar.setProgress(1000);
            player.seekBar.setSeekable(true);
            player.positionText.setText(player.formatTime(player.totalLength));
            player.updatePlayIcon(1);
            CommonUtils.onPlaybackCompleted(player.getActivity());
        }
    }
