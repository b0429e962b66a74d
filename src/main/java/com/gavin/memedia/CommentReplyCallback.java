/*
 * Handles the result of a comment reply request. On success it shows the new reply in the page,
 * resets the reply bar that was used and hands the reward to the fragment. On failure it shows the
 * server message and re-enables replying.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.EditText;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.api.TopicCommentReplyApi;
import com.gavin.memedia.http.model.reponse.HttpTopicCommentReplyResponse;
import com.gavin.memedia.util.TopicScripts;
import com.gavin.memedia.util.ToastUtils;

class CommentReplyCallback implements TopicCommentReplyApi.TopicCommentReplyListener {
    final CommentDetailFragment fragment;

    CommentReplyCallback(CommentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HttpTopicCommentReplyResponse reponse) {
        // Asks the message manager to check for system messages after every successful reply.
        SystemMessageManager.getInstance(fragment.context).checkSystemMessages();

        fragment.loadingLayout.hide();
        // Must be read before hideSubReply below restores the main bar. Main-bar replies use the
        // fragment's comment id; sub-bar replies use the target's commentId.
        String commentId = fragment.mainReplyLayout.getVisibility() == View.VISIBLE
                ? fragment.commentId
                : String.valueOf(fragment.replyUser.commentId);

        // Builds a page URL from the replied comment id and the new reply id, then loads it into
        // the comment web view.
        String replyPageUrl = TopicScripts.loadReplyScript(
                fragment.context,
                commentId,
                String.valueOf(reponse.replyId));
        fragment.commentWebView.getRefreshableView().loadUrl(replyPageUrl);

        if (fragment.mainReplyLayout.getVisibility() == View.VISIBLE) {
            ((EditText) fragment.mainReplyLayout.findViewById(R.id.comment_main_reply_content)).setText(null);
            fragment.hideKeyboard(fragment.mainReplyLayout.findViewById(R.id.comment_main_reply_content));
        } else {
            fragment.hideSubReply();
        }

        // showReplyReward also clears replying, so it must run on every success.
        fragment.showReplyReward(reponse.equipmentName, reponse.equipmentImgUrl, reponse.exp, reponse.chestCoinCnt);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        ToastUtils.showShortToast(fragment.context, message);
        // Clearing the flag and the overlay lets the user edit and resend, and the typed text is
        // kept.
        fragment.replying = false;
        fragment.loadingLayout.hide();
    }
}
