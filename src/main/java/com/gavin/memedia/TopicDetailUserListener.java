/*
 * Handles a finished login on the topic page: disables attack and cure, reloads the page with
 * progress, may open user name setup, hides the placeholder once a name exists, and refreshes
 * equipment and system messages.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;

class TopicDetailUserListener extends LoginFragment.LoginDoneReceiver {
    final TopicDetailFragment fragment;

    TopicDetailUserListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginDone(String requesterId) {
        fragment.setAttackEnabled(false);
        fragment.setCureEnabled(false);
        fragment.loadPage(true);
        // The name setting screen, tagged with avatarUserNameRequestId, opens only for logins
        // started from the avatar.
        if (TextUtils.equals(requesterId, fragment.avatarLoginRequestId) && !AppUtils.hasUserName(fragment.context)) {
            Navigator.getNavigator(fragment.context).openSettingUserName(fragment.context, fragment.avatarUserNameRequestId);
        }
        if (AppUtils.hasUserName(fragment.context)) {
            fragment.placeHolder.setVisibility(View.GONE); //login done, has username, so hide place holder
            fragment.placeHolder.setOnClickListener(null);
        }
        // Equipment and system messages are fetched again for the account that just logged in.
        UserEquipmentManager.getInstance(fragment.context).syncEquipments();
        SystemMessageManager.getInstance(fragment.context).checkSystemMessages();
    }
}
