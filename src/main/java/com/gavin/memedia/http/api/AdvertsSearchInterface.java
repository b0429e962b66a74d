/*
 * Fills an HttpAdvertsSearchRequest with channel, direction and paging position and sends it to
 * SEARCH_PATH through RequestSender. AdvertsSearchResponseHandler reports the result to listener;
 * one handler serves every search from this instance.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpAdvertsSearchResponse;
import com.gavin.memedia.http.model.request.HttpAdvertsSearchRequest;

/**
 * Searches the deliveries and series of one channel, newer or older than the given key.
 */
public class AdvertsSearchInterface extends RequestSender<HttpAdvertsSearchRequest> {

    /**
     * The server path for the channel advert search, sent through RequestSender.
     */
    private static final String SEARCH_PATH = "/Adverts/AdvertsSearch";

    /**
     * Package-private for the handler, which reads it when each reply arrives; while null, results
     * are dropped.
     */
    AdvertsSearchCallback listener;

    private MMResponseHandler<HttpAdvertsSearchResponse> responseHandler;

    public interface AdvertsSearchCallback {
        void onSuccess(HttpAdvertsSearchResponse response);

        void onFailure(int errorCode, String message);
    }

    public AdvertsSearchInterface(Context context) {
        super(context);
        this.responseHandler = new AdvertsSearchResponseHandler(this, context);
    }

    public void setCallback(AdvertsSearchCallback listener) {
        this.listener = listener;
    }

    /**
     * direction is HttpAdvertsSearchRequest.DIRECTION_NEW or DIRECTION_OLD.
     */
    public void searchAdverts(long channelId, int direction, long lastDeliveryKey, long lastIndex) {
        // The values are copied as given; direction is not checked against the DIRECTION_
        // constants.
        HttpAdvertsSearchRequest request = new HttpAdvertsSearchRequest();
        request.channelId = channelId;
        request.direction = direction;
        request.lastDeliveryKey = lastDeliveryKey;
        request.lastIndex = lastIndex;
        // Several searches may run at once; all their replies reach the same listener with nothing
        // tying a reply to its request.
        sendRequest(SEARCH_PATH, request, responseHandler);
    }
}
