/*
 * Handler that calls show on its ProgressDialog for message code 0 and cancel for code 1, running
 * on the handler's thread; other codes are ignored.
 */
package com.gavin.memedia.ui.checkin;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {

	final ProgressDialog dialog;


	DialogHandler(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: // show
			dialog.show();
			break;
		case 1: // cancel
			dialog.cancel();
			break;
		default:
			break;
		}
	}
}
