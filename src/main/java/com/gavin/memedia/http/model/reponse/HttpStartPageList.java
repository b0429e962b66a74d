/*
 * Start page entries with small, large and plain image addresses, a target, a jump type and an end
 * date, plus a data time.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpStartPageList extends MMResponse {
    public List<HttpStartPage> startPage;
    public long dataTime;

    public static class HttpStartPage {
        public String imageSmallUrl;
        public String imageLargeUrl;
        public String imageUrl;
        public String targetUrl;
        public int jumpType;
        public long endDate;
    }
}
