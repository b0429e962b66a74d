package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;

/**
 * Opens the reward detail for fragment.detail.rewardsKey. The key is read on each click, not
 * stored here.
 */
class RewardsClickListener implements View.OnClickListener {
    final OrderRecordDetailFragment fragment;

    RewardsClickListener(OrderRecordDetailFragment fragment1) {
        fragment = fragment1;
    }

    public void onClick(View view)
    {
        Navigator.getNavigator(fragment.context).openRewardDetail(fragment.context, fragment.detail.rewardsKey);
    }
}
