/*
 * Shows the player's loading view while MediaPlayer reports buffering and hides it when buffering
 * ends. PreparedListener registers it once the player is prepared.
 */
package com.gavin.memedia;

import android.media.MediaPlayer;

/**
 * Listener for on info message.
 */
class MediaInfoListener implements MediaPlayer.OnInfoListener {
    final PreparedListener preparedListener;

    MediaInfoListener( PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                preparedListener.player.loadingView.show();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                preparedListener.player.loadingView.hide();
                break;
        }
        // Returning false reports the event as not handled; the loading view has already been
        // updated either way.
        return false;
    }
}
