package com.gavin.memedia;

import com.gavin.memedia.c.VerifyCodeInfo;

public class InputPhoneNumberActivtiy extends RewardBaseActivity {

    @Override
    protected int getTitleResId() {
        return R.string.reward_input_phone_numer;
    }

    @Override
    protected PhoneInputDelegate createPhoneInputDelegate() {
        // Null when the launching intent lacks this extra; it reaches the factory unchecked.
        VerifyCodeInfo verifyCodeInfo = (VerifyCodeInfo) getIntent().getSerializableExtra("reward_verifycode_extra");
        return PhoneInputFactory.create(verifyCodeInfo);
    }
}
