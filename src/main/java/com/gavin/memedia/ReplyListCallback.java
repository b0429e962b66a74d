/*
 * Adds a loaded page of replies to the comment that onMoreRepliesClick selected, moves that
 * comment's reply page forward and clears the selection.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.CommentReplySearch;
import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.gavin.memedia.util.ToastUtils;

import java.util.List;

class ReplyListCallback implements CommentReplySearch.CommentReplySearchListener {
    final CommentFragment fragment;

    ReplyListCallback(CommentFragment commentFragment) {
        fragment = commentFragment;

    }

    @Override
    public void onSuccess(List<HttpCommentList.CommentReply> replies) {
        if (replies != null && replies.size() != 0) {
            for (int i = 0; i < replies.size(); i++) {
                // Uses contains, so a reply that is already in the list (by CommentReply equality)
                // is not added again when pages overlap.
                if (!fragment.selectedComment.comment.replys.contains(replies.get(i))) {
                    fragment.selectedComment.comment.replys.add(replies
                            .get(i));
                }
            }
        }
        // The page is moved forward even when the page came back empty. This relies on
        // selectedComment still pointing to the comment whose replies were requested.
        fragment.selectedComment.replyPage++;
        fragment.selectedComment = null;
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errMsg) {
        ToastUtils.showShortToast(fragment.context, errMsg);
        // Clears the selection without moving the page forward, so the next tap asks for the same
        // page again.
        fragment.selectedComment = null;
    }
}
