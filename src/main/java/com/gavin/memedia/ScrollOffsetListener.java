/*
 * On each scroll of the topic web view, fades the title bar towards the theme color and moves the
 * banner up with the page.
 */
package com.gavin.memedia;

import android.support.v4.view.ViewCompat;

import com.gavin.memedia.util.CommonUtils;

class ScrollOffsetListener implements com.handmark.pulltorefresh.library.PullToRefreshWebView.OnScrollCallBack {

    final MainActivity activity;

    ScrollOffsetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int baseColor = activity.getResources().getColor(R.color.theme_color);
        // Alpha grows linearly with t and is capped at 1. With headerOpaqueLimit 200, t=50 gives
        // 0.25 and any t of 200 or more gives the full theme color.
        float alpha = Math.min(1, t * 1.0f / activity.headerOpaqueLimit);
        activity.titleBar.setBackgroundColor(CommonUtils.colorWithAlpha(alpha, baseColor));

        ViewCompat.setTranslationY(activity.bannerContainer, -t);
    }
}
