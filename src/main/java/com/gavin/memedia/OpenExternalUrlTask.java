/*
 * A detail report task that hands a URL to the system so another app can open it with ACTION_VIEW.
 * Nothing happens if the string is empty or fails CommonUtils.isUrl.
 */
package com.gavin.memedia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

class OpenExternalUrlTask extends RewardDetailFragmentV240.DetailReportTask {

    final RewardDetailFragmentV240.AndroidJSInterface owner;
    final String url;

    OpenExternalUrlTask(RewardDetailFragmentV240.AndroidJSInterface owner, Context context, int rewardId, long rewardKey, String url) {
        super(context, rewardId, rewardKey);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void execute(Context context) {
        if (!TextUtils.isEmpty(url) && CommonUtils.isUrl(url)) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (final Exception e) {
                Logger.info("open url with web view error...");
            }
        }
    }
}
