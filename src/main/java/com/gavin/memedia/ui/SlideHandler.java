/*
 * Runs on the looper of the thread that created it and turns a slide result message into the
 * listener call: what 1 means on, any other value off.
 */
package com.gavin.memedia.ui;

import android.os.Handler;
import android.os.Message;

/**
 * slide message handler
 */
class SlideHandler extends Handler {
    final SlideToggleView slider;

    SlideHandler(SlideToggleView slider) {
    	this.slider = slider;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
        	slider.slideListener.onSlideOn();
        } else {
        	slider.slideListener.onSlideOff();
        }
    }
}
