package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;

import com.gavin.memedia.params.Navigator;

/**
 * Receiver that opens user information after username is set.
 */
class SetUserNameListener extends SettingUserNameActivity.UserNameReceiver {

	final TopicDetailFragment fragment;

	SetUserNameListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUserNameChanged(String requestId) {
		// Only the request started from the avatar (avatarUserNameRequestId) goes on to user
		// information.
		if (TextUtils.equals(requestId, fragment.avatarUserNameRequestId)) {
			Navigator.getNavigator(fragment.context).openUserInformation(fragment.context);
		}

		// The placeholder is hidden and its click listener removed, whatever the request id.
		fragment.placeHolder.setVisibility(View.GONE);
		fragment.placeHolder.setOnClickListener(null);
	}
}
