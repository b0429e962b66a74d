/*
 * Commits one task by its key and reports the outcome with that same key. Each call's anonymous
 * handler captures the key, so the replies to several commits can be matched to their tasks. The
 * callback is a field read when the reply arrives, and with none set the reply is dropped.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserTaskCommitResult;
import com.gavin.memedia.http.model.request.HttpUserTaskCommitRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Reports one task (by its noviceTaskKey) as done. The result has its own top-level resultCode
 * besides the header's; both must be 0.
 */
public class UserTaskCommitInterface extends RequestSender<HttpUserTaskCommitRequest> {

    private static final String TASK_COMMIT_PATH = "/Account/UserTaskCommit";

    private TaskCommitCallback callback;

    public interface TaskCommitCallback {
        void onSuccess(int taskKey);

        void onFailure(int taskKey, String message);
    }

    public UserTaskCommitInterface(Context context) {
        super(context);
    }

    public void setCallback(TaskCommitCallback callback) {
        this.callback = callback;
    }

    /**
     * taskKey is final so the handler can capture it; the same value goes into the request and
     * back to the callback on every outcome.
     */
    public void commitTask(final int taskKey) {
        HttpUserTaskCommitRequest request = new HttpUserTaskCommitRequest();
        request.noviceTaskKey = taskKey;
        sendRequest(TASK_COMMIT_PATH, request, new MMResponseHandler<HttpUserTaskCommitResult>(HttpUserTaskCommitResult.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpUserTaskCommitResult response) {
                if (callback == null) {
                    return;
                }
                // Example: a reply with header code 0 but a top-level code other than SUCCESS_CODE
                // fails, and the text shown still comes from the header's resultText.
                if (response.header.resultCode == 0
                        && response.resultCode == HttpUserTaskCommitResult.SUCCESS_CODE) {
                    callback.onSuccess(taskKey);
                } else {
                    callback.onFailure(taskKey, getErrorMessage(response.header.resultText));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFailure(taskKey, getErrorMessage(message));
                }
            }
        });
    }
}
