/*
 * Opens the detail screen for a tapped video row and reports the click. Header rows such as the
 * theme header are ignored, and the list position is shifted by the header count to index the
 * adapter. A row needs a network connection unless its resources were auto-downloaded or it was
 * favorited.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.AdapterView;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.model.VideoItem;
import com.gavin.memedia.params.H5Extra;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final VideoListFragment fragment;

    VideoItemClickListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= this.fragment.listView.getHeaderViewsCount()) {
            // Example: with the theme header added, list position 3 maps to adapter index 2.
            int realPosition = position - this.fragment.listView.getHeaderViewsCount();
            VideoItem item = this.fragment.adapter.getVideo(realPosition);

            if (!item.isAutoDownloaded && !item.isFavorited) {
                if (!CommonUtils.isAnyNetworkConnected(this.fragment.context)) {
                    ToastUtils.showShortToast(this.fragment.context, R.string.online_video_no_network);
                    return;
                }
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            H5Extra h5Extra = new H5Extra();
            h5Extra.mode = item.deliveryKey;
            h5Extra.kind = item.advertType;
            h5Extra.priority = 0;
            h5Extra.token = this.fragment.channelId;
            // The row's on-screen top y coordinate is carried in the orientation field.
            h5Extra.orientation = location[1];
            VideoH5Activity.start2(this.fragment.context, h5Extra);
            this.fragment.getActivity().overridePendingTransition(0, 0);
            if (this.fragment.channelId == 1) {
                AdStatistics.reportFixedEvent(this.fragment.context);
            }
            UserActionReporter.getInstance(this.fragment.context).reportVideoClick(item.deliveryKey, this.fragment.channelId);
        }
    }
}
