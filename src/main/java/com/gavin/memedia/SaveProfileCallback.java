/*
 * Callback for a profile update sent by PersonalInfoFragment; it reads and changes that fragment's
 * fields and calls its closePage and enableFields.
 */
package com.gavin.memedia;

import android.text.TextUtils;

import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.api.UserInfoUpdateInterface;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ToastUtils;

/**
 * A saved profile stores the new nickname locally, as UserNameSaveCallback does, and closes the
 * page; a failed save gives the fields back.
 */
class SaveProfileCallback implements UserInfoUpdateInterface.UserInfoUpdateCallback {
    final PersonalInfoFragment fragment;

    SaveProfileCallback(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // The nickname is read from the field, and trimmed, when the success arrives, so it is
        // whatever the field holds at that moment.
        String nickname = fragment.nicknameEdit.getText().toString().trim();
        AppUtils.getUserInfo(fragment.context).setUserName(nickname);
        // The stored user row is found by AppUtils.getUsername, not by the nickname.
        UserDao.updateUserName(AppUtils.getUsername(fragment.context), nickname);
        ToastUtils.showShortToast(fragment.context, "保存成功");
        fragment.closePage();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // An empty or null message falls back to the generic fail string.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showShortToast(fragment.context, R.string.fail);
        } else {
            ToastUtils.showShortToast(fragment.context, message);
        }
        // Re-enables the fields so the user can edit and save again.
        PersonalInfoFragment.enableFields(fragment, true);
    }
}
