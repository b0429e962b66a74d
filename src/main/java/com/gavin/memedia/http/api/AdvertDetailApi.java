/*
 * Requests the detail of one advert by delivery key and hands the result to an
 * AdvertDetailListener. The inner handler is a non-static class, so it reads the enclosing
 * instance's listener directly when a response arrives. One handler is created per AdvertDetailApi
 * and reused for each request. A resultCode of 0 yields onSuccess with the full response; other
 * codes and transport errors yield onFailure with a code and a message.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpAdvertDetailResponse;
import com.gavin.memedia.http.model.request.HttpAdvertDetailRequest;

public class AdvertDetailApi extends RequestSender<HttpAdvertDetailRequest>
{

    public static final String ADVERT_DETAIL_PATH = "Adverts/AdvertDetail";
    private AdvertDetailListener listener;
    private AdvertDetailResponseHandler handler;

    public AdvertDetailApi(Context context)
    {
        super(context);
        handler = new AdvertDetailResponseHandler(context);
    }

    public void setListener(AdvertDetailListener advertDetailListener)
    {
        listener = advertDetailListener;
    }

    /**
     * Each call builds a fresh request holding only deliveryKey; responses for overlapping calls
     * all go to the same listener.
     */
    public void requestAdvertDetail(int deliveryKey)
    {
        HttpAdvertDetailRequest request = new HttpAdvertDetailRequest();
        request.deliveryKey = deliveryKey;
        sendRequest("Adverts/AdvertDetail", request, handler);
    }

    public static interface AdvertDetailListener
    {
        /**
         * i is the server resultCode for parsed failures, or the status passed to onError for
         * transport failures.
         */
        public abstract void onFailure(int i, String s);
        public abstract void onSuccess(HttpAdvertDetailResponse response);
    }

    class AdvertDetailResponseHandler extends MMResponseHandler<HttpAdvertDetailResponse>
    {
        @Override
        public void onParsed(int i, Header[] headers, HttpAdvertDetailResponse response)
        {
            if(response.header.resultCode == 0)
            {
                if(listener != null)
                    listener.onSuccess(response);
            } else
            if(listener != null)
                listener.onFailure(response.header.resultCode, getErrorMessage(response.header.resultText));
        }

        @Override
        public void onError(int i, String s)
        {
            if(listener != null)
                listener.onFailure(i, getErrorMessage(s));
        }

        public AdvertDetailResponseHandler(Context context)
        {
            super(context);
        }
    }
}
