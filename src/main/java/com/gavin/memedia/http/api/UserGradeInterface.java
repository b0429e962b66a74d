/*
 * Sends an empty grade request through the one UserGradeResponseHandler built in the constructor
 * and shared by every fetchUserGrade call. The handler reads the listener field when the reply
 * arrives, so the callback set at that moment is the one notified. With none set, the reply
 * produces no call.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserGradeResponse;
import com.gavin.memedia.http.model.request.HttpUserGradeRequest;

/**
 * Fetches the logged-in user's grade (level, experience and combat stats).
 */
public class UserGradeInterface extends RequestSender<HttpUserGradeRequest> {

    /**
     * The server path for the user's grade, sent through RequestSender.
     */
    private static final String GRADE_PATH = "/Recreation/UserGrade";

    /**
     * Package-private so UserGradeResponseHandler can read it directly.
     */
    UserGradeCallback listener;

    private MMResponseHandler<HttpUserGradeResponse> responseHandler;

    public interface UserGradeCallback {
        void onSuccess(HttpUserGradeResponse response);

        void onFailure();
    }

    public UserGradeInterface(Context context) {
        super(context);
        this.responseHandler = new UserGradeResponseHandler(this, context);
    }

    public void setCallback(UserGradeCallback listener) {
        this.listener = listener;
    }

    public void fetchUserGrade() {
        HttpUserGradeRequest request = new HttpUserGradeRequest();
        sendRequest(GRADE_PATH, request, responseHandler);
    }
}
