/*
 * Builds a serializable snapshot of one advert's long video together with its long-play reward
 * rules. getLongAdReward fills it from a stored Advert and from the AdvertReward, AdvertContent
 * and AdvertVideoPreview rows that share the advert's id. getDefaultLongAdReward fills it from the
 * DefaultVideo row with the given advert key and points it at a packaged raw resource. isDefault
 * records which path built the object, and createFavoriteVideo reads it to pick the Favorite's
 * url. The other members are plain bean accessors; toString prints the core fields but leaves out
 * the app-link, download, share-reward, type, beg-praise and webview fields.
 */
package com.gavin.memedia.model;

import android.content.Context;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.download.DownloadPaths;

import java.io.Serializable;

/**
 * 长视频奖励
 */
public class LongAdReward implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Row id of the source record: the Advert row for stored adverts and the DefaultVideo row for
     * packaged ones, so read it together with isDefault.
     */
    private long id;
    private int advertKey;
    private int rewardTime;  // 能获得奖励的最低播放时间
    private int lowTime; // 广告最低播放时间
    private int lowExperience; // 广告最低播放经验
    private int rewardType; // 奖励类型
    /**
     * Only getDefaultLongAdReward sets this; it stays 0 for stored adverts.
     */
    private int hrefExperience;
    private String videoPath;
    /**
     * True only for objects built from DefaultVideo; it decides whether createFavoriteVideo uses
     * fileName or videoPath.
     */
    private boolean isDefault;
    private String adName;
    private String adDescription;
    private String hrefUrl;
    private String hrefDescription;
    private String fileName;
    private boolean hasWin;
    /**
     * The three counters are kept as the strings the Advert holds and are never parsed here.
     */
    private String playTimes;
    private String praiseTimes;
    private String shareTimes;
    private boolean hasPraised;
    private String thumbUrl;
    private String shareUrl;
    /**
     * Filled from Advert.mAppLinkUrl by getLongAdReward.
     */
    private String appLinkIds;
    private String appLinkName;
    /**
     * Starts true, so packaged videos and stored adverts without a long-content row count as
     * downloaded; getLongAdReward overwrites it from the content row's status.
     */
    private boolean isDownloadOver = true; // 用于下载状态
    /**
     * Filled from Advert.mShareExperence.
     */
    private int shareReward;
    private String typeName;
    private int adType;
    private boolean begPraise;
    private boolean webview;

    public LongAdReward() {
    }

    /**
     * Only the key is set; numbers stay 0, strings null and isDownloadOver true until the
     * factories or setters fill them.
     */
    public LongAdReward(int advertKey) {
        this.advertKey = advertKey;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    public String getAppLinkIds() {
        return appLinkIds;
    }

    public void setAppLinkIds(String appLinkIds) {
        this.appLinkIds = appLinkIds;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAdvertKey() {
        return advertKey;
    }

    public void setAdvertKey(int advertKey) {
        this.advertKey = advertKey;
    }

    public int getRewardTime() {
        return rewardTime;
    }

    public void setRewardTime(int rewardTime) {
        this.rewardTime = rewardTime;
    }

    public int getLowTime() {
        return lowTime;
    }

    public void setLowTime(int lowTime) {
        this.lowTime = lowTime;
    }

    public int getLowExperience() {
        return lowExperience;
    }

    public void setLowExperience(int lowExperience) {
        this.lowExperience = lowExperience;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getHrefExperience() {
        return hrefExperience;
    }

    public void setHrefExperience(int hrefExperience) {
        this.hrefExperience = hrefExperience;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public String getHrefUrl() {
        return hrefUrl;
    }

    public void setHrefUrl(String hrefUrl) {
        this.hrefUrl = hrefUrl;
    }

    public String getHrefDescription() {
        return hrefDescription;
    }

    public void setHrefDescription(String hrefDescription) {
        this.hrefDescription = hrefDescription;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isHasWin() {
        return hasWin;
    }

    public void setHasWin(boolean hasWin) {
        this.hasWin = hasWin;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getPraiseTimes() {
        return praiseTimes;
    }

    public void setPraiseTimes(String praiseTimes) {
        this.praiseTimes = praiseTimes;
    }

    public String getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(String shareTimes) {
        this.shareTimes = shareTimes;
    }

    public boolean hasPraised() {
        return hasPraised;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isDownloadOver() {
        return isDownloadOver;
    }

    public void setIsDownLoadOver(boolean isDownloadOver){
        this.isDownloadOver = isDownloadOver;
    }

    public int getShareReward() {
        return shareReward;
    }

    public void setShareReward(int shareReward) {
        this.shareReward = shareReward;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public boolean isBegPraise() {
        return begPraise;
    }

    public void setBegPraise(boolean begPraise) {
        this.begPraise = begPraise;
    }

    public boolean isWebview() {
        return webview;
    }

    public void setWebview(boolean webview) {
        this.webview = webview;
    }

    /**
     * 根据当前的广告信息创建一个对应的收藏夹视频
     */
    public Favorite createFavoriteVideo(){
        // Copies the display, link and type fields into a new Favorite.
        Favorite favoriteVideo = new Favorite();
        favoriteVideo.advertKey = advertKey;
        favoriteVideo.title = adName;
        favoriteVideo.info = adDescription;
        favoriteVideo.detailUrl = hrefUrl;
        favoriteVideo.hrefDesc = hrefDescription;
        // Packaged videos store only the raw resource name as url, downloaded ones the full path;
        // e.g. fileName "clip" gives url "clip" when isDefault, and for an object from
        // getLongAdReward a path ending in "/clip".
        if (isDefault) {
            favoriteVideo.isDefault = true;
            favoriteVideo.url = fileName;
        } else {
            favoriteVideo.isDefault = false;
            favoriteVideo.url = videoPath;
        }
        // Every favorite made here is marked new and not praised, whatever hasPraised holds on
        // this reward.
        favoriteVideo.isNew = true;
        favoriteVideo.adType = adType;
        favoriteVideo.adTypeName = typeName;
        favoriteVideo.hasPraised = false;
        favoriteVideo.shareUrl = shareUrl;
        favoriteVideo.webView = webview;
        return favoriteVideo;
    }

    @Override
    public String toString() {
        return "LongAdReward{" +
                "id=" + id +
                ", advertKey=" + advertKey +
                ", rewardTime=" + rewardTime +
                ", lowTime=" + lowTime +
                ", lowExperience=" + lowExperience +
                ", rewardType=" + rewardType +
                ", hrefExperience=" + hrefExperience +
                ", videoPath='" + videoPath + '\'' +
                ", isDefault=" + isDefault +
                ", adName='" + adName + '\'' +
                ", adDescription='" + adDescription + '\'' +
                ", hrefUrl='" + hrefUrl + '\'' +
                ", hrefDescription='" + hrefDescription + '\'' +
                ", fileName='" + fileName + '\'' +
                ", hasWin=" + hasWin +
                ", playTimes='" + playTimes + '\'' +
                ", praiseTimes='" + praiseTimes + '\'' +
                ", shareTimes='" + shareTimes + '\'' +
                ", hasPraised=" + hasPraised +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }

    /**
     * The long video of a stored advert: its long-play reward (rewardType 1) and long video
     * content (ContentType 1), the short ones being type 0 (CallingVideoService). The video plays
     * from the download folder; the thumbnail is the first preview URL.
     */
    public static LongAdReward getLongAdReward(Context context, Advert advert) {
        // Stored adverts are never default, so isDefault is forced false before the advert's
        // fields are copied.
        LongAdReward reward = new LongAdReward(advert.mAdvertKey);
        reward.setId(advert.getId());
        reward.setIsDefault(false);
        reward.setAdName(advert.mAdName);
        reward.setAdDescription(advert.mAdDescription);
        reward.setHrefUrl(advert.mDetailUrl);
        reward.setHrefDescription(advert.mHrefDescription);
        reward.setHasWin(advert.mHasWinning);
        reward.setHasPraised(advert.mHasPraised);
        reward.setPlayTimes(advert.mClickTime);
        reward.setPraiseTimes(advert.mPraiseTime);
        reward.setShareTimes(advert.mShareTime);
        reward.setAdType(advert.mAdType);
        reward.setTypeName(advert.mAdTypeName);
        reward.setBegPraise(advert.mBegPraise);
        reward.setWebview(advert.mWebView);
        reward.setShareReward(advert.mShareExperence);
        reward.setAppLinkName(advert.mAppLinkName);
        reward.setAppLinkIds(advert.mAppLinkUrl);
        // Only the reward row of type 1 is read; with none, rewardType, rewardTime, lowTime and
        // lowExperience stay 0.
        AdvertReward advertReward = new Select().from(AdvertReward.class)
                .where("advert=? and rewardType=?", advert.getId(), 1).executeSingle();
        if (advertReward != null) {
            reward.setRewardType(advertReward.mRewardType);
            reward.setRewardTime(advertReward.mRewardTime);
            reward.setLowTime(advertReward.mLowTime);
            reward.setLowExperience(advertReward.mLowExperience);
        }
        // Takes the content row of type 1; when none exists, fileName, videoPath and shareUrl stay
        // null and isDownloadOver stays true.
        AdvertContent content = new Select().from(AdvertContent.class)
                .where("advert=? and ContentType=?", advert.getId(), 1).executeSingle();
        if (content != null) {
            reward.setFileName(content.mFileName);
            // The path joins the movies folder and the stored file name, e.g. folder M and name
            // v.mp4 give "M/v.mp4".
            reward.setVideoPath(DownloadPaths.getMoviesDir(context) + "/" + content.mFileName);
            reward.setShareUrl(content.mShareUrl);
            // The download counts as finished only when the content status equals 2; any other
            // status marks it unfinished.
            reward.setIsDownLoadOver(content.mStatus == 2);
        }
        // This query has no content-type filter; thumbUrl stays null when the advert has no
        // preview row.
        AdvertVideoPreview preview = new Select().from(AdvertVideoPreview.class)
                .where("advert=?", advert.getId()).executeSingle();
        if (preview != null) {
            reward.setThumbUrl(preview.mImageUrl);
        }
        return reward;
    }

    /**
     * The long version of the default video packaged in the app (raw resource), or null when no
     * default video has the key.
     */
    public static LongAdReward getDefaultLongAdReward(Context context, int advertKey) {
        // Returns null rather than an empty object when no DefaultVideo row has this key, so
        // callers must check.
        DefaultVideo video = new Select().from(DefaultVideo.class)
                .where("AdvertsKey=?", advertKey).executeSingle();
        if (video == null) {
            return null;
        }
        LongAdReward reward = new LongAdReward(advertKey);
        // The id is the DefaultVideo row id; win, count, share and thumbnail fields are never set
        // and keep their defaults.
        reward.setId(video.getId());
        reward.setIsDefault(true);
        reward.setAdName(video.mAdName);
        reward.setAdDescription(video.mAdDescription);
        reward.setHrefUrl(video.mDetailUrl);
        reward.setHrefDescription(video.mHrefDescription);
        reward.setHasPraised(video.mHasPraised);
        // Reward type and minimum reward time are fixed at 1 and 3 instead of read from the row,
        // while low time and experience come from the row's long-video fields mLowTime2 and
        // mLongExperience.
        reward.setRewardType(1);
        reward.setRewardTime(3);
        reward.setLowTime(video.mLowTime2);
        reward.setLowExperience(video.mLongExperience);
        reward.setHrefExperience(video.mHrefExperience);
        // fileName and videoPath both come from getLongFileName: the bare name is what
        // createFavoriteVideo keeps, while videoPath wraps it in an android.resource URI for this
        // app's raw folder.
        reward.setFileName(video.getLongFileName());
        reward.setVideoPath("android.resource://" + context.getPackageName() + "/raw/"
                + video.getLongFileName());
        return reward;
    }
}
