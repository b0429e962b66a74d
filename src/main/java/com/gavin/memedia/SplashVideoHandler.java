/*
 * On message 0, opens the main screen through Navigator and finishes the splash video activity;
 * other codes do nothing.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

import com.gavin.memedia.params.Navigator;

class SplashVideoHandler extends Handler {

	final SplashVideoActivity owner;

	SplashVideoHandler(SplashVideoActivity activity) {
		this.owner = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Navigator.getNavigator(owner).openMain(owner);
			owner.finish();
		}
	}

}
