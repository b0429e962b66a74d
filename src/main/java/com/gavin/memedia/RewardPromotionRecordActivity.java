package com.gavin.memedia;

public class RewardPromotionRecordActivity extends BaseFragmentActivity {

    /**
     * Extra key for the page flag. TYPE_PENDING and TYPE_ALL are the values defined alongside it.
     */
    public static String PAGE_FLAG_EXTRA = "activity_page_flag";

    public static final int TYPE_PENDING = 0;
    public static final int TYPE_ALL = 1;

    /**
     * The reward orders are listed by RewardRecordFragment, the page of RewardRecordListActivity
     * under the same title; it has no pending/all filter, so the page flag is not read.
     */
    @Override
    protected BaseFragment initTitleBar() {
        return new RewardRecordFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_reward_title;
    }
}
