/*
 * Stores the outcome of an update check as the app's VersionBean via AppUtils.setVersion. A
 * response with resultCode 0 or 1 is copied into a new VersionBean. Every other code, and any
 * transport error, stores null instead.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpUpgradeInfo;
import com.gavin.memedia.model.VersionBean;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * 升级检测回调
 * @see UpgradeCheckApi
 */

class UpgradeCheckResponseHandler extends MMResponseHandler<HttpUpgradeInfo>
{
    final UpgradeCheckApi owner;

    UpgradeCheckResponseHandler(UpgradeCheckApi ownerApi, Class<HttpUpgradeInfo> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpUpgradeInfo info)
    {
        Logger.info(info.toString());
        // resultCode is read from the response itself, not from a header as in the other handlers,
        // and is kept as mUpdatable. For example, code 1 stores mUpdatable 1 with the server's
        // version, URL and description.
        if(info.resultCode == 1 || info.resultCode == 0)
        {
            VersionBean versionbean = new VersionBean();
            versionbean.mVersion = info.lastVersion;
            versionbean.mUpdatable = info.resultCode;
            versionbean.mUrl = info.addressUrl;
            versionbean.description = info.description;
            AppUtils.setVersion(owner.context, versionbean);
        } else
        {
            Logger.info("No update.");
            AppUtils.setVersion(owner.context, (VersionBean) null);
        }
    }

    @Override
    public void onError(int i, String s)
    {
        AppUtils.setVersion(owner.context, (VersionBean) null);
    }
}
