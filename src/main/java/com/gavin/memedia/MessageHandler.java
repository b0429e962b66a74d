package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

	final RewardRecordFragment owner;

	MessageHandler(RewardRecordFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		// Every message, whatever its what value, ends in listView.h().
		owner.listView.h();
	}

}
