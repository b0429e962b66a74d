/*
 * Handler that turns the message posted by AnimationTask into an onSlideOn or onSlideOff call.
 */
package com.gavin.memedia.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Tells SlideButton's listener, on the thread that created it, where AnimationTask stopped: what
 * 1 is on, any other value off.
 */
class AnimationCallback extends Handler {
    final SlideButton button;

    AnimationCallback(SlideButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        // Without a listener the message is dropped. The button's checked state was already set by
        // AnimationTask before the message was sent.
        if (button.mSlideListener == null) {
            return;
        }
        if (msg.what == 1) {
            button.mSlideListener.onSlideOn();
        } else {
            button.mSlideListener.onSlideOff();
        }
    }
}
