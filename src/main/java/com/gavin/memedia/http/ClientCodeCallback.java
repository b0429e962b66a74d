/*
 * Resumes a request that was held back until a client code existed: when generation reports back,
 * it puts the stored code into the request header and posts the request through the same sender.
 * If generation fails or leaves no code, the handler gets error code 1.
 */
package com.gavin.memedia.http;

import android.text.TextUtils;

import com.gavin.memedia.http.api.ClientCodeGen;
import com.gavin.memedia.http.model.request.MMRequest;
import com.gavin.memedia.util.log.Logger;

/**
 * 获取客户端码后继续发送请求的回调 <br/>
 */
class ClientCodeCallback implements ClientCodeGen.ClientCodeGenListener {

    final RequestSender sender;
    final MMResponseHandler callback;
    final MMRequest request;
    final String url;

    ClientCodeCallback(RequestSender sender,
                       MMResponseHandler callback, MMRequest request, String url) {
        this.sender = sender;
        this.callback = callback;
        this.request = request;
        this.url = url;
    }

    @Override
    public void onSuccess() {
        String clientCode = sender.getClientCode();
        // Success alone does not prove that a code was stored, so an empty value is handled the
        // same way as a failure.
        if (TextUtils.isEmpty(clientCode)) {
            Logger.error("Client Code is emtpy!");
            callback.onError(1, null);
        } else {
            request.header.clientCode = clientCode;
            sender.postRequest(url, request, callback);
        }
    }

    @Override
    public void onError() {
        Logger.warn("Get client code fail.");
        callback.onError(1, null);
    }
}
