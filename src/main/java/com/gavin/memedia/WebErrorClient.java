/*
 * Records load failures in the activity's hasError flag. When a page finishes, it shows the
 * failure view and hides the WebView if an error was recorded, and otherwise shows the WebView.
 * The flag stays set until WebNavClickListener clears it on retry.
 */
package com.gavin.memedia;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Error listener when load data
 *
 */
class WebErrorClient extends WebViewClient {
    final WebBrowserActivity activity;

    WebErrorClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        activity.hasError = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient handling cancels the load on an SSL error; the failure is then
        // marked for onPageFinished.
        super.onReceivedSslError(view, handler, error);
        activity.hasError = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.hasError) {
            activity.findViewById(R.id.load_fail_view).setVisibility(View.VISIBLE);
            activity.webView.setVisibility(View.GONE);
        } else {
            activity.webView.setVisibility(View.VISIBLE);
        }
    }
}
