/*
 * Posts a message to /Common/MessageLoop together with the default header, a push-SDK flag and a
 * push client id read from preferences at construction. The reply is only logged by a new
 * PushMessageHandler made for each call, so no result reaches the caller. A JSON error is logged
 * and the message is dropped.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageApi extends RequestHeaderBuilder {

    private static final String MESSAGE_LOOP_PATH = "/Common/MessageLoop";
    private String pushSdkFlag = "0";
    private String pushCid = "";

    public PushMessageApi(Context context) {
        super(context);
        // The id is read once here, so a value stored under key_push_cid after this object is
        // built is not sent until a new PushMessageApi is created; when the key is absent the
        // default given here is used.
        pushCid = PreferencesHelper.getValue(context, "key_push_cid", "");
    }

    public void sendMessage(String message) {
        JSONObject rootObject = buildDefaultHeader();
        try {
            rootObject.put("pushsdk", pushSdkFlag);
            rootObject.put("cid", pushCid);
            rootObject.put("msg", message);
            Logger.debug("pushMessageLoopObject:" + rootObject.toString());
            StringEntity entity = new StringEntity(rootObject.toString(), "UTF-8");
            MMHttpClient.postJsonAsync(context, MESSAGE_LOOP_PATH, entity,
                    new PushMessageHandler(MMResponse.class, context));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("error " + e);
        }
    }

    /**
     * Both callbacks only log, so sendMessage gives its caller no success or failure signal.
     */
    private class PushMessageHandler extends MMResponseHandler<MMResponse> {

        public PushMessageHandler(Class<MMResponse> clazz, Context context) {
            super(clazz, context);
        }

        @Override
        public void onParsed(int i, Header[] headers, MMResponse mmResponse) {
            Logger.debug("MessageLoop upload Success.");
        }

        @Override
        public void onError(int errorCode, String message) {
            Logger.debug("MessageLoop upload fail：" + errorCode);
        }
    }
}
