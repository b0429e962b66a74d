/*
 * Loads the next page of system messages when the list is pulled up, using the host's page count
 * and last key. Pulling down does nothing.
 */
package com.gavin.memedia;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListLoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SystemMessageFragment host;

    ListLoadMoreListener(SystemMessageFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once noMoreData is set, no request is sent.
        if (!host.noMoreData) {
            host.api.requestSystemMessages(host.pageCount, host.lastKey);
        } else {
            // nothing more to load, just finish the pull-up
            host.handler.sendEmptyMessage(0);
        }
    }
}
