/*
 * Tapping the splash picture cancels the pending countdown tick. If message 1 is still pending,
 * full screen is applied now and the screen is left 50 ms later; otherwise it is left at once.
 */
package com.gavin.memedia;

import android.view.View;

class SplashPictureClickListener implements View.OnClickListener {
	
	final SplashPictureActivity owner;
	
	SplashPictureClickListener(SplashPictureActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onClick(View v) {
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
	}

}
