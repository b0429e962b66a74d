/*
 * Extends VideoView so a caller can fix the video surface to an explicit size, and wraps start,
 * pause, seekTo and isPlaying so an IllegalStateException from the underlying player is printed
 * and logged rather than thrown to the caller.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.gavin.memedia.util.log.Logger;

/**
 * 可以缩放的VideoView
 * 
 */
public class ScalableVideoView extends VideoView
{
	public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScalableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScalableVideoView(Context context) {
		super(context);
	}

	// Explicitly set the video size
	public void setVideoSize(int width, int height) {
		// Fixes the surface buffer at these pixel dimensions, independent of the view's own layout
		// size.
		getHolder().setFixedSize(width, height);
	}

	@Override
	public void start() {
		try {
			super.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();

			Logger.error(e.toString());
		}
	}

	@Override
	public void pause() {
		try {
			super.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			
			Logger.error(e.toString());
		}
	}
	
	@Override
	public void seekTo(int msec) {
		try {
			super.seekTo(msec);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			
			Logger.error(e.toString());
		}
	}

	@Override
	public boolean isPlaying() {
		try {
			return super.isPlaying();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			
			Logger.error(e.toString());
		}
		
		// Reached only when the state query threw, so callers see a failed player as not playing.
		return false;
	}
}
