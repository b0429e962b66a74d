/*
 * Starts the AudioPlayer's current player, read from its field, once asynchronous preparation
 * begun by play finishes.
 */
package com.gavin.memedia.util;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer audioPlayer;

    PreparedListener(AudioPlayer ap) {
        audioPlayer = ap;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        audioPlayer.mediaPlayer.start();
    }
}
