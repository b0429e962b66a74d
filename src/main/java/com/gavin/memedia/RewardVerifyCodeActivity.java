package com.gavin.memedia;

public class RewardVerifyCodeActivity extends BaseFragmentActivity {

    public final static String EXCHANGE_EXTRA = "exchange_extra";

    @Override
    protected BaseFragment initTitleBar() {
        // The SMS code for an exchange is asked for on the order page (PlaceOrderFragment's
        // order_verify_layout). The EXCHANGE_EXTRA bundle becomes its arguments, so it must hold
        // the HttpRewardDetail under PlaceOrderFragment.EXTRA_REWARD_DETAIL.
        PlaceOrderFragment fragment = new PlaceOrderFragment();
        fragment.setArguments(getIntent().getBundleExtra(EXCHANGE_EXTRA));
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_reward_exchange_get_code;
    }

}
