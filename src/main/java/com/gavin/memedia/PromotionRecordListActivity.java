/*
 * Screen that shows PromotionRecordListFragment as its single content under the
 * my-promotion-record title.
 */
package com.gavin.memedia;

public class PromotionRecordListActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        return new PromotionRecordListFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_promotion_record_title;
    }
}
