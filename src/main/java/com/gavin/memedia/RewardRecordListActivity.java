/*
 * Hosts RewardRecordFragment under the my_reward_title title.
 */
package com.gavin.memedia;

/**
 * 兑换纪录界面
 */
public class RewardRecordListActivity extends BaseFragmentActivity{

	@Override
	protected BaseFragment initTitleBar() {
		return new RewardRecordFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.my_reward_title;
	}

}
