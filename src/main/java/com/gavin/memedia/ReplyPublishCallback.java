/*
 * Handles the result of publishing a reply; on success it clears the input, shows the reply under
 * its comment and goes back to comment mode, and on failure it shows the server's message and
 * enables sending again.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.CommentReplyPublish;
import com.gavin.memedia.http.model.reponse.HttpCommentReplyPublishResponse;
import com.gavin.memedia.util.ToastUtils;

class ReplyPublishCallback implements CommentReplyPublish.CommentReplyPublishListener {
    final CommentFragment fragment;

    ReplyPublishCallback(CommentFragment commentFragment) {
        fragment = commentFragment;
    }

    @Override
    public void onSuccess(HttpCommentReplyPublishResponse response) {
        fragment.onSendSuccess();
        // Must run before the selections, replyMode and commentText are cleared below, because
        // addLocalReply reads all of them.
        fragment.addLocalReply(fragment.commentText, response.replyKey);

        fragment.selectedComment = null;
        fragment.selectedReply = null;
        fragment.replyMode = 0;
        fragment.commentText = "";
    }

    @Override
    public void onError(String errMsg) {
        ToastUtils.showShortToast(fragment.context, errMsg);
        // Sending was disabled in onClick; enabling it here lets the user retry with the text
        // still in the box.
        fragment.sendButton.setEnabled(true);
    }
}
