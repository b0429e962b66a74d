/*
 * Handles the result of publishing a top-level comment; on success it clears the input, adds the
 * comment at the top of the list and goes back to comment mode, and on failure it enables sending
 * again.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.CommentPublish;
import com.gavin.memedia.http.model.reponse.HttpCommentPublishResponse;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class CommentPublishCallback implements CommentPublish.CommentPublishListener {
    final CommentFragment fragment;

    CommentPublishCallback(CommentFragment commentFragment) {
        fragment = commentFragment;
    }

    @Override
    public void onSuccess(HttpCommentPublishResponse resp) {
        Logger.debug("Publish Comment success.");
        fragment.onSendSuccess();
        // Must run before commentText is cleared below, because it reads the sent text from that
        // field.
        fragment.addLocalComment(fragment.commentText, resp.commentKey);

        fragment.replyMode = 0;
        fragment.commentText = "";
    }

    @Override
    public void onError(int errorCode) {
        // Sending was disabled in onClick, so the failure path has to enable it again for a retry.
        fragment.sendButton.setEnabled(true);
        ToastUtils.showShortToast(fragment.context,
                R.string.comment_send_fail);
        Logger.debug("errorCode:" + errorCode);
    }
}
