/*
 * When a raw resource finishes playing, releases the AudioPlayer's player through stop, leaving
 * its field null for later calls.
 */
package com.gavin.memedia.util;

import android.media.MediaPlayer;

class ResourceCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer audioPlayer;

    ResourceCompletionListener(AudioPlayer ap) {
        audioPlayer = ap;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        audioPlayer.stop();
    }

}
