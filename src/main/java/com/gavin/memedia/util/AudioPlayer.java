/*
 * Plays one sound at a time, either a file on disk or a raw resource, through a single MediaPlayer
 * that each new request replaces. File playback prepares asynchronously and relies on
 * PreparedListener to start it. Errors and completion route back to stop, which releases the
 * player. Music audio focus is requested before each play, but its result is only logged.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    @SuppressWarnings("FieldCanBeLocal")
    private final Context context;
    /**
     * Package-private so the listeners can reach the current player; null whenever nothing is
     * playing.
     */
    MediaPlayer mediaPlayer;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void play(String uri) {
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        mediaPlayer.setOnErrorListener(new ErrorListener(this));
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ret = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Logger.info("request audio focus result: " + (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
        try {
            // The argument is treated as a filesystem path and wrapped into a file Uri.
            mediaPlayer.setDataSource(context,Uri.fromFile(new File(uri)));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.info("set audio uri error: " + e);
            stop();
        }
    }

    public void playResource(int rawResourceId) {
        stop();
        // create prepares synchronously, so start can follow at once; it returns null on failure.
        mediaPlayer = MediaPlayer.create(context, rawResourceId);
        if (mediaPlayer == null) {
            Logger.info("create audio player error: " + rawResourceId);
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new ResourceCompletionListener(this));
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ret = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Logger.info("request audio focus result: " + (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
        mediaPlayer.start();
    }

    /**
     * With no player this does nothing; a released player can't be reused, hence the reset to
     * null.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
