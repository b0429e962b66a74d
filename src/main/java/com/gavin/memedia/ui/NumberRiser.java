/*
 * withNumber and withDuration return the riser so they can be chained before start. setOnEnd
 * registers the listener that is told when counting ends.
 */
package com.gavin.memedia.ui;

/**
 * A view that counts up to a number: set the target and the duration, then start.
 */
public interface NumberRiser {
    void start();

    NumberRiser withNumber(float number);

    NumberRiser withNumber(int number);

    NumberRiser withDuration(long duration);

    void setOnEnd(RiseNumberTextView.OnNumberEndListener callback);
}
