/*
 * Stores advert deliveries received over HTTP, with their child rows, through ActiveAndroid and
 * removes them again along with their downloaded files. Child rows are contents, rewards, one
 * BaikeRule with its points, and jump rewards. saveDeliveryEntity is the single write path: a new
 * deliveryKey inserts the delivery and then its children, each pointing at the saved delivery,
 * while a known key only syncs the auto-download flag, rewards, jump rewards and index. Channels
 * link to deliveries through VideoChannelAdvertDelivery rows, and the delete paths check those
 * links so a shared or favorite delivery keeps its files. deleteAdvertDelivery removes children
 * and files but leaves the AdvertDelivery row to its caller. Every method is static, and only
 * deleteChannelAdverts holds the class lock.
 */
package com.gavin.memedia.db;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.gavin.memedia.http.model.reponse.HttpAdvertDelivery;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.model.AdvertDeliveryReward;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.model.BaikeRulePoint;
import com.gavin.memedia.model.JmpReward;
import com.gavin.memedia.model.VideoChannelAdvertDelivery;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvertDeliveryDb {

    /**
     * Returns true only when the video content (type 0), the preview content (type 1) and the
     * BaikeRule's H5 package are all downloaded. When there are several contents of one type, each
     * overwrites the flag, so the last one in query order decides. Having no contents, no content
     * of either type, or no rule gives false.
     */
    private static boolean isFullyDownloaded(AdvertDelivery delivery) {
        boolean isContentFullyDownloaded = false;
        List<AdvertDeliveryContent> contents = AdvertDeliveryDb.getContents(delivery);
        if (contents != null) {
            boolean isVideoContentDownloaded = false;
            boolean isPreviewContentDownloaded = false;
            boolean isBlurImageDownloaded;
            boolean isVideoDownloaded;
            for (AdvertDeliveryContent content : contents) {
                if (content.contentType == 0) {
                    isVideoContentDownloaded = content.isVideoDownloaded();
                } else if (content.contentType == 1) {
                    // An empty blur URL leaves nothing to fetch, so it counts as downloaded. A
                    // type 1 content also needs its video file and its preview image.
                    if (!TextUtils.isEmpty(content.blurImageUrl)) {
                        isBlurImageDownloaded = content.isBlurImageDownloaded();
                    } else {
                        isBlurImageDownloaded = true;
                    }
                    isVideoDownloaded = content.isVideoDownloaded();
                    isVideoDownloaded = isVideoDownloaded && isBlurImageDownloaded;
                    isVideoDownloaded = isVideoDownloaded && content.isPreviewImageDownloaded();
                    isPreviewContentDownloaded = isVideoDownloaded;
                }
            }
            isContentFullyDownloaded = isVideoContentDownloaded && isPreviewContentDownloaded;
        }

        boolean isBaikeH5Downloaded = false;
        BaikeRule baikeRule = AdvertDeliveryDb.getBaikeRule(delivery);
        if (baikeRule != null) {
            isBaikeH5Downloaded = baikeRule.isH5Downloaded();
        }
        return isContentFullyDownloaded && isBaikeH5Downloaded;
    }

    /**
     * Handles each link of this channel in turn. A favorite delivery only loses the link.
     * Otherwise the delivery loses only the link if another channel still links it, and if none
     * does, its children, files, the link and the delivery row are all deleted. Example: if
     * delivery D is linked by channels 3 and 7, a call for 3 removes only the 3–D link, and a
     * later call for 7 removes D completely.
     */
    public static synchronized void deleteChannelAdverts(Context context, long channelId) {
        List<VideoChannelAdvertDelivery> channelAdvertDeliveries = new Select().from(
                VideoChannelAdvertDelivery.class).where(
                "channelId=?", channelId).execute();
        if (channelAdvertDeliveries == null) {
            return;
        }
        for (VideoChannelAdvertDelivery cad : channelAdvertDeliveries) {
            AdvertDelivery delivery = cad.advertDelivery;
            //在这个频道的收藏里, 直接删除关联
            if (delivery.isFavoriteDownload) {
                cad.delete();
            } else {
                // A single link from any other channel is enough to keep the delivery, so
                // executeSingle is sufficient.
                VideoChannelAdvertDelivery relateAd = (VideoChannelAdvertDelivery) new Select()
                        .from(VideoChannelAdvertDelivery.class)
                        .where("channelId != ? and advertDelivery = ?", channelId, delivery.getId())
                        .executeSingle();
                if (relateAd == null) {
                    // Children and files are removed before delivery.delete(), while the
                    // delivery's id can still find them.
                    deleteAdvertDelivery(context, delivery);
                    cad.delete();
                    delivery.delete();
                } else {
                    cad.delete();
                }
            }
        }
    }

    /**
     * Removes every child row of the delivery and its files, but not the AdvertDelivery row or its
     * channel links, which callers handle. Preview and blur images are removed only for type 1
     * contents, while the video path is removed for every content.
     */
    public static void deleteAdvertDelivery(Context context, AdvertDelivery delivery) {
        List<AdvertDeliveryContent> contents = getContents(delivery);
        if (contents != null) {
            for (AdvertDeliveryContent content : contents) {
                if (content.contentType == 1) {
                    deleteFile(content.getPreviewImageFilePath(context));
                    deleteFile(content.getBlurImageFilePath(context));
                }
                deleteFile(content.getVideoFilePath(context));
                content.delete();

            }
        }

        List<AdvertDeliveryReward> rewards = getRewards(delivery);
        if (rewards != null) {
            for (AdvertDeliveryReward reward : rewards) {
                reward.delete();
            }
        }

        BaikeRule rule = getBaikeRule(delivery);
        if (rule != null) {
            // Points are deleted before the rule, while the rule's id still finds them.
            List<BaikeRulePoint> points = getBaikeRulePoints(rule);
            if (points != null) {
                for (BaikeRulePoint point : points) {
                    point.delete();
                }
            }

            // Removes both the downloaded H5 archive (with its ".dl" companion, through
            // deleteFile) and the directory it was unpacked into.
            deleteFile(rule.getBaikeH5DownloadFilePath(context));
            deleteDirectory(new File(rule.getBaikeH5DownloadUnzipedDir(context)));
            rule.delete();
        }

        List<JmpReward> jumpRewards = getJmpRewards(delivery);
        if (jumpRewards != null) {
            for (JmpReward jmpReward : jumpRewards) {
                jmpReward.delete();
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a non-empty directory. The final
     * delete also covers a plain file passed as dir, and delete failures are ignored throughout.
     */
    private static void deleteDirectory(File dir) {
        if (!dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        deleteDirectory(file);
                    }
                }
            }
        }
        dir.delete();
    }

    /**
     * A null path does nothing. Otherwise it removes the path and the path plus ".dl", logging at
     * debug level only when a delete fails.
     */
    private static void deleteFile(String file) {
        if (file == null) {
            return;
        }
        File df = new File(file);
        if (df.exists()) {
            if (!df.delete()) {
                Logger.d("delete file fail. file=" + df);
            }
        }

        File dlf = new File(file + ".dl");
        if (dlf.exists()) {
            if (!dlf.delete()) {
                Logger.d("delete file fail. file=" + dlf);
            }
        }
    }

    /**
     * These lookups find children by matching the parent's row id in the child's foreign-key
     * column.
     */
    public static List<JmpReward> getJmpRewards(AdvertDelivery delivery) {
        return new Select().from(JmpReward.class).where("advertDelivery=?", delivery.getId()
        ).execute();
    }

    public static List<BaikeRulePoint> getBaikeRulePoints(BaikeRule rule) {
        return new Select().from(BaikeRulePoint.class).where("baikeRule=?", rule.getId()
        ).execute();
    }

    /**
     * executeSingle returns the first rule for the delivery, or null when there is none.
     */
    public static BaikeRule getBaikeRule(AdvertDelivery delivery) {
        return new Select().from(BaikeRule.class)
                .where("advertDelivery=?", delivery.getId())
                .executeSingle();
    }

    public static List<AdvertDeliveryReward> getRewards(AdvertDelivery delivery) {
        return new Select().from(AdvertDeliveryReward.class).where(
                "advertDelivery=?", delivery.getId()).execute();
    }

    /**
     * The reward type narrows the result to a single reward: the first match, or null.
     */
    public static AdvertDeliveryReward getRewardByType(AdvertDelivery delivery, int rewardType) {
        return new Select().from(AdvertDeliveryReward.class).where(
                "advertDelivery=?and rewardType=?", delivery.getId(), rewardType).executeSingle();
    }

    public static List<AdvertDeliveryContent> getContents(AdvertDelivery delivery) {
        return new Select().from(AdvertDeliveryContent.class).where(
                "advertDelivery=?", delivery.getId()).execute();
    }

    /**
     * Returns the first content of the given type for the delivery, or null.
     */
    public static AdvertDeliveryContent getContentByType(AdvertDelivery delivery, int type) {
        return new Select().from(AdvertDeliveryContent.class).where(
                "advertDelivery=? and contentType=?", delivery.getId(), type).executeSingle();
    }

    public static List<AdvertDelivery> getAutoDownloadDeliveries() {
        // Returns the rows whose isAutoDownload flag is true.
        return new Select().from(AdvertDelivery.class).where("isAutoDownload=?", true).execute();
    }

    public static List<AdvertDelivery> getFavoriteDeliveries() {
        return new Select().from(AdvertDelivery.class).where("isFavoriteDownload=?", true).execute();
    }

    /**
     * Orders by highest advertIndex first. The result is never null, so callers can iterate it
     * directly.
     */
    public static List<VideoChannelAdvertDelivery> getChannelDeliveries(long channelId) {
        List<VideoChannelAdvertDelivery> channelDeliveries = new Select()
                .from(VideoChannelAdvertDelivery.class)
                .where("channelId=?", channelId)
                .orderBy("advertIndex DESC")
                .execute();
        return channelDeliveries == null ? new ArrayList() : channelDeliveries;
    }

    @Deprecated
    public static void cleanExpiredDeliveries(Context context) {
        Logger.info("");
        List<AdvertDelivery> autoDeliveries = getAutoDownloadDeliveries();
        if (autoDeliveries == null) {
            return;
        }

        final int maxFullyDownloadedCount = 0;
        int fullyDownloadedCount = 0;
        // Walks from the last delivery back to the first. The last maxFullyDownloadedCount entries
        // are only counted. Older ones are kept if fully downloaded while the count is under the
        // limit, and every other delivery goes to deleteUnusedDelivery. With the limit at 0, no
        // index reaches size - 0 and fullyDownloadedCount < 0 never holds, so with 3 deliveries, i
        // = 2, 1 and 0 are all passed on.
        for (int i = autoDeliveries.size() - 1; i >= 0; i--) {
            final AdvertDelivery delivery = autoDeliveries.get(i);
            if (i >= autoDeliveries.size() - maxFullyDownloadedCount) {
                if (isFullyDownloaded(delivery)) {
                    fullyDownloadedCount++;
                }
                continue;
            }

            if (fullyDownloadedCount < maxFullyDownloadedCount) {
                if (isFullyDownloaded(delivery)) {
                    fullyDownloadedCount++;
                } else {
                    deleteUnusedDelivery(context, delivery);
                }
            } else {
                deleteUnusedDelivery(context, delivery);
            }
        }
    }

    /**
     * A delivery linked to any channel is kept. Otherwise deleteAdvertDelivery removes its
     * children and files, but the AdvertDelivery row itself stays stored.
     */
    private static void deleteUnusedDelivery(Context context, AdvertDelivery delivery) {
        VideoChannelAdvertDelivery channelAd = (VideoChannelAdvertDelivery) new Select()
                .from(VideoChannelAdvertDelivery.class)
                .where("advertDelivery = ?", delivery.getId())
                .executeSingle();
        if (channelAd == null) {
            Logger.info("deleteAdvertDelivery deliveryKey=" + delivery.deliveryKey);
            deleteAdvertDelivery(context, delivery);
        } else {
            Logger.info("Do not delete AdvertDelivery because the advert is in channel. deliveryKey=" + delivery.deliveryKey);
        }
    }

    public static AdvertDelivery saveDelivery(HttpAdvertDelivery delivery) {
        // Saves one delivery with auto-download off and returns null if saving fails.
        return saveDeliveryEntity(delivery, false);
    }

    /**
     * Returns only the links created by this call. Deliveries that failed to save, or were already
     * linked to this channel, are left out. Example: for input A and B, where A is already linked
     * to channel 5, the list holds only B's link, although A was still updated.
     */
    public static List<VideoChannelAdvertDelivery> saveChannelDeliveries(
            long channelId, List<HttpAdvertDelivery> deliveries) {
        List<VideoChannelAdvertDelivery> channelDeliveries = new ArrayList<>();
        List<AdvertDelivery> advertDeliveries = saveDeliveries(deliveries, false);
        for (AdvertDelivery delivery : advertDeliveries) {
            VideoChannelAdvertDelivery channelDelivery = createChannelDelivery(channelId, delivery);
            if (channelDelivery != null) {
                channelDeliveries.add(channelDelivery);
            }
        }
        return channelDeliveries;
    }

    private static List<AdvertDelivery> saveDeliveries(
            List<HttpAdvertDelivery> deliveries, boolean isAutoDownload) {
        List<AdvertDelivery> advertDeliveries = new ArrayList<>();
        for (HttpAdvertDelivery delivery : deliveries) {
            AdvertDelivery advertDelivery = saveDeliveryEntity(delivery, isAutoDownload);
            if (advertDelivery != null) {
                advertDeliveries.add(advertDelivery);
            }
        }
        return advertDeliveries;
    }

    private static AdvertDelivery saveDeliveryEntity(HttpAdvertDelivery delivery, boolean isAutoDownload) {
        AdvertDelivery advertDelivery = null;
        try {
            // Whether a row already exists for this deliveryKey decides between inserting and
            // updating.
            advertDelivery = getDeliveryByKey(delivery.deliveryKey);
            if (advertDelivery == null) {
                advertDelivery = toDelivery(delivery);
                advertDelivery.isAutoDownload = isAutoDownload;
                // The delivery is saved first so it has an id for the child rows to reference.
                advertDelivery.save();
                if (delivery.contents != null) {
                    for (HttpAdvertDelivery.Content content : delivery.contents) {
                        AdvertDeliveryContent advertDeliveryContent = toContent(content);
                        advertDeliveryContent.advertDelivery = advertDelivery;
                        advertDeliveryContent.save();
                    }
                }
                if (delivery.rewards != null) {
                    for (HttpAdvertDelivery.Reward reward : delivery.rewards) {
                        AdvertDeliveryReward advertDeliveryReward = toReward(reward);
                        advertDeliveryReward.advertDelivery = advertDelivery;
                        advertDeliveryReward.save();
                    }
                }
                if (delivery.baikeRules != null) {
                    BaikeRule baikeRule = toBaikeRule(delivery.baikeRules);
                    baikeRule.advertDelivery = advertDelivery;
                    baikeRule.save();

                    if (delivery.baikeRules.points != null) {
                        for (HttpAdvertDelivery.BaikeRules.Point point : delivery.baikeRules.points) {
                            BaikeRulePoint baikeRulePoint = toBaikeRulePoint(point);
                            baikeRulePoint.baikeRule = baikeRule;
                            baikeRulePoint.save();
                        }
                    }
                }

                if (delivery.jumpRewards != null) {
                    for (HttpAdvertDelivery.JmpReward jmpReward : delivery.jumpRewards) {
                        JmpReward reward = toJmpReward(jmpReward);
                        reward.advertDelivery = advertDelivery;
                        reward.save();
                    }
                }
            } else {
                // The flag only goes from false to true here; a false argument never clears it.
                if (isAutoDownload && !advertDelivery.isAutoDownload) {
                    advertDelivery.isAutoDownload = true;
                    advertDelivery.save();
                }

                // Stored rewards are added only when none exist; they are never merged with or
                // replaced by incoming ones. A null or empty incoming list deletes all stored
                // rewards. Example: with 2 stored and 3 incoming, 2 remain, and with 0 incoming, 0
                // remain.
                if (delivery.rewards != null && !delivery.rewards.isEmpty()) {
                    List<AdvertDeliveryReward> rewards = getRewards(advertDelivery);
                    if (rewards == null || rewards.isEmpty()) {
                        Logger.info("Add reward of advert, deliveryKey=" + advertDelivery.deliveryKey);
                        for (HttpAdvertDelivery.Reward reward : delivery.rewards) {
                            AdvertDeliveryReward advertDeliveryReward = toReward(reward);
                            advertDeliveryReward.advertDelivery = advertDelivery;
                            advertDeliveryReward.save();
                        }
                    }
                } else {
                    List<AdvertDeliveryReward> rewards = getRewards(advertDelivery);
                    if (rewards != null && !rewards.isEmpty()) {
                        Logger.info("Delete reward of advert, deliveryKey=" + advertDelivery.deliveryKey);
                        for (AdvertDeliveryReward reward : rewards) {
                            reward.delete();
                        }
                    }
                }

                // Jump rewards follow the same rule: add only when none are stored, and clear when
                // none are sent.
                if (delivery.jumpRewards != null && !delivery.jumpRewards.isEmpty()) {
                    List<JmpReward> jmpRewards = getJmpRewards(advertDelivery);
                    if (jmpRewards == null || jmpRewards.isEmpty()) {
                        Logger.info("Add JmpReward of advert, deliveryKey=" + advertDelivery.deliveryKey);
                        for (HttpAdvertDelivery.JmpReward jmpReward : delivery.jumpRewards) {
                            JmpReward reward = toJmpReward(jmpReward);
                            reward.advertDelivery = advertDelivery;
                            reward.save();
                        }
                    }
                } else {
                    List<JmpReward> jmpRewards = getJmpRewards(advertDelivery);
                    if (jmpRewards != null && !jmpRewards.isEmpty()) {
                        Logger.info("Delete JmpReward of advert, deliveryKey=" + advertDelivery.deliveryKey);
                        for (JmpReward reward : jmpRewards) {
                            reward.delete();
                        }
                    }
                }

                // Set on the returned object without a save. createChannelDelivery then copies
                // this new index into a new link, while the stored delivery row keeps its earlier
                // index.
                advertDelivery.advertIndex = delivery.index;
            }
        } catch (Exception ex) {
            Logger.e("saveAdvertDelivery error." + delivery);
            Logger.printStackTrace(ex);
            advertDelivery = null;
        }
        return advertDelivery;
    }

    /**
     * Returns null when this channel already links the delivery. A new link takes the delivery's
     * current advertIndex, which getChannelDeliveries sorts by.
     */
    private static VideoChannelAdvertDelivery createChannelDelivery(long channelId, AdvertDelivery advertDelivery) {
        VideoChannelAdvertDelivery channelAd = (VideoChannelAdvertDelivery) new Select()
                .from(VideoChannelAdvertDelivery.class)
                .where("channelId = ? and advertDelivery = ?", channelId, advertDelivery.getId())
                .executeSingle();
        if (channelAd == null) {
            channelAd = new VideoChannelAdvertDelivery();
            channelAd.channelId = channelId;
            channelAd.advertDelivery = advertDelivery;
            channelAd.advertIndex = advertDelivery.advertIndex;
            channelAd.save();
            return channelAd;
        } else {
            return null;
        }
    }

    private static JmpReward toJmpReward(HttpAdvertDelivery.JmpReward reward) {
        JmpReward As = new JmpReward();
        As.jmpKey = reward.jumpKey;
        As.experience = reward.experience;
        As.rewardTime = reward.rewardTime;
        return As;
    }

    private static BaikeRulePoint toBaikeRulePoint(HttpAdvertDelivery.BaikeRules.Point point) {
        BaikeRulePoint brp = new BaikeRulePoint();
        brp.pointIndex = point.index;
        brp.timestamp = point.timestamp;
        brp.shape = point.shape;
        return brp;
    }

    private static BaikeRule toBaikeRule(HttpAdvertDelivery.BaikeRules baikeRules) {
        BaikeRule br = new BaikeRule();
        br.h5Url = baikeRules.h5Url;
        br.h5Color = baikeRules.h5Color;
        br.clickEndTime = baikeRules.clickEndTime;
        br.enableHardwareAcceleration = baikeRules.enableHardwareAcceleration;
        return br;
    }

    private static AdvertDeliveryReward toReward(HttpAdvertDelivery.Reward reward) {
        AdvertDeliveryReward adr = new AdvertDeliveryReward();
        adr.experience = reward.experience;
        adr.rewardTime = reward.rewardTime;
        adr.lowTime = reward.lowTime;
        adr.lowExperience = reward.lowExperience;
        adr.rewardType = reward.rewardType;
        return adr;
    }

    private static AdvertDeliveryContent toContent(HttpAdvertDelivery.Content content) {
        AdvertDeliveryContent adr = new AdvertDeliveryContent();
        adr.contentType = content.contentType;
        adr.contentUrl = content.contentUrl;
        adr.backContentUrl = content.backContentUrl;
        adr.contentLength = content.contentLength;
        // Only the first image entry's preview and blur URLs are kept. A null or empty list leaves
        // both unset.
        if (content.imageUrl != null && !content.imageUrl.isEmpty()) {
            adr.previewImageUrl = content.imageUrl.get(0).preview;
            adr.blurImageUrl = content.imageUrl.get(0).blur;
        }
        adr.shareUrl = content.shareUrl;
        return adr;
    }

    private static AdvertDelivery toDelivery(HttpAdvertDelivery delivery) {
        AdvertDelivery ad = new AdvertDelivery();
        ad.deliveryKey = delivery.deliveryKey;
        ad.advertType = delivery.advertType;
        ad.advertIndex = delivery.index;
        ad.date = delivery.date;
        ad.advertsKey = delivery.advertsKey;
        ad.adName = delivery.adName;
        ad.adType = delivery.adType;
        // Only the first type name and the first label name are stored.
        if (delivery.adTypeName != null && !delivery.adTypeName.isEmpty()) {
            ad.adTypeName = delivery.adTypeName.get(0);
        }
        if (delivery.lableName != null && !delivery.lableName.isEmpty()) {
            ad.lableName = delivery.lableName.get(0);
        }
        ad.adDescription = delivery.adDescription;
        ad.begPraise = delivery.begPraise;
        ad.clickTime = delivery.clickTime;
        ad.shareTime = delivery.shareTime;
        ad.praiseTime = delivery.praiseTime;
        ad.win = delivery.win;
        ad.shareExperence = delivery.shareExperence;
        ad.commentTime = delivery.commentTime;
        return ad;
    }

    /**
     * Returns the first delivery with this deliveryKey, or null when none matches.
     */
    public static AdvertDelivery getDeliveryByKey(int key) {
        AdvertDelivery dlvry = new Select().from(AdvertDelivery.class).where("deliveryKey=" + key).executeSingle();
        return dlvry;
    }

    /**
     * Builds "jmpKey:amount" pairs joined by "|", with each amount taken from
     * CommonUtils.formatCents(experience). Only rewards with positive experience and clickedTime
     * below rewardTime qualify. Returns null when the delivery is missing or nothing qualifies.
     * Example: for rewards (key 11, experience 50, clicked 0 of 1) and (key 12, experience 0),
     * only key 11 gives a pair.
     */
    public static String getJmpRewardText(int deliveryKey) {
        AdvertDelivery delivery = getDeliveryByKey(deliveryKey);
        String jmpRewardText = "";

        if (delivery != null) {
            List<JmpReward> jmpRewards = getJmpRewards(delivery);
            if (jmpRewards != null && jmpRewards.size() > 0) {
                for (int i = 0; i < jmpRewards.size(); i++) {
                    JmpReward reward = jmpRewards.get(i);
                    if (reward.experience > 0 && reward.clickedTime < reward.rewardTime) {
                        jmpRewardText = jmpRewardText + reward.jmpKey + ":" + CommonUtils.formatCents(reward.experience);
                        jmpRewardText = jmpRewardText + "|";
                    }
                }
            }
        }
        if (jmpRewardText.length() == 0) {
            return null;
        }
        // Every pair ends with "|", so cutting the last character removes only the separator after
        // the final pair.
        return jmpRewardText.substring(0, jmpRewardText.length() - 1);
    }

    /**
     * Looks across all deliveries and returns the first jump reward with this jmpKey, or null.
     */
    public static JmpReward getJmpRewardByKey(long key) {
        JmpReward reward = new Select().from(JmpReward.class).where("jmpKey=?", key)
                .executeSingle();
        return reward;
    }
}
