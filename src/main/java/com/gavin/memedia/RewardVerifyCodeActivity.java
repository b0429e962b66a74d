package com.gavin.memedia;

public class RewardVerifyCodeActivity extends BaseFragmentActivity {

    public final static String EXCHANGE_EXTRA = "exchange_extra";

    @Override
    protected BaseFragment initTitleBar() {
        // The EXCHANGE_EXTRA bundle is passed through as is. It is null when the extra is absent.
        return RewardVerifyCodeFragment.newInstance(getIntent().getBundleExtra(EXCHANGE_EXTRA));
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_reward_exchange_get_code;
    }

}
