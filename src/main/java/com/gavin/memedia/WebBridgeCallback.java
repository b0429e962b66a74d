/*
 * Receives calls from the comment page's script bridge. It ends a pull-to-refresh when the page
 * reports it loaded, opens login when the page asks, and opens the sub-reply bar when the user
 * picks someone to reply to.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.EditText;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AppUtils;

class WebBridgeCallback implements MMPullToRefreshWebView.CommentDetailBridge {
    final CommentDetailFragment fragment;

    WebBridgeCallback(CommentDetailFragment whichFragment) {
        this.fragment = whichFragment;
    }

    @Override
    public void onCommentPageLoaded(String commentId) {
        fragment.commentWebView.onRefreshComplete();
    }

    @Override
    public void onCommentLoginRequired() {
        // Uses pendingLoginKey, so after this login UserLoginCallback reloads the page but does
        // not chain to user-name setup.
        Navigator.getNavigator(fragment.context).openLogin(fragment.context, fragment.pendingLoginKey);
    }

    @Override
    public void onCommentReplied(String topicId, String replyUserId, String commentId, String replyUserName) {
        // Same login and user-name gate as the reply buttons, so the sub bar only opens for a user
        // who can send.
        if (!AppUtils.isLoggedIn(fragment.context)) {
            Navigator.getNavigator(fragment.context).openLogin(fragment.context, fragment.pendingLoginCheckKey);
        } else if (!AppUtils.hasUserName(fragment.context)) {
            Navigator.getNavigator(fragment.context).openSettingUserName(fragment.context, fragment.pendingBindKey);
        } else {
            // submitReply and CommentReplyCallback read this target while the main bar is hidden.
            fragment.replyUser = TopicDetailFragment.ReplyTarget.of(replyUserId, commentId);

            fragment.mainReplyLayout.setVisibility(View.GONE);

            EditText editText = (EditText) fragment.subReplyLayout.findViewById(R.id.comment_sub_reply_content);
            editText.requestFocus();
            editText.setText(null);
            editText.setHint("回复" + replyUserName + ":");
            fragment.subReplyLayout.setVisibility(View.VISIBLE);

            fragment.showKeyboard(editText);
        }
    }
}
