/*
 * Writes the button's fields directly and redraws through invalidateSafely after each step. The
 * final message goes through the handler, so the listener runs on the handler's thread.
 */
package com.gavin.memedia.ui;

/**
 * Moves SlideButton's thumb 3 px every 3 ms to the on or off end, with the track overlay's alpha
 * following the position, then records the state and tells AnimationCallback.
 */
class AnimationTask implements Runnable {
    final SlideButton button;
    final boolean toOn;
    final AnimationCallback callback;

    AnimationTask(SlideButton button, boolean toOn, AnimationCallback callback) {
        this.button = button;
        this.toOn = toOn;
        this.callback = callback;
    }

    @Override
    public void run() {
        int step = toOn ? 3 : -3;
        int end = toOn ? button.mMaxThumbX : button.mMinThumbX;
        while (toOn ? button.mThumbX < end : button.mThumbX > end) {
            // min and max clamp the last step. For example, a thumb at 98 with an end of 100 moves
            // to 100, not 101.
            button.mThumbX = toOn ? Math.min(end, button.mThumbX + step) : Math.max(end, button.mThumbX + step);
            // Alpha scales with the thumb's position against the maximum: thumb 50 of max 100
            // gives (int) 127.5, which is 127.
            button.mAlpha = (int) (255.0f * button.mThumbX / button.mMaxThumbX);
            button.invalidateSafely();
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                // An interrupt stops the stepping, but the code below still snaps to the end
                // state.
                break;
            }
        }
        // The end values are set exactly, whether the loop finished or was interrupted.
        button.mThumbX = end;
        button.mAlpha = toOn ? 255 : 0;
        button.mChecked = toOn;
        // The next drag then starts from the resting thumb position.
        button.mDragStartX = end;
        button.invalidateSafely();
        callback.sendEmptyMessage(toOn ? 1 : 0);
    }
}
