/*
 * Receives the result of the share-for-points request for the reward detail fragment and updates
 * the fragment's share flags. Those flags decide what ShareClickListener does on the next click.
 * Both outcomes re-enable the exchange button.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.api.RewardShareApi;
import com.gavin.memedia.util.ToastUtils;

class ExperienceShareCallback implements RewardShareApi.RewardShareListener {

    final RewardDetailFragmentV240 owner;

    ExperienceShareCallback(RewardDetailFragmentV240 owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // Points already granted are cleared so the detail no longer offers them, and the user's
        // asset totals are refreshed afterwards.
        owner.rewardDetail.shareExperience = 0;
        owner.bottomLayout.findViewById(R.id.exchange_confirm).setEnabled(true);
        ToastUtils.showShortToast(owner.context, "已成功获取分享积分");
        owner.shareRewardView.setVisibility(View.GONE);
        owner.shareRequested = false;
        owner.shareDisabled = false;
        UserAssetManager.getInstance(owner.context)
                .refresh();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        ToastUtils.showShortToast(owner.context, "抱歉获取分享积分失败");
        owner.bottomLayout.findViewById(R.id.exchange_confirm).setEnabled(true);
        owner.shareRequested = false;
        // With shareDisabled set, the next share click calls handleShare(false) directly instead
        // of opening the share sheet again.
        owner.shareDisabled = true;
    }
}
