/*
 * ActiveAndroid row for one video channel: the server's channel id, its name and icon URL;
 * toString prints all three.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VideoChannel")
public class VideoChannel extends Model {

    /**
     * The server's channel id, separate from the row id that Model assigns.
     */
    @Column(name = "channelId")
    public long channelId;

    @Column(name = "channelName")
    public String channelName;

    @Column(name = "channelIconUrl")
    public String channelIconUrl;

    @Override
    public String toString() {
        return "VideoChannel{" +
                "channelId=" + channelId +
                ", channelName='" + channelName + '\'' +
                ", channelIconUrl='" + channelIconUrl + '\'' +
                '}';
    }
}
