/*
 * Asks the server for start page images, sending the dataTime stored from the last successful
 * load, and reports through a StartPageListener. The stored value lives in preferences under
 * splash_images_datatime_key. StartPageResponseHandler writes that value back after a successful
 * response, so each load sends the dataTime of the previous one. The request goes through
 * MMHttpClient.postJsonSync with the single handler made in the constructor.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpStartPageList;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.util.PreferencesHelper;

import java.util.List;

import org.json.JSONObject;

public class StartPageApi extends RequestHeaderBuilder
{

    private static final int RESULT_EXPIRED = 3;
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_UNAVAILABLE = 2;
    private static final String SPLASH_DATA_TIME_KEY = "splash_images_datatime_key";
    private static final String START_PAGE_PATH = "/Common/startPage";
    StartPageListener listener;
    private MMResponseHandler<HttpStartPageList> handler;

    public void setListener(StartPageListener startPageListener)
    {
        listener = startPageListener;
    }

    public StartPageApi(Context context)
    {
        super(context);
        handler = new StartPageResponseHandler(this, HttpStartPageList.class, this.context);
    }

    public void loadStartPages()
    {
        // Defaults to 0 when no load has succeeded yet, so the first request sends dataTime 0.
        long save = PreferencesHelper.getValue(context, "splash_images_datatime_key", Long.valueOf(0L)).longValue();
        JSONObject jsonobject = buildDefaultHeader();
        try
        {
            jsonobject.put("dataTime", save);
            cz.msebera.android.httpclient.entity.StringEntity stringentity = new cz.msebera.android.httpclient.entity.StringEntity(jsonobject.toString());
            MMHttpClient.postJsonSync(context, "/Common/startPage", stringentity, handler);
        }
        catch(Exception exception)
        {
            // Any exception while building the body or posting is reported as ERROR_REQUEST_FAILED
            // (-2), without going through the handler.
            if(listener != null)
                listener.onFailure(-2);
        }
    }

    public static interface StartPageListener
    {

        public static final int ERROR_EXPIRED = -3;
        public static final int ERROR_NOT_AVAILABLE = -1;
        public static final int ERROR_REQUEST_FAILED = -2;

        public abstract void onFailure(int i);

        public abstract void onSuccess(List<SplashImage> list);
    }
}
