/*
 * Adds no behaviour to LoadingLayout. The three constructors only forward, so the view can be
 * built in code, from XML, or with a style.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading spinner the screens place as R.id.loading_view: the LoadingLayout widget, shown and
 * hidden with show() / hide().
 */
public class LoadingView extends LoadingLayout {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
