/*
 * Requests the user settings from the server by posting only the default request header as JSON,
 * asynchronously. The reply goes to an AppSettingsCallback built once in the constructor and
 * reused for every fetchSettings call. That callback keeps a reference back to this object so it
 * can use its context.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpAppSettings;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.MMHttpClient;

import org.json.JSONObject;

public class AppSettingsGet extends RequestHeaderBuilder {
    private static final int DEFAULT_CODE = 0;

    private static final String APP_SETTINGS_PATH = "/Common/UserSettingGet";

    private MMResponseHandler<HttpAppSettings> callback;

    public AppSettingsGet(Context context) {
        super(context);
        callback = new AppSettingsCallback(this, HttpAppSettings.class, this.context);
    }

    /**
     * Fetches the app setting from the server
     */
    public void fetchSettings() {
        // The body is the default header alone; no other fields are added.
        JSONObject postData = buildDefaultHeader();
        try {
            StringEntity entity = new StringEntity(postData.toString());
            MMHttpClient.postJsonAsync(context, APP_SETTINGS_PATH, entity, callback);
        } catch (Exception e) {

        }
    }
}
