/*
 * Wraps the loading_view_item layout, which every constructor inflates straight into this
 * FrameLayout. Callers toggle it with show and hide, which switch between VISIBLE and GONE.
 * isShowing is true only for VISIBLE, so a view set to INVISIBLE counts as not showing.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gavin.memedia.R;

public class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get the LayoutInflater to correctly inflate the loading view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflate the content and add it to us
        layoutInflater.inflate(R.layout.loading_view_item, this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
