/*
 * Builds an empty asset request and sends it with the one UserAssetResponseHandler created in the
 * constructor and kept for every fetch. That handler reads the listener field when the reply
 * arrives, so setCallback must be called before the reply comes, not necessarily before
 * fetchUserAsset.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserAsset;
import com.gavin.memedia.http.model.request.HttpUserAssetRequest;

/**
 * Fetches the logged-in user's asset (experience) totals.
 */
public class UserAssetInterface extends RequestSender<HttpUserAssetRequest> {

    /**
     * The server path for the user's assets, sent through RequestSender.
     */
    private static final String ASSET_PATH = "/Account/UserAsset";

    /**
     * Read directly by UserAssetResponseHandler in the same package; while it is null, replies are
     * silently dropped.
     */
    UserAssetCallback listener;

    private MMResponseHandler<HttpUserAsset> responseHandler;

    public interface UserAssetCallback {
        void onSuccess(HttpUserAsset httpUserAsset);

        void onFailure(int errorCode);
    }

    public UserAssetInterface(Context context) {
        super(context);
        this.responseHandler = new UserAssetResponseHandler(this, context);
    }

    public void setCallback(UserAssetCallback listener) {
        this.listener = listener;
    }

    public void fetchUserAsset() {
        HttpUserAssetRequest request = new HttpUserAssetRequest();
        sendRequest(ASSET_PATH, request, responseHandler);
    }
}
