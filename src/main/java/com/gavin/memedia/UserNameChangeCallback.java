/*
 * Once a user name is set, removes the placeholder overlay so taps reach the reply bar.
 * placeHolder is null when the view was built with both login and name present.
 */
package com.gavin.memedia;

import android.view.View;

class UserNameChangeCallback extends SettingUserNameActivity.UserNameReceiver {
    final CommentDetailFragment fragment;

    UserNameChangeCallback(CommentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserNameChanged(String newName) {
        if (fragment.placeHolder != null) {
            fragment.placeHolder.setVisibility(View.GONE);
            fragment.placeHolder.setOnClickListener(null);
        }
    }
}
