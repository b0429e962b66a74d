/*
 * A detail report task that navigates to another reward's detail page. The rewardId and rewardKey
 * passed to super go to DetailReportTask, while execute opens the page for detailId.
 */
package com.gavin.memedia;

import android.content.Context;

import com.gavin.memedia.params.Navigator;

class OpenDetailTask extends RewardDetailFragmentV240.DetailReportTask {

    final RewardDetailFragmentV240.AndroidJSInterface owner;
    final int rewardId;

    OpenDetailTask(RewardDetailFragmentV240.AndroidJSInterface owner, Context context, int rewardId, long rewardKey, int detailId) {
        super(context, rewardId, rewardKey);
        this.owner = owner;
        // The field holds detailId, not the rewardId handed to super, so execute opens the detail
        // named by detailId.
        this.rewardId = detailId;
    }

    @Override
    public void execute(Context context) {
        Navigator.getNavigator(context).openRewardDetail(context, (long) rewardId);
    }
}
