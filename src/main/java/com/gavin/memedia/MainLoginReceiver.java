/*
 * Handles the login-done broadcast for MainActivity. It always starts equipment and system-message
 * syncs, then resumes whichever action requested the login by matching the requester id against
 * the activity's uuid fields.
 */
package com.gavin.memedia;

import android.content.Context;
import android.text.TextUtils;

import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;

class MainLoginReceiver extends LoginFragment.LoginDoneReceiver {

    final MainActivity activity;

    MainLoginReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginDone(String requesterId) {
        // do sync after login
        UserEquipmentManager.getInstance(activity).syncEquipments();
        SystemMessageManager.getInstance((Context) activity).checkSystemMessages();

        // A uuidFirst match leads to topic creation for the current channel. Without a user name,
        // the user goes to name setup tagged uuidFourth first, and UserNameListener then opens
        // topic creation.
        if (TextUtils.equals(requesterId, activity.uuidFirst)) {
            if (!AppUtils.hasUserName(activity)) {
                // goto set user name
                Navigator.getNavigator(activity).openSettingUserName(activity, activity.uuidFourth);
            } else {
                Navigator.getNavigator(activity).openCreateTopic(activity,
                        activity.currentChannel.channelId,
                        activity.currentChannel.channelName);
                activity.overridePendingTransition(R.anim.activity_pull_up_in, R.anim.activity_fade_out);
            }
        }

        // uuidSecond is the tag AvatarClickListener sets. This branch repeats its signed-in path,
        // using uuidThird for name setup.
        if (TextUtils.equals(requesterId, activity.uuidSecond)) {
            if (!AppUtils.hasUserName(activity)) {
                // goto set user name
                Navigator.getNavigator(activity).openSettingUserName(activity, activity.uuidThird);
            } else {
                activity.topicListView.disableRefresh();
                Navigator.getNavigator(activity).openUserInformation(activity);
            }
        }
    }
}
