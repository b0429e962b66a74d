package com.gavin.memedia;

import com.gavin.memedia.http.model.reponse.HttpRewardDetail;

public class InputPhoneNumberActivtiy extends BaseFragmentActivity {

    @Override
    protected int getTitleResId() {
        return R.string.reward_input_phone_numer;
    }

    @Override
    protected BaseFragment initTitleBar() {
        // Null when the launching intent lacks this extra; it reaches the fragment unchecked.
        HttpRewardDetail verifyCodeInfo = (HttpRewardDetail) getIntent().getSerializableExtra("reward_verifycode_extra");
        return PlaceOrderFragment.newInstance(verifyCodeInfo);
    }
}
