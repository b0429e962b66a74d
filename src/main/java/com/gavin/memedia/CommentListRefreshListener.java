/*
 * Handles pull gestures on the comment list by driving CommentFragment's paging fields directly. A
 * pull from the start only logs. A pull from the end either moves to the next page and calls
 * loadComments, or, when nothing is left, sends message 0 to the fragment's handler to end the
 * refresh.
 */
package com.gavin.memedia;

import android.widget.ExpandableListView;

import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class CommentListRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
    final CommentFragment fragment;

    CommentListRefreshListener(CommentFragment commentFragment) {
        fragment = commentFragment;
    }

    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ExpandableListView> refreshView) {
        Logger.trace();
    }

    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ExpandableListView> refreshView) {
        Logger.trace();
        // A pull from the end loads the next page only while hasMore is true. Otherwise no load
        // result will post message 0, so it is posted right away, after an end toast if any rows
        // exist.
        if (fragment.hasMore) {
            // false marks this load as appending rather than starting over.
            fragment.refreshing = false;
            // page goes up before loadComments runs, so that call asks for the next page; e.g.
            // after page 1 it requests page 2.
            fragment.page++;
            fragment.loadComments();
        } else {
            if (fragment.adapter.getGroupCount() > 0) {
                ToastUtils.showShortToast(fragment.getActivity(), fragment
                        .getActivity().getResources()
                        .getString(R.string.to_the_end));
            }
            fragment.handler.sendEmptyMessage(0);
        }
    }
}
