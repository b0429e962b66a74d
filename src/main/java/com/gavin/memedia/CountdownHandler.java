/*
 * Handles each tick that CountdownTask sends, counting LoginFragment's code button down one second
 * at a time and restoring the button when the count runs out.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

import java.util.Locale;

class CountdownHandler extends Handler {

    final LoginFragment loginFragment;

    CountdownHandler(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 13 is the what value CountdownTask sends. Any other message is ignored.
        if (msg.what == 13) {
            // The text shows the count before it is decremented. Starting at 60, the button shows
            // 60 first. The tick after the count reaches 0 resets the text, cancels and drops the
            // timer, and enables the button again.
            if (loginFragment.countdownSeconds > 0) {
                loginFragment.getCodeView.setText(String.format(Locale.CHINA, "%d 秒", loginFragment.countdownSeconds));
                loginFragment.countdownSeconds--;
            } else {
                loginFragment.getCodeView.setText(R.string.getcode);
                if (loginFragment.countdownTimer != null) {
                    loginFragment.countdownTimer.cancel();
                    loginFragment.countdownTimer = null;
                }

                loginFragment.getCodeView.setEnabled(true);
            }
        }
    }
}
