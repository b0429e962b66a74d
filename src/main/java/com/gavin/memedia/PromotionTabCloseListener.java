/*
 * Click listener that works directly on the owner PromotionTabFragment's closeButton and webView
 * fields.
 */
package com.gavin.memedia;

import android.view.View;

/**
 * Closes the promotion shown over the promotion list: hides the close button and loads the list
 * page again, without a redirect.
 */
class PromotionTabCloseListener implements View.OnClickListener {

    final PromotionTabFragment owner;

    PromotionTabCloseListener(PromotionTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.closeButton.setVisibility(View.GONE);
        // The web view reloads the address that buildUrl gives, replacing the shown promotion.
        owner.webView.loadUrl(owner.buildUrl());
    }
}
