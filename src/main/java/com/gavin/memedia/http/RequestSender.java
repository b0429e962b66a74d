/*
 * Sends a typed request model as JSON after filling its header with the same values
 * RequestHeaderBuilder puts into JSON headers. sendRequest posts at once if a client code is
 * stored. Otherwise it asks ClientCodeGen for one and lets ClientCodeCallback post the same
 * request later. postRequest serializes the whole request with Gson as a UTF-8 body.
 */
package com.gavin.memedia.http;

import android.content.Context;
import android.text.TextUtils;

import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.log.Logger;
import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.model.request.MMRequest;
import com.gavin.memedia.http.model.request.MMRequestHeader;
import com.gavin.memedia.http.api.ClientCodeGen;

/**
 * 添加协议头，并发送http请求 <br/>
 */
public class RequestSender<T extends MMRequest> extends RequestHeaderBuilder {

    public RequestSender(Context context) {
        super(context);
    }

    private void fillHeader(T request, String token) {
        AdStatistics.reportUserActive(context);

        // A new header object replaces any earlier one, so a request sent twice gets a fresh time
        // and token.
        request.header = new MMRequestHeader();
        request.header.serviceVersion = getServiceVersion();
        request.header.clientID = getClientId();
        request.header.clientVersion = getClientVersion();
        request.header.sourceID = getSourceId();
        request.header.userToken = token;
        request.header.phoneModels = getPhoneModels();
        request.header.clientCode = getClientCode();
        request.header.requestTime = getCurrentTime();
    }

    private void fillHeaderWithUserToken(T request) {
        fillHeader(request, getUserToken());
    }

    protected void sendRequest(String url, T mmRequest, MMResponseHandler<? extends MMResponse> responseHandler) {
        fillHeaderWithUserToken(mmRequest);
        // The header is checked after it is filled, so an empty code here means none is stored
        // yet.
        if (TextUtils.isEmpty(mmRequest.header.clientCode)) {
            fetchClientCodeAndSend(url, mmRequest, responseHandler);
        } else {
            postRequest(url, mmRequest, responseHandler);
        }
    }

    /**
     * Package-level and final so that ClientCodeCallback can resume through it. It skips header
     * filling and sends the request as it stands.
     */
    final void postRequest(String url, MMRequest mmRequest, MMResponseHandler<? extends MMResponse> responseHandler) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            cz.msebera.android.httpclient.entity.StringEntity entity = new cz.msebera.android.httpclient.entity.StringEntity(gson.toJson(mmRequest), "utf-8");
            if (isMainThread()) {
                MMHttpClient.postJsonAsync(context, url, entity, responseHandler);
            } else {
                MMHttpClient.postJsonSync(context, url, entity, responseHandler);
            }
        } catch (Exception e) {
            Logger.logError();
            responseHandler.onError(1, null);
        }
    }

    private void fetchClientCodeAndSend(final String url, final MMRequest request, final MMResponseHandler<? extends MMResponse> responseHandler) {
        ClientCodeGen gen = new ClientCodeGen(context);
        gen.generateClientCode(new ClientCodeCallback(this, responseHandler, request, url));
    }
}
