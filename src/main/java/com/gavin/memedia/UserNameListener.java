/*
 * Resumes what was waiting on a user name once the name is set, keyed by requester id. uuidFourth
 * opens topic creation for the current channel with the pull-up animation. uuidThird switches off
 * list refresh and opens user information, and any other id is ignored.
 */
package com.gavin.memedia;

import android.text.TextUtils;

import com.gavin.memedia.params.Navigator;

class UserNameListener extends SettingUserNameActivity.UserNameReceiver {

    final MainActivity activity;

    UserNameListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserNameChanged(String requesterId) {
        if (TextUtils.equals(requesterId, activity.uuidFourth)) {
            Navigator.getNavigator(activity).openCreateTopic(activity,
                    activity.currentChannel.channelId,
                    activity.currentChannel.channelName);
            activity.overridePendingTransition(R.anim.activity_pull_up_in, R.anim.activity_fade_out);
        }

        if (TextUtils.equals(requesterId, activity.uuidThird)) {
            activity.topicListView.disableRefresh();
            Navigator.getNavigator(activity).openUserInformation(activity);
        }
    }
}
