package com.gavin.memedia.ui;

import android.os.Handler;
import android.os.Message;

/**
 * ViewFlow auto scroll message handler
 */
class ViewFlowHandler extends Handler {
    final ViewFlow flow;

    ViewFlowHandler(ViewFlow flow) {
    	this.flow = flow;
    }

    @Override
	public void handleMessage(Message msg) {
		// message 13 advances the banner and is rescheduled every 3 seconds
		if (msg.what == 13) {
			if (flow.autoScroll) {
				// Skips advancing while a scroll, touch or fling is in progress but still
				// reschedules, so the cycle stops only when autoScroll is false.
				if (flow.scroller.isFinished() && !flow.touchInProgress && !flow.flinging) {
					flow.setSelectPosition(flow.currentPosition + 1, false);
				}
				flow.flowHandler.sendEmptyMessageDelayed(13, 3000L);
			}
		}
	}
}
