/*
 * Handles the result of a comment page load: hides the spinner, then appends the comments and
 * turns on pull-to-load-more, or shows the empty view, or on error shows the fail view or a toast.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class CommentListCallback implements com.gavin.memedia.http.api.CommentList.CommentListListener {
    final CommentFragment fragment;

    CommentListCallback(CommentFragment commentFragment) {
        fragment = commentFragment;
    }

    @Override
    public void onSuccess(HttpCommentList rsp) {

        fragment.loadingView.setVisibility(View.GONE);
        // A null or empty page counts as "no comments"; commentCount and hasMore then stay
        // unchanged.
        if (rsp.newComments != null && rsp.newComments.size() != 0) {
            fragment.commentCount = rsp.recordCount;
            // Loading more from the end of the list is switched on only once a non-empty page has
            // arrived.
            fragment.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
            fragment.adapter.appendComments(rsp.newComments);
            fragment.adapter.notifyDataSetChanged();
            // Example: recordCount 45 with 20 comments in the adapter gives hasMore true; at 45 of
            // 45 it is false.
            fragment.hasMore = rsp.recordCount > fragment.adapter
                    .getCommentCount();
            if (fragment.isAdded()) {
                fragment.handler.sendEmptyMessage(0);
            }
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onError(int errorCode) {
        Logger.debug("errorCode:" + errorCode);
        fragment.loadingView.setVisibility(View.GONE);
        // The full-screen fail view is shown only while the list is still empty; when comments are
        // already showing, a toast is enough.
        if (fragment.adapter.getGroupCount() == 0) {
            fragment.loadFailView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showShortToast(fragment.context,
                    R.string.comment_get_fail_tip);
        }

        fragment.handler.sendEmptyMessage(0);
    }
}
