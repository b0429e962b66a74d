/*
 * Handles the skip button. It marks the activity as having jumped, then cancels the timers and
 * leaves exactly as a picture tap does. The skip event is reported after whichever path runs.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.UserActionReporter;

class SplashPictureSkipListener implements View.OnClickListener {

	final SplashPictureActivity owner;
	
	SplashPictureSkipListener(SplashPictureActivity activity) {
		this.owner = activity;
	}
	@Override
	public void onClick(View v) {
		owner.hasJumped = true;
		if (owner.handler.hasMessages(0)) {
			owner.handler.removeMessages(0);
		}
		if (owner.handler.hasMessages(1)) {
			owner.handler.removeMessages(1);
			owner.setFullScreen();
			owner.handler.sendEmptyMessageDelayed(5, 50);
		} else {
			owner.skipToMain();
		}
		UserActionReporter.getInstance(owner).reportEvent20000418();
	}

}
