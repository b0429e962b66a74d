/*
 * Handler bound to one RewardRecordFragment that touches only the owner's listView; senders decide
 * when a refresh ends by when they post to it.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final RewardRecordFragment owner;

	RefreshHandler(RewardRecordFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		// Every message, whatever its what value, ends in listView.onRefreshComplete().
		owner.listView.onRefreshComplete();
	}

}
