/*
 * show inflates the layout, routes the close button and video completion to close, adds a top
 * window and starts playback. release stops playback and removes the window, keeping the last
 * position. A non-null rootView marks the window as shown, and only then does getPlaybackPosition
 * read live from the player. close runs release before notifying the listener, so the listener
 * always sees the window already removed.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.gavin.memedia.R;
import com.gavin.memedia.model.ShortAdvert;

/**
 * The short advert video shown in a window over the phone's call screen. It closes itself when
 * the video ends or its close button is tapped, and tells its listener.
 */
public class ShortVideoView implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    public interface ShortVideoListener {
        void onShortVideoClosed();
    }

    private final Context context;
    private final WindowManager windowManager;
    private ShortVideoListener listener;
    private View rootView;
    private VideoView videoView;
    private int playbackPosition;

    public ShortVideoView(Context context) {
        this.context = context;
        // Adding a TYPE_PHONE window through this service requires the app to hold the overlay
        // permission.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setListener(ShortVideoListener listener) {
        this.listener = listener;
    }

    /** Adds the window over the call screen and plays the advert's video. */
    public void show(ShortAdvert advert, int callType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.short_video_view, null);
        ((TextView) rootView.findViewById(R.id.short_video_title)).setText(advert.advertName);
        rootView.findViewById(R.id.short_video_close).setOnClickListener(this);
        videoView = (VideoView) rootView.findViewById(R.id.short_video);
        videoView.setOnCompletionListener(this);
        videoView.setVideoPath(advert.videoPath);

        // Full width, content height and pinned to the top. FLAG_NOT_FOCUSABLE leaves key input
        // and focus with the screen below, while the close button can still be tapped.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(rootView, params);
        videoView.start();
    }

    /** Stops the video and removes the window; the position reached is kept. */
    public void release() {
        // Guarded by rootView, so release does nothing before show or after an earlier release.
        if (rootView != null) {
            // The position is read before stopPlayback, while the player still reports it.
            playbackPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            windowManager.removeView(rootView);
            rootView = null;
        }
    }

    public int getPlaybackPosition() {
        // Returns the live position while shown; otherwise, the value saved by the last release,
        // which is 0 if release never ran.
        return rootView != null ? videoView.getCurrentPosition() : playbackPosition;
    }

    private void close() {
        release();
        if (listener != null) {
            listener.onShortVideoClosed();
        }
    }

    @Override
    public void onClick(View v) {
        close();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        close();
    }
}
