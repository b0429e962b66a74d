/*
 * Receives a successful share result for BaseVideoActivity; only onResult is overridden here.
 */
package com.gavin.memedia;

import com.gavin.memedia.share.ShareResultListener;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * Shows a toast and logs the platform name, then calls onShareSuccess so subclasses can react.
 */
class VideoShareResultCallback extends ShareResultListener {

    final BaseVideoActivity baseActivity;

    VideoShareResultCallback(BaseVideoActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        // The toast and the log come first, so they happen whatever onShareSuccess then does.
        ToastUtils.showShortToast(baseActivity.context, "分享成功");
        Logger.debug("share success:" + platform.name());
        baseActivity.onShareSuccess();
    }
}
