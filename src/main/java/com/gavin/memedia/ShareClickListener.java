/*
 * Share button handler for the reward detail. Clicks are ignored while a share request is pending.
 * When sharing is disabled it calls handleShare(false) without opening the sheet; otherwise it
 * opens a URL share and lets ShareResultCallback report the result back to the fragment.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.util.AppUtils;

class ShareClickListener implements View.OnClickListener {

    final RewardDetailFragmentV240 owner;

    ShareClickListener(RewardDetailFragmentV240 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.shareRequested) {
            if (owner.shareDisabled) {
                owner.handleShare(false);
            } else {
                // Without a host activity the share sheet cannot open, so nothing happens and no
                // event is reported.
                if (owner.hostActivity != null) {
                    // The share uses the first entry of imageUrl as its picture and a share URL
                    // built from shareUrl and rewardsKey.
                    ShareHelper.createUrlShare(owner.hostActivity,
                            AppUtils.buildShareUrl(owner.context, owner.rewardDetail.shareUrl, owner.rewardDetail.rewardsKey),
                            owner.rewardDetail.imageUrl.get(0),
                            owner.buildShareTitle(),
                            "我在剧说发现了一个不错的商品哦！快来看看吧！")
                            .setCallback(new ShareResultCallback(this))
                            .open();
                    UserActionReporter.getInstance(owner.context)
                            .reportEvent20000417(owner.rewardDetail.rewardsKey);
                }
            }
        }
    }
}
