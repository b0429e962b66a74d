/*
 * Reloads the comment list from page 0 when a login started by this fragment's openReport
 * finishes.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;

class LoginStateReceiver extends LoginFragment.LoginDoneReceiver {
    final CommentFragment fragment;

    LoginStateReceiver(CommentFragment commentFragment) {
        fragment = commentFragment;
    }

    @Override
    public void onLoginDone(String requestTag) {
        // Only logins carrying this fragment's own random tag count; logins started from anywhere
        // else are ignored.
        if (TextUtils.equals(requestTag, fragment.requestTag)) {
            fragment.page = 0;
            fragment.refreshing = true;
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.loadComments();
        }
    }
}
