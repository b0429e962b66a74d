/*
 * Carries deliveries to download automatically, plus channels that each hold an id, a name and an
 * icon address.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpAdvertsInitListResponse extends MMResponse {
    public List<HttpAdvertDelivery> autoDownloads;
    public List<Channel> channels;

    public static class Channel {
        public long channelId;
        public String channelName;
        public String channelIconUrl;
    }
}
