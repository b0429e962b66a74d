/*
 * A page of system messages with a total and last key. Each entry holds key, title, content and
 * creation time as strings.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpSystemMessageListResponse extends MMResponse {

    public int total;
    public int lastKey;
    public List<SystemMessage> list;

    public static class SystemMessage {

        public String msgkey;

        public String title;

        public String content;

        public String createTime;
    }

}
