/*
 * Call-flow hook whose reset method has an empty body; the class holds no state.
 */
package com.gavin.memedia.util;

/**
 * Call-end hook of the call videos. Nothing in this version keeps a notice about the current
 * call, so there is nothing to reset yet.
 */
public class CallNotifier {

    public void reset() {
    }
}
