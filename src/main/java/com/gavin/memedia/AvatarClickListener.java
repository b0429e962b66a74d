/*
 * Routes a tap on the avatar after reporting it. Signed-out users go to login tagged uuidSecond,
 * and users without a name go to name setup tagged uuidThird. Everyone else opens their user page,
 * after pull-to-refresh on the topic list is switched off.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.AvatarLayout;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;

class AvatarClickListener implements AvatarLayout.OnAvatarClickListener {

    final MainActivity activity;

    AvatarClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarClick(View View) {
        AdStatistics.reportHeadButtonClick(View.getContext());

        if (!AppUtils.isLoggedIn(View.getContext())) {
            // The uuidSecond tag lets MainLoginReceiver resume this same route once login
            // completes.
            Navigator.getNavigator(View.getContext()).openLogin(View.getContext(), activity.uuidSecond);
        } else {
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
