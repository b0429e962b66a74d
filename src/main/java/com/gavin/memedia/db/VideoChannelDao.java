/*
 * Keeps the list of video channels in the database and creates two default channels when the list
 * is read while the table is empty.
 */
package com.gavin.memedia.db;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.gavin.memedia.R;
import com.gavin.memedia.model.VideoChannel;
import com.gavin.memedia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelDao {
    public static List<VideoChannel> getChannelList(Context context) {
        List<VideoChannel> channelList = new Select().from(VideoChannel.class).execute();

        // When the table is empty, two channels are created and saved, named after the first two
        // entries of home_default_tab_titles, so that array must hold at least two items. After
        // clearChannels, the next call creates them again.
        if (channelList == null || channelList.isEmpty()) {
            channelList = new ArrayList<VideoChannel>();
            String[] cannelTitles = context.getResources().getStringArray(R.array.home_default_tab_titles);
            VideoChannel channel = new VideoChannel();
            // The two literals differ, so this branch is never taken and the first default channel
            // gets id 1.
            if (TextUtils.equals("release", "debugTestServer")) {
                channel.channelId = 6;
            } else {
                channel.channelId = 1;
            }
            channel.channelName = cannelTitles[0];
            channel.save();
            channelList.add(channel);
            channel = new VideoChannel();
            channel.channelId = 2;
            channel.channelName = cannelTitles[1];
            channel.save();
            channelList.add(channel);
        }
        Logger.debug("channelList size = " + channelList);
        return channelList;
    }

    public static void saveChannel(VideoChannel channel) {
        channel.save();
    }

    public static void clearChannels() {
        new Delete().from(VideoChannel.class).execute();
    }
}
