/*
 * Acts on the long-press menu built in onItemLongClick: item 0 copies the comment text to the
 * clipboard, and item 1 opens the report flow for that comment.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.gavin.memedia.ui.checkin.ListDialog;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

class ReplyMenuCallback implements ListDialog.ListDialogItemClickListener {
    final CommentFragment fragment;
    final HttpCommentList.VideoComment comment;

    ReplyMenuCallback(CommentFragment fragment, HttpCommentList.VideoComment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onItemClicked(int index) {
        // Indexes follow the order of the list in onItemLongClick; for your own comment only index
        // 0 exists, so reporting cannot be chosen.
        switch (index) {
        case 0:// 复制
            CommonUtils.copyToClipboard(fragment.context, comment.comment.content);
            ToastUtils.showShortToast(fragment.context, R.string.copy_to_clipboard);
            break;
        case 1:// 举报
            // openReport may send the user to log in first instead of opening the report page.
            fragment.openReport(comment.comment);
            break;
        }
    }
}
