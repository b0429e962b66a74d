/*
 * Applies the app settings returned to AppSettingsGet. On a zero result code with a non-null
 * settings object, it first stores the whole object through AppConfig. It then pushes single
 * fields to the statistics switch, the operator prefix store and the commit threshold, and finally
 * reports the settings string as a user event. Any other result, and every transport error, leaves
 * the stored values unchanged.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.UmengSettings;
import com.gavin.memedia.config.AppConfig;
import com.gavin.memedia.http.model.reponse.HttpAppSettings;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.OperatorUtils;

class AppSettingsCallback extends MMResponseHandler<HttpAppSettings> {
    final AppSettingsGet owner;

    AppSettingsCallback(AppSettingsGet owner, Class<HttpAppSettings> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpAppSettings response) {
        if (response.header.resultCode == 0) {
            // app settings found
            if (response.settings != null) {
                AppConfig.save(owner.context, response.settings);
                // UMENG_SWITCH arrives as text and is parsed into an int before UmengSettings
                // receives it; the full settings are already saved by this point.
                int umengSwitch = Integer.valueOf(response.settings.UMENG_SWITCH);
                UmengSettings.setStatisticSwitch(owner.context, umengSwitch);

                OperatorUtils.saveCustomPrefixes(
                        response.settings.CHINA_TELECOM,
                        response.settings.CHINA_MOBILE,
                        response.settings.CHINA_UNICOM,
                        owner.context);
                UmengSettings.setCommitThreshold(owner.context, response.settings.UPLOAD_ACTION_SIZE);
                UserActionReporter.getInstance(owner.context).reportEvent30000103(response.settings.toString());
            }
        }

    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }
}
