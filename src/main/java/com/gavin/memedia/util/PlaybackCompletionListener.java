/*
 * When a file finishes playing, stops and releases the AudioPlayer's current player so the next
 * play starts fresh.
 */
package com.gavin.memedia.util;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer audioPlayer;

    PlaybackCompletionListener(AudioPlayer ap) {
        audioPlayer = ap;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        audioPlayer.stop();
    }
}
