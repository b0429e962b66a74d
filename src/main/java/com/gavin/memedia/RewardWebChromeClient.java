/*
 * Hides the fragment's loading view once the web page reports 100% progress; the null check covers
 * a fragment whose loading view is not set.
 */
package com.gavin.memedia;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RewardWebChromeClient extends WebChromeClient {

    final RewardDetailFragmentV240 owner;

    RewardWebChromeClient(RewardDetailFragmentV240 owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100 && owner.loadingView != null) {
            owner.loadingView.hide();
        }
    }
}
