package com.gavin.memedia;

public class RewardPromotionRecordActivity extends BaseFragmentActivity {

    /**
     * Extra key for the page flag. TYPE_PENDING and TYPE_ALL are the values defined alongside it.
     */
    public static String PAGE_FLAG_EXTRA = "activity_page_flag";

    public static final int TYPE_PENDING = 0;
    public static final int TYPE_ALL = 1;

    @Override
    protected BaseFragment initTitleBar() {
        return new RewardPromotionRecordFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_reward_title;
    }
}
