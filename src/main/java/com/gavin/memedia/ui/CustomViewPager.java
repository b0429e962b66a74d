/*
 * A ViewPager whose swipe paging can be turned off with setCanScroll(false); both touch handling
 * and interception then return false, so the pager neither consumes swipes nor takes them from its
 * children. It starts scrollable.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean scrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) return super.onTouchEvent(ev);
        else return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) return super.onInterceptTouchEvent(ev);
        else return false;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setCanScroll(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
