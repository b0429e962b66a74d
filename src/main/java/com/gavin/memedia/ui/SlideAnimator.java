/*
 * Moves the toggle's thumb to the on or off end in 3-pixel steps every 3 ms on the toggle's
 * executor thread, fading the theme fill with the thumb's position, then fixes the final state.
 * Redraws go through refresh(), which posts the invalidation off the main thread, and the listener
 * is reached by a handler message, 1 for on and 0 for off.
 */
package com.gavin.memedia.ui;

import android.os.Handler;

/**
 * slide switch animation
 */
class SlideAnimator implements Runnable {
    final SlideToggleView slider;
    final boolean targetChecked;
    final Handler handler;

    SlideAnimator(SlideToggleView slider, boolean targetChecked, Handler handler) {
    	this.slider = slider;
    	this.targetChecked = targetChecked;
    	this.handler = handler;
    }

    @Override
    public void run() {
        if (targetChecked) {
            while (slider.currentLeft <= slider.maxLeft) {
            	// Fill opacity follows the thumb's share of its travel: with maxLeft 100 and
            	// currentLeft 50 the alpha is 127.
            	slider.alpha = (int)(255.0f * slider.currentLeft / slider.maxLeft);
				slider.refresh();
				slider.currentLeft += 3;
				try {
					Thread.sleep(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
            slider.alpha = 255;
            // The loop exits up to 3 pixels past the end, so the thumb is snapped back onto it.
            slider.currentLeft = slider.maxLeft;
            slider.checked = true;
			if (null != slider.slideListener) {
				handler.sendEmptyMessage(1);
			}
            slider.lastLeft = slider.maxLeft;
        } else {
            while(slider.currentLeft >= slider.minLeft) {
            	slider.alpha = (int)(255.0f * slider.currentLeft / slider.maxLeft);
				slider.refresh();
				slider.currentLeft -= 3;
				try {
					Thread.sleep(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
            slider.alpha = 0;
            slider.currentLeft = slider.minLeft;
            slider.checked = false;
			if (null != slider.slideListener) {
				handler.sendEmptyMessage(0);
			}
            slider.lastLeft = slider.minLeft;
        }
    }
}
