/*
 * Starts the splash video view's playback only once the media player reports that it is prepared.
 */
package com.gavin.memedia;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final SplashVideoActivity owner;

	VideoPreparedListener(SplashVideoActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		owner.videoView.startPlayback();
	}

}
