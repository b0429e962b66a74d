/*
 * Handles the reply to submitPosition. When the response's resultCode equals SUCCESS_CODE, it
 * stores the integer 1 under HAS_SUBMITTED_POSITION_KEY in preferences, using the owner's context.
 * Any other result code, and every transport error, leaves the flag untouched, and no listener is
 * told.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpUserActionCommitResponse;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.PreferencesHelper;

class UserActionCommitPositionCallback extends MMResponseHandler<HttpUserActionCommitResponse> {
    final UserActionCommit owner;

    UserActionCommitPositionCallback(UserActionCommit owner, Class<HttpUserActionCommitResponse> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpUserActionCommitResponse response) {
        if (response.resultCode == UserActionCommit.SUCCESS_CODE) {
            PreferencesHelper.putValue(owner.context, UserActionCommit.HAS_SUBMITTED_POSITION_KEY, 1);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }
}
