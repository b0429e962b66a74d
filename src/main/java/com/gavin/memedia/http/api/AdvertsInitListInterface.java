/*
 * Sends a new HttpAdvertsInitListRequest, with no fields set here, to INIT_LIST_PATH through
 * RequestSender; AdvertsInitListResponseHandler then reports the outcome to listener. One handler
 * per instance serves every fetch.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpAdvertsInitListResponse;
import com.gavin.memedia.http.model.request.HttpAdvertsInitListRequest;

/**
 * Fetches the start-up list: the channels and the deliveries to download ahead of time.
 */
public class AdvertsInitListInterface extends RequestSender<HttpAdvertsInitListRequest> {

    /**
     * The server path for the advert init list, sent through RequestSender.
     */
    private static final String INIT_LIST_PATH = "/Adverts/AdvertsInitList";

    /**
     * Package-private so the handler can read it; it is read when each reply arrives, and while
     * null, replies are dropped.
     */
    AdvertsInitListCallback listener;

    private MMResponseHandler<HttpAdvertsInitListResponse> responseHandler;

    public interface AdvertsInitListCallback {
        void onSuccess(HttpAdvertsInitListResponse response);

        void onFailure(int errorCode, String errorMsg);
    }

    public AdvertsInitListInterface(Context context) {
        super(context);
        // The handler keeps a reference back to this object to reach listener later.
        this.responseHandler = new AdvertsInitListResponseHandler(this, context);
    }

    /**
     * Set this before fetching; replacing it later redirects replies still in flight.
     */
    public void setCallback(AdvertsInitListCallback listener) {
        this.listener = listener;
    }

    public void fetchAdvertsInitList() {
        HttpAdvertsInitListRequest request = new HttpAdvertsInitListRequest();
        sendRequest(INIT_LIST_PATH, request, responseHandler);
    }
}
