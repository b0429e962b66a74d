/*
 * Drives RegisterFragment's get-code countdown. Each MSG_COUNTDOWN_TICK reads and lowers the
 * owner's countdownSeconds, then posts the next tick through the owner's countdownHandler.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

class RegisterCountdownHandler extends Handler {

    final RegisterFragment owner;

    RegisterCountdownHandler(RegisterFragment owner){
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are dropped and start no ticks.
        if (msg.what != RegisterFragment.MSG_COUNTDOWN_TICK) {
            return;
        }
        // Shows the count, then decrements and reschedules itself every second. At zero the
        // get-code label returns and the view is enabled again.
        if (owner.countdownSeconds > 0) {
            // For example, countdownSeconds 3 shows 3, 2 and 1 on successive ticks, and the fourth
            // tick, at 0, restores the label.
            owner.getCodeView.setText(String.format("%d %s", owner.countdownSeconds, owner.context.getResources().getString(R.string.seconds)));
            owner.countdownSeconds--;
            owner.countdownHandler.sendEmptyMessageDelayed(RegisterFragment.MSG_COUNTDOWN_TICK, 1000);
        } else {
            owner.getCodeView.setText(R.string.getcode);
            owner.getCodeView.setEnabled(true);
        }
    }
}
