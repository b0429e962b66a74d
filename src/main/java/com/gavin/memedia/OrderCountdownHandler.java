/*
 * Counts down OrderRecordDetailFragment's order timeout once per second. It writes the fragment's
 * timeOutSeconds, refreshes its countdown text and reposts through the fragment's countdownHandler
 * until zero.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class OrderCountdownHandler extends Handler {
    final OrderRecordDetailFragment fragment;

    OrderCountdownHandler(OrderRecordDetailFragment fragment1) {
        fragment = fragment1;
    }

    /**
     * Each message 13 takes one second off and posts itself again after 1000 ms. Starting at 3,
     * the third tick reaches 0, hides the countdown and pay actions, and posts nothing more.
     */
    public void handleMessage(Message message)
    {
        if(message.what == 13)
        {
            OrderRecordDetailFragment orderrecorddetailfragment = fragment;
            // Decremented before the text is built, so the text shows the new value.
            orderrecorddetailfragment.timeOutSeconds = orderrecorddetailfragment.timeOutSeconds - 1;
            fragment.orderExpiredText.setText(fragment.buildCountdownText());
            // Only an exact 0 ends the chain of messages.
            if(fragment.timeOutSeconds == 0)
            {
                fragment.orderExpiredText.setVisibility(View.GONE);
                fragment.orderExpiredDivider.setVisibility(View.GONE);
                fragment.retryOrderLayout.setVisibility(View.GONE);
            } else
            {
                // Reposted through the fragment's countdownHandler field rather than this, so the
                // chain runs on whichever handler the fragment holds.
                fragment.countdownHandler.sendEmptyMessageDelayed(13, 1000L);
            }
        }
    }
}
