/*
 * When the splash video finishes playing, control passes to SplashVideoActivity.goToNextScreen to
 * leave the splash.
 */
package com.gavin.memedia;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final SplashVideoActivity owner;

	VideoCompletionListener(SplashVideoActivity activity) {
		this.owner = activity;
	}	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.goToNextScreen();
	}

}
