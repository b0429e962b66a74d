/*
 * Starts a check for a newer app version. The result is not returned to the caller;
 * UpgradeCheckResponseHandler stores it through AppUtils.setVersion. Each checkUpdate posts the
 * default request header as JSON and creates a new handler for that call. UpdateType holds named
 * values 0, 1 and 2 for the kinds of update.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.model.reponse.HttpUpgradeInfo;
import com.gavin.memedia.util.log.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 升级检测Api类
 */
public class UpgradeCheckApi extends RequestHeaderBuilder
{
    public class UpdateType
    {

        public static final int UPDATE_TYPE_FORCE = 2;
        public static final int UPDATE_TYPE_NONE = 0;
        public static final int UPDATE_TYPE_OPTIONAL = 1;


    }

    public static interface UpgradeCheckListener
    {

        public abstract void onDismiss();

        public abstract void onUpdate();

    }

    private static final String UPDATE_CHECK_PATH = "/Common/UpdateCheck";
    private UpgradeCheckListener listener;

    public UpgradeCheckApi(Context context)
    {
        super(context);
    }

    public void checkUpdate()
    {
        JSONObject jsonobject;
        jsonobject = buildDefaultHeader();
        try
        {
            cz.msebera.android.httpclient.entity.StringEntity stringentity;
            stringentity = new cz.msebera.android.httpclient.entity.StringEntity(jsonobject.toString());
            MMHttpClient.postJsonAsync(context, "/Common/UpdateCheck", stringentity, new UpgradeCheckResponseHandler(this, HttpUpgradeInfo.class, context));
        }
        catch(UnsupportedEncodingException exception)
        {
            // If the body cannot be encoded, the error is only logged; no request is sent and the
            // stored version stays as it was.
            Logger.error(exception.toString());
        }
    }

    public void setListener(UpgradeCheckListener upgradeCheckListener)
    {
        listener = upgradeCheckListener;
    }
}
