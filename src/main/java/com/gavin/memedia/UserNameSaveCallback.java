/*
 * Handles the result of saving a new user name for SettingUserNameActivity. On success the name
 * goes into the cached user info and the user database row. A toast is then shown, the activity's
 * result intent is broadcast locally, and the activity closes. On failure, input is re-enabled so
 * the user can retry, and the server message, or a generic failure string, is toasted.
 */
package com.gavin.memedia;

import android.text.TextUtils;

import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.api.UserInfoUpdateInterface;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ToastUtils;

class UserNameSaveCallback implements UserInfoUpdateInterface.UserInfoUpdateCallback {

	final SettingUserNameActivity activity;
	final String userName;

	UserNameSaveCallback(SettingUserNameActivity activity, String userName) {
		this.activity = activity;
		this.userName = userName;
	}

	@Override
	public void onSuccess() {
		AppUtils.getUserInfo(activity.context).setUserName(userName);
		UserDao.updateUserName(AppUtils.getUsername(activity.context), userName);
		ToastUtils.showShortToast(activity.context, R.string.setting_user_name_success);
		android.support.v4.content.LocalBroadcastManager.getInstance(activity.context).sendBroadcast(activity.buildResultIntent());
		activity.finish();
	}

	@Override
	public void onFailure(int errorCode, String message) {
		activity.setInputEnabled(true);
		if (TextUtils.isEmpty(message)) {
			ToastUtils.showShortToast(activity.context, R.string.fail);
		} else {
			ToastUtils.showShortToast(activity.context, message);
		}
	}

}
