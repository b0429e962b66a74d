/*
 * Sends the shipping-address search with an empty request. Every search reuses the one
 * SearchAddressHandler built in the constructor. The handler reads the package-private listener
 * field when the reply arrives, so setCallback may come before or after searchAddress, as long as
 * it is set before the reply does.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;
import com.gavin.memedia.http.model.request.HttpAddressSearchRequest;

/**
 * 搜索用户收货地址
 */
public class SearchAddressInterface extends RequestSender<HttpAddressSearchRequest> {

    private static final String SEARCH_ADDRESS_PATH = "/Account/searchUserAdderss";

    private final MMResponseHandler<HttpUserAddressSearchResult> responseHandler;
    /**
     * Package-private so SearchAddressHandler can read it; while it is null, replies produce no
     * callback.
     */
    SearchAddressCallback listener;

    /**
     * onFinish follows every outcome.
     */
    public interface SearchAddressCallback {
        void onSearchAddress(HttpUserAddressSearchResult searchResult);

        void onFailure(int retCode, String message);

        void onFinish();
    }

    public SearchAddressInterface(Context context) {
        super(context);
        responseHandler = new SearchAddressHandler(this, context);
    }

    public void setCallback(SearchAddressCallback listener) {
        this.listener = listener;
    }

    public void searchAddress() {
        sendRequest(SEARCH_ADDRESS_PATH, new HttpAddressSearchRequest(), responseHandler);
    }
}
