/*
 * Creates its MediaPlayer the first time it is needed. It connects the player to the view's
 * SurfaceTexture right away if the texture already exists, or otherwise in
 * onSurfaceTextureAvailable. Every setter goes through getPlayer, so data, listeners and prepare
 * all act on one player until the view is detached. After that, the next call starts a new player
 * with no data or listeners.
 */
package com.gavin.memedia.ui.scalablevideo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A TextureView that plays one video with its own MediaPlayer: set the data, the listeners,
 * prepare, then start playback from the prepared listener. The player is released when the view
 * leaves its window.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer getPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // The texture may already exist, in which case the available callback has already
            // passed, so the surface is attached now.
            if (isAvailable()) {
                mediaPlayer.setSurface(new Surface(getSurfaceTexture()));
            }
        }
        return mediaPlayer;
    }

    public void setRawData(int rawRes) throws IOException {
        AssetFileDescriptor afd = getResources().openRawResourceFd(rawRes);
        try {
            // The offset and length pick out the resource inside the file the descriptor covers.
            getPlayer().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            // Closed whether or not setDataSource succeeds.
            afd.close();
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        getPlayer().setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        getPlayer().setOnErrorListener(listener);
    }

    public void prepare(MediaPlayer.OnPreparedListener listener) {
        getPlayer().setOnPreparedListener(listener);
        // Preparation is asynchronous, and the listener runs when it ends. Calling startPlayback
        // before then is outside MediaPlayer's allowed states.
        getPlayer().prepareAsync();
    }

    public void startPlayback() {
        getPlayer().start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mediaPlayer != null) {
            // A player created before the texture existed gets its surface here.
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            // Released and cleared, so a view that is attached again builds a new player through
            // getPlayer.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
