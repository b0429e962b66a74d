/*
 * The private constructor chooses the platform list from what is installed and configures a single
 * ShareAction. The two factories differ only in how they derive the url, image and text. Call
 * setCallback before open, because open just shows the panel that is already configured.
 */
package com.gavin.memedia.share;

import android.app.Activity;

import com.gavin.memedia.model.VideoItem;
import com.gavin.memedia.util.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a web-page share (url, image, title, text) to the installed WeChat and QQ platforms;
 * open() shows it, and the result goes to the callback set with setCallback.
 */
public class ShareHelper {

    private final ShareAction shareAction;

    private ShareHelper(Activity activity, String url, String imageUrl, String title, String content) {
        // If neither WeChat nor QQ is installed, the display list is empty.
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        // Each installed app adds two targets: WeChat adds WEIXIN and WEIXIN_CIRCLE, and QQ adds
        // QQ and QZONE.
        if (AppUtils.isWeChatInstalled(activity)) {
            platforms.add(SHARE_MEDIA.WEIXIN);
            platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if (AppUtils.isQqInstalled(activity)) {
            platforms.add(SHARE_MEDIA.QQ);
            platforms.add(SHARE_MEDIA.QZONE);
        }
        shareAction = new ShareAction(activity)
                .setDisplayList(platforms.toArray(new SHARE_MEDIA[platforms.size()]))
                .withTargetUrl(url)
                .withMedia(new UMImage(activity, imageUrl))
                .withTitle(title)
                .withText(content);
    }

    public static ShareHelper createUrlShare(Activity activity, String url, String imageUrl, String title, String content) {
        return new ShareHelper(activity, url, imageUrl, title, content);
    }

    /**
     * The advert's share page, signed for the user like a reward's share page (AppUtils.buildAdvertUrl).
     */
    public static ShareHelper createVideoShare(Activity activity, VideoItem videoItem) {
        // The advert's shareUrl and deliveryKey go through buildAdvertUrl. The preview image, name
        // and description become the share's image, title and text.
        return createUrlShare(activity, AppUtils.buildAdvertUrl(activity, videoItem.shareUrl, videoItem.deliveryKey),
                videoItem.previewImageUrl, videoItem.adName, videoItem.adDescription);
    }

    public ShareHelper setCallback(ShareResultListener listener) {
        shareAction.setCallback(listener);
        return this;
    }

    public void open() {
        shareAction.open();
    }
}
