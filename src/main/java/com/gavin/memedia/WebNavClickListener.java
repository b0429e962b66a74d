/*
 * A single click listener for the browser screen. Back steps through the WebView history and
 * finishes the activity when there is none. Close finishes at once. Tapping the failure view
 * reloads the page, hides the failure view and clears hasError.
 */
package com.gavin.memedia;

import android.view.View;

/**
 * click handle when user click nav button
 */
class WebNavClickListener implements View.OnClickListener {
    final WebBrowserActivity activity;

    WebNavClickListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back_button:
                if (activity.webView == null) {
                    activity.finish();
                } else if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    activity.finish();
                }
                break;
            case R.id.web_close_button:
                activity.finish();
                break;
            case R.id.load_fail_view:
                activity.webView.reload();
                activity.findViewById(R.id.load_fail_view).setVisibility(View.GONE);
                // Clearing the flag here means only an error from the new load can show the
                // failure view again.
                activity.hasError = false;
                break;
            default:
                break;
        }
    }
}
