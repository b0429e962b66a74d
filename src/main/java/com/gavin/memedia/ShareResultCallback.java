/*
 * Reports a finished share back to the detail fragment through ShareClickListener's owner, logging
 * which platform was used and calling handleShare(true).
 */
package com.gavin.memedia;

import com.gavin.memedia.share.ShareResultListener;
import com.gavin.memedia.util.log.Logger;

class ShareResultCallback extends ShareResultListener {

    final ShareClickListener owner;

    ShareResultCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Logger.info("reward share success:" + platform.name());
        owner.owner.handleShare(true);
    }
}
