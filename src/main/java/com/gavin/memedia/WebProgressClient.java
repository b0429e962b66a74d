/*
 * Drives the activity's progress bar and title from WebView events. The bar appears on any
 * progress update, and at 100 it is hidden and reset to 0 so the next load starts empty. A page
 * title is used only when certain conditions hold.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * progress listener when load data
 *
 */
class WebProgressClient extends WebChromeClient {
    final WebBrowserActivity activity;

    WebProgressClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.progressBar.getVisibility() == View.GONE) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        activity.progressBar.setProgress(newProgress);

        // For updates 10, 60 and 100, the bar shows 10, then 60, then hides with its progress back
        // at 0.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
            activity.progressBar.setProgress(0);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Only use the page's title when no title was given
        if (TextUtils.isEmpty(activity.pageTitle) && !TextUtils.isEmpty(title)) {
            activity.titleView.setText(title);
        }
    }
}
