/*
 * Subclasses implement only onResult. onError logs at warn level and onCancel logs at info level.
 */
package com.gavin.memedia.share;

import com.gavin.memedia.util.log.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Callback of a share opened by ShareHelper. Only a share that went through reaches onResult; a
 * failed or cancelled share is logged and grants nothing.
 */
public abstract class ShareResultListener implements UMShareListener {

    /**
     * Re-declared abstract so that every subclass must handle a share that went through.
     */
    @Override
    public abstract void onResult(SHARE_MEDIA platform);

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Logger.warn("share failed:" + platform + "," + t);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Logger.info("share canceled:" + platform);
    }
}
