/*
 * Hosts AddressEditFragment with a Save button on the right. The title is chosen from the mode in
 * ReceiverEditExtra: 0 means add, and any other value means edit.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.ReceiverEditExtra;

/**
 * 编辑收货人信息界面
 */
public class RewardReceiverEditActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment initTitleBar() {
        setRightText(R.string.save);

        return new AddressEditFragment();
    }

    @Override
    protected int getTitleResId() {
        // The launching intent must carry this extra, because getMode is called without a null
        // check.
        ReceiverEditExtra extra = (ReceiverEditExtra) getIntent().getSerializableExtra("receiver_page_title_extra");
        int title;
        if(extra.getMode() == 0) { // 新增
            title = R.string.title_reward_receiver_add;
        } else { // 修改
            title = R.string.title_reward_receiver_ediit;
        }
        return title;
    }
}
