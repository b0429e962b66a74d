/*
 * Asks the server to generate a client code by posting the default request header as UTF-8 JSON,
 * and tells a listener whether the exchange worked. generateClientCode chooses the transport by
 * thread: on the main thread it posts asynchronously, elsewhere it posts synchronously so the
 * calling thread waits for the outcome. Both paths create a new ClientCodeGenCallback on every
 * call.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.MMResponse;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.util.log.Logger;

import org.json.JSONObject;

/**
 * 获取客户端code
 */
public class ClientCodeGen extends RequestHeaderBuilder {

    public static final String CLIENT_CODE_GEN_PATH = "/Common/ClientCodeGen";

    public interface ClientCodeGenListener {
        void onSuccess();

        void onError();
    }

    public ClientCodeGen(Context context) {
        super(context);
    }

    public void generateClientCode(ClientCodeGenListener listener) {
        // A synchronous post would block the UI thread, so the blocking path is used only for
        // callers on other threads.
        if(isMainThread()){
            sendClientCodeAsync(listener);
        } else {
            sendClientCodeSync(listener);
        }
    }

    private void sendClientCodeAsync(ClientCodeGenListener listener) {
        Logger.logRequest();
        final JSONObject postData = buildDefaultHeader();

        final StringEntity entity = new StringEntity(postData.toString(), "utf-8");
        MMHttpClient.postJsonAsync(context, CLIENT_CODE_GEN_PATH, entity, new ClientCodeGenCallback(MMResponse.class, context, listener));
    }

    private void sendClientCodeSync(ClientCodeGenListener listener) {
        Logger.logRequest();
        final JSONObject postData = buildDefaultHeader();

        final StringEntity entity = new StringEntity(postData.toString(), "utf-8");
        MMHttpClient.postJsonSync(context, CLIENT_CODE_GEN_PATH, entity, new ClientCodeGenCallback(MMResponse.class, context, listener));
    }

    private class ClientCodeGenCallback extends MMResponseHandler<MMResponse> {
        private ClientCodeGenListener listener;

        public ClientCodeGenCallback(Class<MMResponse> clazz, Context context, ClientCodeGenListener listener) {
            super(clazz, context);
            this.listener = listener;
        }

        /**
         * Any response that parses counts as success; the header result code is not examined, and
         * the response body is not passed on.
         */
        @Override
        public void onParsed(int statusCode, Header[] headers, MMResponse response) {
            listener.onSuccess();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            listener.onError();
        }
    }
}
