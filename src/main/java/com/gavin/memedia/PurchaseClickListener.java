/*
 * Handles the write-topic button. It always reports the click, then routes by account state: to
 * login when signed out, to user-name setup when signed in without a name, and to the topic editor
 * for the current channel otherwise.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;

class PurchaseClickListener implements View.OnClickListener {

    final MainActivity activity;

    PurchaseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdStatistics.reportWriteTopicClick(v.getContext());
        if (AppUtils.isLoggedIn(v.getContext())) {
            if (AppUtils.hasUserName(activity)) {
                Navigator.getNavigator(activity).openCreateTopic(activity, activity.currentChannel.channelId, activity.currentChannel.channelName);
                // Replaces the default activity transition with the pull-up animation for the
                // editor.
                activity.overridePendingTransition(R.anim.activity_pull_up_in, R.anim.activity_fade_out);
            } else {
                Navigator.getNavigator(activity).openSettingUserName(activity, activity.uuidFourth);
            }
        } else {
            Navigator.getNavigator(v.getContext()).openLogin(v.getContext(), activity.uuidFirst);
        }
    }

}
