/*
 * Click listener that starts PromotionRecordListActivity through the owner PromotionTabFragment.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's record link: opens PromotionRecordListActivity.
 */
class PromotionTabRecordClickListener implements View.OnClickListener {

    final PromotionTabFragment owner;

    PromotionTabRecordClickListener(PromotionTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The Intent is built from the clicked view's context, while the owner fragment starts it.
        owner.startActivity(new Intent(v.getContext(), PromotionRecordListActivity.class));
    }
}
