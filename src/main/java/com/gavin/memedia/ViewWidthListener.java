/*
 * One-shot layout listener that measures the share layout and sends handler message 2 with the
 * reward text's left margin.
 */
package com.gavin.memedia;

import android.os.Message;
import android.view.View;

class ViewWidthListener implements View.OnLayoutChangeListener {

	final VideoExtraFragment owner;

	ViewWidthListener (VideoExtraFragment owner) {
		this.owner = owner;
	}
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
            int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // Removing itself first stops later layouts from resending the message.
        owner.shareLayout.removeOnLayoutChangeListener(this);
        int width = owner.shareLayout.getWidth();

        owner.unusedCount = width;
        if (owner.enabledButtons.get(2)) {
            // Integer math: width 101 gives 202 + 50 = 252 here, or 151 in the else branch.
            owner.pendingFlag = width * 2 + width / 2;
        } else {
            owner.pendingFlag = width + width / 2;
        }

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = owner.pendingFlag;
        owner.handler.sendMessage(msg);
    }
}
