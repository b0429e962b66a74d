/*
 * Starts CallingVideoService from any broadcast this receiver gets.
 */
package com.gavin.memedia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gavin.memedia.service.CallingVideoService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Neither the intent's action nor its extras are checked, so every delivered broadcast
		// leads to the same start.
		Intent i=new Intent(context,CallingVideoService.class);
		context.startService(i);
	}
}
