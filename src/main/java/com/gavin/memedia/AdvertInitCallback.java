/*
 * Receives the server's channel list and brings the stored channel rows, the channel cache and the
 * drawer into line with it, but only when they differ. onSuccess compares the response with
 * VideoChannelDao's stored list. On any difference it clears and rewrites the rows, clears the
 * AppUtils cache, looks up the activity's current channel again by id and hands the list to
 * channelView. A failed request leaves everything as it was.
 */
package com.gavin.memedia;

import android.text.TextUtils;

import com.gavin.memedia.db.VideoChannelDao;
import com.gavin.memedia.http.api.AdvertsInitListInterface;
import com.gavin.memedia.http.model.reponse.HttpAdvertsInitListResponse;
import com.gavin.memedia.model.VideoChannel;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.util.List;

class AdvertInitCallback implements AdvertsInitListInterface.AdvertsInitListCallback {

    final MainActivity activity;

    AdvertInitCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpAdvertsInitListResponse response) {
        // A null or empty list returns early, so an empty reply never wipes the stored channels.
        if (response.channels == null || response.channels.isEmpty()) {
            Logger.w("VideoChannel is empty!");
            return;
        }

        List<VideoChannel> posts = VideoChannelDao.getChannelList(activity);
        // The comparison is by position, so a reorder counts as a change. For example, stored ids
        // [1,2,3] and remote ids [1,3,2] first differ at index 1, where the loop breaks with
        // needUpdate true.
        boolean needUpdate = posts.size() != response.channels.size();
        if (!needUpdate) {
            // find noticeable item
            for (int i = 0; i < response.channels.size(); i++) {
                HttpAdvertsInitListResponse.Channel r = response.channels.get(i);
                VideoChannel c = posts.get(i);
                needUpdate = r.channelId != c.channelId
                        || !TextUtils.equals(r.channelName, c.channelName)
                        || !TextUtils.equals(r.channelIconUrl, c.channelIconUrl);
                if (needUpdate)
                    break;
            }
        }
        if (needUpdate) {
            Logger.i("Update video channel.");

            // refresh database and cache
            VideoChannelDao.clearChannels();

            for (HttpAdvertsInitListResponse.Channel remote : response.channels) {
                VideoChannel post = new VideoChannel();
                post.channelId = remote.channelId;
                post.channelName = remote.channelName;
                post.channelIconUrl = remote.channelIconUrl;
                VideoChannelDao.saveChannel(post);
            }

            AppUtils.clearVideoChannels(activity);
            // look up current selected in cached
            VideoChannel selectedChannel = activity.findChannelById(activity.currentChannel.channelId);
            if (selectedChannel != null) {
                activity.currentChannel = selectedChannel;
                activity.refreshTitle();
            }

            activity.channelView.setChannels(AppUtils.getVideoChannels(activity),
                    selectedChannel == null ? -1 : activity.currentChannel.channelId);
        } else {
            Logger.i("VideoChannel is not changed.");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Do nothing to request error...
    }
}
