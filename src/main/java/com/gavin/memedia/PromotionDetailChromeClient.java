/*
 * WebChromeClient tied to one PromotionDetailFragment; it reads the owner's loadingView field on
 * each progress report rather than holding the view itself.
 */
package com.gavin.memedia;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the promotion page's loading view once the page has fully loaded.
 */
class PromotionDetailChromeClient extends WebChromeClient {

    final PromotionDetailFragment owner;

    PromotionDetailChromeClient(PromotionDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only a report of exactly 100 acts, and a null loadingView is skipped.
        if (newProgress == 100 && owner.loadingView != null) {
            owner.loadingView.hide();
        }
    }
}
