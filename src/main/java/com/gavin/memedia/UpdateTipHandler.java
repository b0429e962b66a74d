/*
 * Handles the fragment's delayed UI messages on the handler's looper. Code 2 (MSG_HIDE_UPDATE_TIP)
 * hides the update tip with the fragment's hide animation. Code 3 (MSG_REFRESH_COMPLETE_FAIL) ends
 * a failed refresh.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

class UpdateTipHandler extends Handler {

    final VideoListFragment fragment;

    UpdateTipHandler(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 隐藏更新提示
            case 2:
                this.fragment.updateTipView.setVisibility(View.GONE);
                this.fragment.updateTipView.clearAnimation();
                this.fragment.updateTipView.startAnimation(this.fragment.hideAnimation);
                return;
            // 刷新失败
            case 3:
                Logger.debug("mChannelId:" + this.fragment.channelId + ",MSG_REFRESH_COMPLETE_FAIL");
                // Clearing isRequesting lets a later pull-down send a new request. With no rows,
                // the fail view replaces the empty view. Otherwise the list stays as it is and
                // both pull directions are enabled again.
                this.fragment.isRequesting = false;
                this.fragment.refreshListView.onRefreshComplete();
                if (this.fragment.adapter.getCount() == 0) {
                    this.fragment.loadFailView.setVisibility(View.VISIBLE);
                    this.fragment.emptyView.setVisibility(View.GONE);
                    return;
                }
                this.fragment.refreshListView.setMode(Mode.BOTH);
                return;
            default:
                return;
        }
    }
}
