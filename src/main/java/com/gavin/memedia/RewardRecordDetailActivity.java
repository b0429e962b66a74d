/*
 * Hosts OrderRecordDetailFragment, built from the RewardRecordDetailExtra in the launching intent,
 * under the order-detail title.
 */
package com.gavin.memedia;

import com.gavin.memedia.params.RewardRecordDetailExtra;

/**
 * 兑换订单详情界面
 */
public class RewardRecordDetailActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
		// The extra is passed on as read, or null if the intent lacks it.
		RewardRecordDetailExtra extra = (RewardRecordDetailExtra) getIntent().getSerializableExtra("reward_promotion_record_detail_extra");
		return OrderRecordDetailFragment.newInstance(extra);
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_order_detail;
	}

}
