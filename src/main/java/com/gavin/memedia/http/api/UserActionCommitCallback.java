/*
 * Reports the outcome of a commitActions upload to the owning UserActionCommit's listener and
 * skips the call when no listener is set. Unlike the other reply handlers here, it compares the
 * response's own resultCode field with SUCCESS_CODE (0) rather than a header code. A mismatch
 * becomes FAILURE_CODE (-1), and a transport failure passes its error code through.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpUserActionCommitResponse;
import com.gavin.memedia.http.MMResponseHandler;

class UserActionCommitCallback extends MMResponseHandler<HttpUserActionCommitResponse> {
    final UserActionCommit owner;

    UserActionCommitCallback(UserActionCommit owner, Class<HttpUserActionCommitResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpUserActionCommitResponse response) {
        if (response.resultCode == UserActionCommit.SUCCESS_CODE) {
            if (owner.listener != null) {
                owner.listener.onSuccess();
            }
        } else {
            if (owner.listener != null) {
                owner.listener.onError(UserActionCommit.UserActionCommitListener.FAILURE_CODE);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (owner.listener != null) {
            owner.listener.onError(errorCode);
        }
    }
}
