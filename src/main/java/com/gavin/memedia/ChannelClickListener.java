/*
 * Opens the video list for the channel MainActivity currently shows, then reports a watch-video
 * click to ad statistics.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.VideoListExtra;
import com.gavin.memedia.util.AdStatistics;

class ChannelClickListener implements View.OnClickListener {

    final MainActivity activity;

    ChannelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // currentChannel is read at tap time, so the list follows whichever channel is current
        // when the user taps.
        VideoListExtra videoListExtra = new VideoListExtra(activity.currentChannel.channelId, activity.currentChannel.channelName);
        Navigator.getNavigator(activity).openVideoList(activity, videoListExtra);

        AdStatistics.reportWatchVideoClick(view.getContext());
    }

}
