/*
 * A FrameLayout that lets an outside listener decide whether it intercepts touch events bound for
 * its children; while a listener is set, its return value alone decides, and setting null brings
 * back the default FrameLayout behavior.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {

    private OnInterceptTouchEventListener listener;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null)
            return listener.intercept(ev);
        else return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptTouchEventListener {
        boolean intercept(MotionEvent event);
    }

}
