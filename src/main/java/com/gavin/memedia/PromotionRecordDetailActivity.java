/*
 * Hosts PromotionRecordDetailFragment under the promotion record detail title, copying the code
 * type and record id extras from the intent into the fragment's arguments.
 */
package com.gavin.memedia;

import android.os.Bundle;

public class PromotionRecordDetailActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        PromotionRecordDetailFragment fragment = new PromotionRecordDetailFragment();
        Bundle arguments = new Bundle();
        // A missing extra is passed on as 0 under the same key.
        arguments.putInt("com.gavin.memedia.promotion_code_type", getIntent().getIntExtra("com.gavin.memedia.promotion_code_type", 0));
        arguments.putInt("com.gavin.memedia.promotion_record_id", getIntent().getIntExtra("com.gavin.memedia.promotion_record_id", 0));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_promotion_record_detail;
    }
}
