/*
 * Routes taps on the reply buttons and the placeholder overlay. Nothing happens until the page is
 * ready; then a missing login or user name is resolved first, and only after that is the reply
 * sent.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;

class ReplyButtonClickListener implements View.OnClickListener {
    final CommentDetailFragment fragment;

    ReplyButtonClickListener(CommentDetailFragment whichFragment) {
        this.fragment = whichFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.pageReady) {
            if (!AppUtils.isLoggedIn(fragment.context)) {
                // The check key tells UserLoginCallback to continue to user-name setup after
                // login.
                Navigator.getNavigator(fragment.context).openLogin(fragment.context, fragment.pendingLoginCheckKey);
            } else if (!AppUtils.hasUserName(fragment.context)) {
                Navigator.getNavigator(fragment.context).openSettingUserName(fragment.context, fragment.pendingBindKey);
            } else {
                fragment.submitReply();
            }
        }
    }
}
