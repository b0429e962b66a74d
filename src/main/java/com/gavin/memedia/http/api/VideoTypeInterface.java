/*
 * Sends an empty video-type request with a new anonymous handler per call, closing over the
 * callback passed in. A header code equal to HttpVideoType.SUCCESS_CODE passes the whole
 * HttpVideoType on. Other codes and transport errors pass only the text from getErrorMessage and
 * drop the code. The callback is used without a null check, so it must not be null.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpVideoType;
import com.gavin.memedia.http.model.request.HttpVideoTypeRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches the video types a user can mark as liked.
 */
public class VideoTypeInterface extends RequestSender<HttpVideoTypeRequest> {

    private static final String VIDEO_TYPE_PATH = "/Adverts/AdvertsType";

    public interface VideoTypeCallback {
        void onSuccess(HttpVideoType videoType);

        void onFailure(String message);
    }

    public VideoTypeInterface(Context context) {
        super(context);
    }

    public void fetchVideoTypes(final VideoTypeCallback callback) {
        // No fields are set on the request before it is sent.
        sendRequest(VIDEO_TYPE_PATH, new HttpVideoTypeRequest(), new MMResponseHandler<HttpVideoType>(HttpVideoType.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpVideoType response) {
                if (response.header.resultCode == HttpVideoType.SUCCESS_CODE) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(getErrorMessage(response.header.resultText));
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(getErrorMessage(message));
            }
        });
    }
}
