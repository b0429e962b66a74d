/*
 * Screen that shows AttentionWXFragment as its single content under the attention-weixin title
 * string.
 */
package com.gavin.memedia;

/**
 * 用户关注我们
 */
public class AttentionWXActivity extends BaseFragmentActivity {
    @Override
    protected BaseFragment initTitleBar() {
        return new AttentionWXFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.attention_weixin_title;
    }
}
