package com.gavin.memedia;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final SplashVideoActivity owner;
	
	VideoErrorListener(SplashVideoActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		owner.goToNextScreen();
		// Handled here, so MediaPlayer does not also call the completion listener.
		return true;
	}

}
