/*
 * Holds a user's asset summary: status, today's gain, available and used amounts, and experience
 * from video and invitations.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpUserAsset extends MMResponse {

    public static final int SUCCESS_CODE = 0;

    public HttpAssetInfo assetInfo;

    public static class HttpAssetInfo {

        public int statusExperience; //状态
        public long todayExperience; //今日获取
        public long available; //可用
        public long used; //已用
        public long videoExperience; //视频
        public long invitationExperience; //邀请
    }
}
