/*
 * Turns the list's pull gestures into server requests. Pulling down asks relative to the first
 * listed video with search type 0, pulling up asks relative to the last one with type 1, and an
 * empty list asks with type 0 and zero key and index. Each gesture records its kind in
 * refreshState (0 for refresh, 1 for load more), which startRefreshTask later reads to choose
 * between merging and appending.
 */
package com.gavin.memedia;

import android.widget.ListView;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VideoListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final VideoListFragment fragment;

    VideoListRefreshListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 2：正在加载本地缓存
        if (this.fragment.refreshState == 2) {
            Logger.debug("Ignore, mRefreshState == REFRESH_STATE_AUTO_LOCAL");
        } else {
            this.fragment.refreshState = 0;
            Logger.trace();
            // isRequesting stops a second request while one is in flight, and the refresh is
            // reported only when a request is actually sent.
            if (!this.fragment.isRequesting) {
                if (this.fragment.adapter.getCount() == 0) {
                    this.fragment.requestAdverts(0, 0, 0);
                } else {
                    long localAdvertKey = this.fragment.adapter.getVideo(0).deliveryKey;
                    long localAdvertIndex = this.fragment.adapter.getVideo(0).advertIndex;
                    this.fragment.requestAdverts(0, localAdvertKey, localAdvertIndex);
                }
                UserActionReporter.getInstance(this.fragment.context).reportChannelRefresh(this.fragment.channelId);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.fragment.refreshState = 1;
        Logger.trace();
        if (this.fragment.adapter.getCount() == 0) {
            this.fragment.requestAdverts(0, 0, 0);
        } else {
            long localAdvertKey = this.fragment.adapter.getVideo(this.fragment.adapter.getCount() - 1).deliveryKey;
            long localAdvertIndex = this.fragment.adapter.getVideo(this.fragment.adapter.getCount() - 1).advertIndex;
            this.fragment.requestAdverts(1, localAdvertKey, localAdvertIndex);
        }
    }
}
