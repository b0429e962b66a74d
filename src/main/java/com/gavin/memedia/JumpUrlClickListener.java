/*
 * Opens detail.jumpUrl with an ACTION_VIEW intent, so whichever installed app handles that URI
 * shows it.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gavin.memedia.http.model.reponse.HttpRewardRecordDetail;
import com.gavin.memedia.util.log.Logger;

class JumpUrlClickListener implements View.OnClickListener {
    final OrderRecordDetailFragment fragment;
    final HttpRewardRecordDetail detail;

    JumpUrlClickListener(OrderRecordDetailFragment fragment1, HttpRewardRecordDetail httprewardrecorddetail) {
        fragment = fragment1;
        detail = httprewardrecorddetail;
    }

    public void onClick(View view)
    {
        try
        {
            Uri uri = Uri.parse(detail.jumpUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            fragment.startActivity(intent);
        }
        catch(Exception exception)
        {
            // Any failure, such as no app being able to view the URI, is logged, and the click
            // then does nothing.
            Logger.error(exception);
        }
    }
}
