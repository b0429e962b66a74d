/*
 * Timer task that posts message 13 to LoginFragment's countdownHandler on each run. This moves the
 * view update from the Timer's background thread to the handler's thread.
 */
package com.gavin.memedia;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final LoginFragment loginFragment;

    CountdownTask(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void run() {
        // countdown tick, handled by CountdownHandler
        loginFragment.countdownHandler.sendEmptyMessage(13);
    }
}
