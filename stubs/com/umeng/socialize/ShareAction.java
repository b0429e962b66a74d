// A stand-in for Umeng share's ShareAction, holding only what the app calls. With no server and no
// share board, open() hands the share as plain text to the app of the first listed platform that is
// installed and waits for its activity result (see UMShareAPI.onActivityResult); with none
// installed it reports onError to the callback at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        for (SHARE_MEDIA platform : displayList) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(packageOf(platform));
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The image goes only as its url inside the text, joined by single spaces with empty
            // parts skipped; for example, text "Hi", url "u" and no image give "Hi u". The library
            // shares the image itself.
            intent.putExtra(Intent.EXTRA_TEXT, join(text, targetUrl, media == null ? null : media.toUrl()));
            if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                UMShareAPI.get(activity).waitForResult(platform, listener);
                activity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE_SHARE);
                return;
            }
        }
        if (listener != null) {
            // With an empty display list the error names no platform and passes null.
            listener.onError(displayList.length == 0 ? null : displayList[0],
                    new Throwable("no app installed for the share platforms"));
        }
    }

    /** The package of the app that carries out a share to the platform. */
    private static String packageOf(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE
                ? "com.tencent.mm" : "com.tencent.mobileqq";
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                sb.append(sb.length() == 0 ? "" : " ").append(part);
            }
        }
        return sb.toString();
    }
}
