/*
 * Reacts to any completed login: it reloads the comment page with the new token, continues to
 * user-name setup when needed, removes the placeholder overlay and syncs equipment and system
 * messages.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;

class UserLoginCallback extends LoginFragment.LoginDoneReceiver {
    final CommentDetailFragment fragment;

    UserLoginCallback(CommentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginDone(String requestKey) {
        fragment.loadCommentPage(true);

        // Only logins started by a reply tap, carrying pendingLoginCheckKey, chain to user-name
        // setup. A login requested by the page with pendingLoginKey, or one with any other key,
        // does not.
        if (!AppUtils.hasUserName(fragment.context)
                && TextUtils.equals(requestKey, fragment.pendingLoginCheckKey)) {
            Navigator.getNavigator(fragment.context).openSettingUserName(
                    fragment.context, fragment.pendingBindKey);
        }

        if (AppUtils.hasUserName(fragment.context) && fragment.placeHolder != null) {
            fragment.placeHolder.setVisibility(View.GONE);
            fragment.placeHolder.setOnClickListener(null);
        }

        UserEquipmentManager.getInstance(fragment.context).syncEquipments();
        SystemMessageManager.getInstance(fragment.context).checkSystemMessages();
    }
}
