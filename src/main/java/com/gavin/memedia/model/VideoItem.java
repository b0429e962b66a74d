package com.gavin.memedia.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.gavin.memedia.baike.BaikeRuleInfo;
import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.http.download.BaikeH5Downloader;
import com.gavin.memedia.util.log.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoItem implements Serializable, Comparable<VideoItem> {
    private static final long serialVersionUID = 1L;

    public int advertType;
    public String adName;
    public String adDescription;
    public int deliveryKey;
    public int duration;
    public boolean hasPraised;
    public boolean hasShared;
    public String playtimes;
    public int commentTimes;
    public int lowTime;
    public int lowExperience;
    public int rewardTimes;
    public int totalExperience;
    public String shareUrl;
    public int shareExperience;
    public String videoUrl;
    public String videoBackupUrl;
    public String previewImageUrl;
    public String blurImageUrl;
    public boolean isAutoDownload;
    public boolean isFavoriteDownload;
    public long advertIndex;
    public boolean enableHardwareAcceleration;
    public boolean isH5Download;
    public String h5FilePath;
    public BaikeRuleInfo baikeInfo;
    public String date;
    public String h5Color;
    /**
     * Set only from the content's isVideoDownloaded(). It is separate from isAutoDownloaded, which
     * also needs the H5 file.
     */
    public boolean isVideoDownloaded;
    //default video
    public boolean isDefault;
    public int imageFlag;
    public boolean isFavorited;
    /**
     * True only when the content reports all files downloaded and the H5 part is either downloaded
     * or absent.
     */
    public boolean isAutoDownloaded;

    /**
     * Copies the delivery's own fields, then fills in the media, reward and baike fields from the
     * related rows. Any row that is missing leaves its fields at their defaults: 0, false or null.
     */
    public static VideoItem getVideoItem(Context context, AdvertDelivery delivery) {
        VideoItem item = new VideoItem();

        item.deliveryKey = delivery.deliveryKey;
        item.advertType = delivery.advertType;
        item.adName = delivery.adName;
        item.adDescription = delivery.adDescription;
        item.hasPraised = delivery.hasPraised;
        item.hasShared = delivery.hasShared;
        item.isAutoDownload = delivery.isAutoDownload;
        item.isFavoriteDownload = delivery.isFavoriteDownload;
        item.playtimes = delivery.clickTime;
        item.commentTimes = delivery.commentTime;
        item.advertIndex = delivery.advertIndex;
        // A reward for sharing is offered only until the advert is shared. For example,
        // hasShared=true with shareExperence=10 gives 0.
        item.shareExperience = delivery.hasShared ? 0 : delivery.shareExperence;

        item.isFavorited = Favorite.hasVideoFavorited(context, delivery.deliveryKey);

        // This local flag follows isAllDownloaded(), which is stricter than
        // item.isVideoDownloaded. Only this flag feeds isAutoDownloaded at the end.
        boolean isVideoDownloaded = false;
        AdvertDeliveryContent videoContent = AdvertDeliveryDb.getContentByType(delivery, 1);
        if (videoContent != null) {
            item.duration = videoContent.contentLength;
            isVideoDownloaded = videoContent.isAllDownloaded();
            item.isVideoDownloaded = videoContent.isVideoDownloaded();
            // Plays the local file when it exists; otherwise it streams from contentUrl, and the
            // backup URL is filled in only in that streaming case.
            if (videoContent.isVideoDownloaded()) {
                item.videoUrl = videoContent.getVideoFilePath(context);
            } else {
                item.videoUrl = videoContent.contentUrl;
                item.videoBackupUrl = videoContent.backContentUrl;
            }
            if (videoContent.isPreviewImageDownloaded()) {
                // Turns the local path into a file URI so it can be loaded the same way as a
                // remote image URL.
                item.previewImageUrl = "file://" + videoContent.getPreviewImageFilePath(context);
            } else {
                item.previewImageUrl = videoContent.previewImageUrl;
            }
            if (videoContent.isBlurImageDownloaded()) {
                item.blurImageUrl = "file://" + videoContent.getBlurImageFilePath(context);
            } else {
                item.blurImageUrl = videoContent.blurImageUrl;
            }
            item.shareUrl = videoContent.shareUrl;
        }

        AdvertDeliveryReward reward = AdvertDeliveryDb.getRewardByType(delivery, 1);
        if (reward != null) {
            item.lowTime = reward.lowTime;
            item.lowExperience = reward.lowExperience;
            item.rewardTimes = reward.rewardTime;
        }

        // Starts true so that a delivery with no baike rule can still count as auto-downloaded.
        boolean isH5Downloaded = true;
        BaikeRule rule = AdvertDeliveryDb.getBaikeRule(delivery);
        if (rule != null) {
            item.enableHardwareAcceleration = rule.enableHardwareAcceleration;
            isH5Downloaded = rule.isH5Downloaded();
            if (isH5Downloaded) {
                item.h5FilePath = BaikeH5Downloader.getDownloadPath(context, delivery.deliveryKey);
            } else if (item.isFavorited) {
                item.h5FilePath = Favorite.getFavoritedH5FilePath(context, delivery.deliveryKey);
            }
            item.isH5Download = !TextUtils.isEmpty(item.h5FilePath);
            item.h5Color = rule.h5Color;

            BaikeRuleInfo baikeInfo = new BaikeRuleInfo();
            // The rule type is taken from clickEndTime, narrowed to int.
            baikeInfo.ruleType = (int) rule.clickEndTime;
            List<BaikeRulePoint> rulePoints = AdvertDeliveryDb.getBaikeRulePoints(rule);
            baikeInfo.rulePoints = rulePoints;
            item.baikeInfo = baikeInfo;
        }

        if (isVideoDownloaded && isH5Downloaded) {
            item.isAutoDownloaded = true;
        }
        return item;
    }

    /**
     * The cursor must already be positioned on a row that has every column named below. Integer
     * flags count as true only when they equal 1.
     */
    public static VideoItem getVideoItemFromCursor(Context context, Cursor cursor) {
        VideoItem item = new VideoItem();

        int deliveryKey = cursor.getInt(cursor.getColumnIndex("deliveryKey"));
        // A deliveryKey of 0 means the row is keyed by the advertKey column instead.
        if (deliveryKey == 0) {
            deliveryKey = cursor.getInt(cursor.getColumnIndex("advertKey"));
        }
        item.deliveryKey = deliveryKey;
        item.adName = cursor.getString(cursor.getColumnIndex("title"));
        item.adDescription = cursor.getString(cursor.getColumnIndex("info"));
        item.videoUrl = cursor.getString(cursor.getColumnIndex("path"));
        String imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
        if (!TextUtils.isEmpty(imagePath)) {
            item.previewImageUrl = "file://"+imagePath;
        }
        item.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
        item.imageFlag = cursor.getInt(cursor.getColumnIndex("imageFlag"));
        item.hasPraised = cursor.getInt(cursor.getColumnIndex("praised")) == 1;
        item.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
        String blurImage = cursor.getString(cursor.getColumnIndex("blurImagePath"));
        if (!TextUtils.isEmpty(blurImage)) {
            item.blurImageUrl = "file://"+blurImage;
        }
        item.enableHardwareAcceleration = cursor.getInt(cursor.getColumnIndex("baikeEnableHDAcceleration")) == 1;
        // In this path isH5Download is set to true whatever h5FilePath holds.
        item.isH5Download = true;

        item.h5FilePath = cursor.getString(cursor.getColumnIndex("h5FilePath"));
        item.h5Color = cursor.getString(cursor.getColumnIndex("h5Color"));

        // baikePoint holds a JSON array of BaikeRulePoint objects, which Gson parses. When it is
        // null or empty, baikeInfo stays null.
        String rulePoints = cursor.getString(cursor.getColumnIndex("baikePoint"));
        if (TextUtils.isEmpty(rulePoints)) {
            Logger.c("no support baike");
        } else {
            BaikeRuleInfo baikeInfo = new BaikeRuleInfo();
            baikeInfo.ruleType = cursor.getInt(cursor.getColumnIndex("baikeClickEndTime"));
            Gson gson = new Gson();
            List<BaikeRulePoint> points = gson.fromJson(rulePoints, new TypeToken<List<BaikeRulePoint>>() {
            }.getType());
            baikeInfo.rulePoints = points;
            item.baikeInfo = baikeInfo;
        }

        return item;
    }

    /**
     * Prefers the auto-downloaded video file, then falls back to the favorite's stored copy.
     * Returns null when neither applies.
     */
    public String getLocalPath(Context context) {
        if (isAutoDownload && isVideoDownloaded) {
            return AdvertDeliveryContent.getVideoFilePath(context, deliveryKey, 1);
        } else if (isFavorited) {
            return Favorite.getOnlineLocalPath(context, deliveryKey);
        }
        return null;
    }

    /**
     * Returns a new empty list on each call; context is not read.
     */
    private static List<VideoItem> getDefaultVideos(Context context) {
        List<VideoItem> videos = new ArrayList<>();
        return videos;
    }

    /**
     * Copies the item's identity and display fields into a new Favorite. The new record is always
     * marked new, non-default and not praised, whatever this item's hasPraised says.
     */
    public Favorite createFavoriteVideo() {
        Favorite video = new Favorite();
        video.deliveryKey = deliveryKey;
        video.title = adName;
        video.info = adDescription;
        video.isDefault = false;
        video.url = videoUrl;
        video.isNew = true;
        video.hasPraised = false;
        video.shareUrl = shareUrl;
        video.h5Color = h5Color;
        return video;
    }

    /**
     * Higher lowExperience sorts first. For example, 20 against 10 returns -1; equal values return
     * 0.
     */
    @Override
    public int compareTo(VideoItem another) {
        if (this.lowExperience > another.lowExperience) {
            return -1;
        } else if (this.lowExperience == another.lowExperience) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return "VideoItem{" +
                "adDescription='" + adDescription + '\'' +
                ", deliveryKey=" + deliveryKey +
                ", duration=" + duration +
                ", playtimes='" + playtimes + '\'' +
                ", lowTime=" + lowTime +
                ", lowExperience=" + lowExperience +
                ", rewardTimes=" + rewardTimes +
                ", adName='" + adName + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareExperience=" + shareExperience +
                ", hasShared=" + hasShared +
                ", hasPraised=" + hasPraised +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoBackupUrl='" + videoBackupUrl + '\'' +
                ", previewImageUrl='" + previewImageUrl + '\'' +
                ", blurImageUrl='" + blurImageUrl + '\'' +
                ", isAutoDownload=" + isAutoDownload +
                ", isFavoriteDownload=" + isFavoriteDownload +
                ", advertIndex=" + advertIndex +
                ", enableHardwareAcceleration=" + enableHardwareAcceleration +
                ", isH5Download=" + isH5Download +
                ", h5FilePath='" + h5FilePath + '\'' +
                ", baikeInfo=" + baikeInfo +
                ", date='" + date + '\'' +
                ", isDefault=" + isDefault +
                ", imageFlag=" + imageFlag +
                '}';
    }
}
