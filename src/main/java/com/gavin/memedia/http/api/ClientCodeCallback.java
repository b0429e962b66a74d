/*
 * Resumes a topic submission after the asynchronous client code generation finishes. On success it
 * reads the code back from the owning CreateTopicInterface and hands the pending request to
 * submitWithClientCode. On failure it reports the owner's default error text to the owner's
 * listener.
 */
package com.gavin.memedia.http.api;

import android.text.TextUtils;

import com.gavin.memedia.http.model.request.HttpCreateTopicRequest;
import com.gavin.memedia.util.log.Logger;

class ClientCodeCallback implements ClientCodeGen.ClientCodeGenListener {

    private final CreateTopicInterface owner;
    private final HttpCreateTopicRequest request;

    ClientCodeCallback(CreateTopicInterface createTopicInterface, HttpCreateTopicRequest request) {
        owner = createTopicInterface;
        this.request = request;
    }

    @Override
    public void onSuccess() {
        String mClientCode = owner.getClientCode();
        // Generation can report success and still leave no code, so an empty code is treated as a
        // failure instead of being submitted.
        if (TextUtils.isEmpty(mClientCode)) {
            Logger.e("Client Code is empty!");
            owner.listener.onError(owner.getErrorMessage(null));
            return;
        }
        owner.submitWithClientCode(mClientCode, request);
    }

    @Override
    public void onError() {
        Logger.trace("Get client code fail.");
        owner.listener.onError(owner.getErrorMessage(null));
    }

}
