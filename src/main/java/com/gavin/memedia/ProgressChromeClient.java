/*
 * Reports WebView progress back to WebViewFragment. It hides the loading view only at full
 * progress (100) and ignores values below it. It copies non-empty page titles into the fragment's
 * title only when the fragment's resetTitle flag is set.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final WebViewFragment fragment;

    ProgressChromeClient(WebViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            fragment.loadingView.hide();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title) && fragment.resetTitle) {
            fragment.setTitleText(title);
        }
    }
}
