/*
 * Routes an avatar tap in TopicDetailFragment's header by checking the user's state in order. A
 * user who is not logged in goes to login, a logged-in user without a user name goes to name
 * setup, and anyone else goes to user information.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.AvatarLayout;
import com.gavin.memedia.util.AppUtils;

/**
 * Avatar click listener for the topic header.
 */
class TopicAvatarClickListener implements AvatarLayout.OnAvatarClickListener {

	final TopicDetailFragment fragment;

	TopicAvatarClickListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAvatarClick(View view) {
		// Login uses avatarLoginRequestId. Name setup uses avatarUserNameRequestId, which
		// SetUserNameListener matches to open user information afterwards.
		if (!AppUtils.isLoggedIn(fragment.context)) {
			Navigator.getNavigator(fragment.context).openLogin(fragment.context, fragment.avatarLoginRequestId);
		} else if (!AppUtils.hasUserName(fragment.context)) {
			Navigator.getNavigator(fragment.context).openSettingUserName(fragment.context, fragment.avatarUserNameRequestId);
		} else {
			// Reached only when both checks pass, so no request id is passed.
			Navigator.getNavigator(fragment.context).openUserInformation(fragment.context);
		}
	}

}
