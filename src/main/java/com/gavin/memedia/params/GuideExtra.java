/*
 * Serializable payload carrying a guide video id, created with the default constructor and
 * setVideoId; TYPE_FIRST and TYPE_SECOND are the two type values it defines.
 */
package com.gavin.memedia.params;

public class GuideExtra implements Extra {
    public static final String KEY = "user_guide_video_id";
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;

    private static final long serialVersionUID = 1555484763244763967L;
    private int videoId;

    public int getVideoId() {
        return videoId;
    }
    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

}
