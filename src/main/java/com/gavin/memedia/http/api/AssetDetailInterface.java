/*
 * Sends one HttpAssetDetailRequest per call to ASSET_DETAIL_PATH with a new anonymous
 * MMResponseHandler bound to the callback passed in. Because each request carries its own
 * callback, overlapping queries, such as two pages or two types, are answered separately and no
 * listener field is shared.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpAssetDetail;
import com.gavin.memedia.http.model.request.HttpAssetDetailRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches one page of the user's asset ledger: all entries, today's, or the invitation income
 * (HttpAssetDetailRequest.TYPE_*).
 */
public class AssetDetailInterface extends RequestSender<HttpAssetDetailRequest> {

    private static final String ASSET_DETAIL_PATH = "/Account/UserAssetDetail";

    public interface AssetDetailCallback {
        void onSuccess(HttpAssetDetail assetDetail);

        void onFailure(String message);
    }

    public AssetDetailInterface(Context context) {
        super(context);
    }

    /**
     * callback is used on every outcome, so it must not be null; type, pageIndex and pageSize go
     * to the server unchecked.
     */
    public void queryAssetDetail(int type, int pageIndex, int pageSize, final AssetDetailCallback callback) {
        HttpAssetDetailRequest request = new HttpAssetDetailRequest();
        request.type = type;
        request.pageIndex = pageIndex;
        request.pageSize = pageSize;
        sendRequest(ASSET_DETAIL_PATH, request, new MMResponseHandler<HttpAssetDetail>(HttpAssetDetail.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpAssetDetail response) {
                // Success is judged against HttpAssetDetail.SUCCESS_CODE rather than a literal 0,
                // unlike the other handlers.
                if (response.header.resultCode == HttpAssetDetail.SUCCESS_CODE) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(getErrorMessage(response.header.resultText));
                }
            }

            @Override
            public void onError(int code, String message) {
                // The transport code is dropped; the callback gets only the message.
                callback.onFailure(getErrorMessage(message));
            }
        });
    }
}
