/*
 * Requests one task page by index and builds a new anonymous handler per call that closes over the
 * given callback. A header code equal to HttpUserTaskList.SUCCESS_CODE hands over the whole list.
 * Any other code, or a transport error, reaches onFailure with only the text from getErrorMessage,
 * so the code itself is lost.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserTaskList;
import com.gavin.memedia.http.model.request.HttpUserTaskRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches one page of the user's novice and daily tasks.
 */
public class UserTaskListInterface extends RequestSender<HttpUserTaskRequest> {

    private static final String TASK_LIST_PATH = "/Account/UserTaskList";

    public interface UserTaskListCallback {
        void onSuccess(HttpUserTaskList taskList);

        void onFailure(String message);
    }

    public UserTaskListInterface(Context context) {
        super(context);
    }

    public void fetchTasks(int pageIndex, final UserTaskListCallback callback) {
        HttpUserTaskRequest request = new HttpUserTaskRequest();
        // pageIndex is copied into the request without any check.
        request.pageIndex = pageIndex;
        sendRequest(TASK_LIST_PATH, request, new MMResponseHandler<HttpUserTaskList>(HttpUserTaskList.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpUserTaskList response) {
                // The callback has no null check, so one must be passed.
                if (response.header.resultCode == HttpUserTaskList.SUCCESS_CODE) {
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
