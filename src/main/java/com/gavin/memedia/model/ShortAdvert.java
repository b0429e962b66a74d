/*
 * Plain holder for a short video advert's key, name, reward and play thresholds and video path,
 * with no table mapping or behaviour.
 */
package com.gavin.memedia.model;

/**
 * 短视频广告
 */
public class ShortAdvert {

    public long id;
    public int advertKey;
    public String advertName;
    public int rewardTime;  // 能获得奖励的最低播放时间
    public int lowTime; // 广告最低播放时间
    public int lowExperience; // 广告最低播放经验
    public String videoPath;
    public boolean isDefault;
}
