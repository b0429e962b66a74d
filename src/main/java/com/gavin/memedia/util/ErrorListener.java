/*
 * Releases the AudioPlayer's media player on any playback error; returning true marks the error
 * handled, so completion isn't also reported.
 */
package com.gavin.memedia.util;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer audioPlayer;

    ErrorListener(AudioPlayer ap) {
        audioPlayer = ap;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        audioPlayer.stop();
        return true;
    }
}
