/*
 * A detail report task that opens a URL in the app's own web view through Navigator. Empty strings
 * and strings that fail CommonUtils.isUrl are ignored.
 */
package com.gavin.memedia;

import android.content.Context;
import android.text.TextUtils;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.CommonUtils;

class OpenInAppUrlTask extends RewardDetailFragmentV240.DetailReportTask {

    final RewardDetailFragmentV240.AndroidJSInterface owner;
    final String url;

    OpenInAppUrlTask(RewardDetailFragmentV240.AndroidJSInterface owner, Context context, int rewardId, long rewardKey, String url) {
        super(context, rewardId, rewardKey);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void execute(Context context) {
        if (!TextUtils.isEmpty(url) && CommonUtils.isUrl(url)) {
            // The values 0, true and false are passed to openWebView unchanged.
            Navigator.getNavigator(context).openWebView(context, url, 0, true, false);
        }
    }
}
