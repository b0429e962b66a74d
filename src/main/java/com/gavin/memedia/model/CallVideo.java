/*
 * Builds the list of videos for the home screen from local data. getHomeVideoList picks a source:
 * with company adverts off or no adverts stored it uses getDefaultVideos, otherwise it turns each
 * stored Advert into a CallVideo by looking up its reward and video content rows. In both paths
 * the shown reward drops to 0 for a locked account or when UserAdvertDao.canShowAdvert refuses.
 * compareTo orders videos by reward, highest first.
 */
package com.gavin.memedia.model;

import android.content.Context;

import com.activeandroid.query.Select;
import com.gavin.memedia.db.AdvertDao;
import com.gavin.memedia.db.UserAdvertDao;
import com.gavin.memedia.util.log.Logger;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.service.CallingVideoService;

import java.util.ArrayList;
import java.util.List;

public class CallVideo implements Comparable<CallVideo> {

    public int mReward;

    public int mDuration;

    public String mThumbPath;

    public String mVideoPath;

    public int mAdvertKey;

    /**
     * True for videos built from DefaultVideo rows and false for those built from stored adverts.
     */
    public boolean mDefault;

    public String mAdName;
    
    public int mThumbFlag;

    /**
     * Both builders set this to true for every video they return.
     */
    public boolean isDownload;

    public int mRewardTimes;

    public CallVideo(boolean onlineDefault) {
        mDefault = onlineDefault;
    }

    /**
     * Returns a new list on every call, never null; it is empty only when the chosen source has no
     * rows.
     */
    public static List<CallVideo> getHomeVideoList(Context context) {
        Logger.logEntry();
        boolean showAdvert = CallingVideoService.isCompanyAdvertEnabled(context);
        List<CallVideo> list = new ArrayList<CallVideo>();
        if (!showAdvert) {
            Logger.log("default video need play 1times.");
            list = getDefaultVideos(context);
        } else {
            List<Advert> adverts = AdvertDao.getAdverts(context);
            // A null or empty advert list also falls back to the default videos, so the caller
            // still gets videos when no adverts are stored.
            if (adverts == null || adverts.size() == 0) {
                Logger.log("Wifi video list has not get,so show default videos");
                list = getDefaultVideos(context);
            } else {
                Advert advert;
                AdvertReward reward;
                AdvertContent content;
                CallVideo video;
                boolean canReward;
                Logger.log("adverts.size=" + adverts.size());
                for (int i = 0; i < adverts.size(); i++) {
                    advert = adverts.get(i);
                    // Only the reward row with rewardType 1 is read; when the query returns null,
                    // mReward and mRewardTimes keep their default of 0.
                    reward = new Select().from(AdvertReward.class)
                            .where("advert=? and rewardType=?", advert.getId(), 1).executeSingle();
                    // Only the content row with ContentType 1 supplies the duration and file path;
                    // without one, mVideoPath stays null and mDuration stays 0.
                    content = new Select().from(AdvertContent.class)
                            .where("advert=? and ContentType=?", advert.getId(), 1).executeSingle();
                    video = new CallVideo(false);
                    video.mAdvertKey = advert.mAdvertKey;
                    video.mAdName = advert.mAdName;

                    if (reward != null) {
                        video.mRewardTimes = reward.mRewardTime;
                        canReward = true;
                        // Locked accounts, and users for whom UserAdvertDao.canShowAdvert is false, are
                        // shown a reward of 0.
                        if (AppUtils.isAccountLocked(context)|| !UserAdvertDao.canShowAdvert(video.mAdvertKey, 1, AppUtils.getUserKey(context), video.mRewardTimes)) {
                            canReward = false;
                        }
                        if (canReward) {
                            // A rewardable advert shows mLowExperience, so a row whose
                            // mLowExperience is 5 gives mReward 5, while a locked account gives 0.
                            video.mReward = reward.mLowExperience;
                        } else {
                            video.mReward = 0;
                        }
                    }
                    if (content != null) {
                        video.mDuration = content.mContentLength;
                        video.mVideoPath = DownloadPaths.getMoviesDir(context) + "/" + content.mFileName;
                    }
                    List<String> thumbList = AdvertDao.getThumbnailPaths(advert.getId(), context);
                    if (thumbList != null && thumbList.size() > 0) {
                        // Only the first thumbnail path is kept; with none found, the thumbnail
                        // stays null.
                        video.mThumbPath = thumbList.get(0);
                    } else {
                        video.mThumbPath = null;
                    }
                    video.isDownload = true;
                    list.add(video);
                }
            }
        }
        return list;
    }

    /**
     * Builds one CallVideo per DefaultVideo row in query order; a null query result yields an
     * empty list.
     */
    private static List<CallVideo> getDefaultVideos(Context context) {
        List<CallVideo> list = new ArrayList<CallVideo>();
        List<DefaultVideo> defaultVideos = new Select().from(DefaultVideo.class).execute();
        if (defaultVideos != null) {
            // The guide advert key is read from preferences and falls back to 31 when none is
            // stored.
            int guideKey = PreferencesHelper.getValue(context, "default_guide_advert_key", 31);
            for (DefaultVideo defVideo : defaultVideos) {
                CallVideo video = new CallVideo(true);
                video.mAdvertKey = defVideo.mAdvertKey;
                video.mAdName = defVideo.mAdName;

                // A length stored for this advert key takes precedence, with -1 meaning none is
                // stored; then the guide video gets 23 and every other default video 14, so key 31
                // with no stored length and the fallback guide key gets 23.
                int duration = PreferencesHelper.getValue(context, "default_long_length_" + video.mAdvertKey,
                        -1);
                if (duration == -1) {
                    if (video.mAdvertKey == guideKey) {
                        duration = 23;
                    } else {
                        duration = 14;
                    }
                }
                video.mDuration = duration;
                video.mThumbFlag = defVideo.mThumbnailFlag;
                // Default videos always count one reward time, the same value passed to
                // canShowAdvert below.
                video.mRewardTimes = 1;

                // 判断是否已奖励
                boolean canReward = true;
                if (AppUtils.isAccountLocked(context)|| !UserAdvertDao.canShowAdvert(video.mAdvertKey, 1,
                        AppUtils.getUserKey(context), 1)) {
                    canReward = false;
                }

                if (canReward) {
                    // A rewardable default shows mLongExperience, not the short or href
                    // experience.
                    video.mReward = defVideo.mLongExperience;
                } else {
                    video.mReward = 0;
                }
                // 默认视频一律已有文件地址

                video.isDownload = true;
                list.add(video);
            }
        }
        return list;
    }

	@Override
    public String toString() {
        return "mAdvertKey:" + mAdvertKey + ",mDuration:" + mDuration + ",mReward:" + mReward + ",mRewardTimes:"
                + mRewardTimes + ",mTitle:" + mAdName + ",mVideoPath:" + mVideoPath + ",mThumbPath:" + mThumbPath
                + ",mDefault:" + mDefault + ",mThumbFlag:" + mThumbFlag + ",isDownload:" + isDownload;
    }

    /**
     * Sorts by reward in descending order: reward 10 against 3 returns -1, so 10 comes first, and
     * equal rewards fall through to 0.
     */
    @Override
    public int compareTo(CallVideo video) {
        if (mReward > video.mReward) {
            return -1;
        } else if (mReward == video.mReward) {
        } else if (mReward < video.mReward) {
            return 1;
        }
        return 0;
    }

}
