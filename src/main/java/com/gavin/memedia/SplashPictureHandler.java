/*
 * Runs the splash picture timers on SplashPictureActivity: message 0 is a one-second countdown
 * tick, message 1 switches to full screen, and message 5 leaves. Counting from 0, the ticks show
 * 2, 1 and then 0 on the skip button, and the third tick opens the main screen.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

class SplashPictureHandler extends Handler {

	final SplashPictureActivity owner;

	SplashPictureHandler(SplashPictureActivity activity) {
		this.owner = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.countdownValue++;
			if (owner.skipButton.getVisibility() == View.VISIBLE) {
				TextView tvSkipTime = (TextView) owner.skipButton.findViewById(R.id.skip_time_counter);
				tvSkipTime.setText(String.valueOf(3 - owner.countdownValue));
			}
			if (owner.countdownValue < 3) {
				owner.handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				owner.skipToMain();
			}
			break;
		case 1:
			owner.setFullScreen();
			break;
		case 5:
			owner.skipToMain();
			break;
		}
	}
}
