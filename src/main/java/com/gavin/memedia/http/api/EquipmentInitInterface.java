/*
 * Requests the equipment list with a request that has no fields set, sent to the fixed init path,
 * and parses replies through EquipmentInitResponseHandler. The one-argument constructor leaves the
 * listener null, in which case replies are dropped. The listener field is package-private so the
 * handler can read it.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpEquipmentInitResponse;
import com.gavin.memedia.http.model.request.HttpEquipmentInitRequest;

/**
 * @Description: 游戏列表信息接口
 */
public class EquipmentInitInterface extends RequestSender<HttpEquipmentInitRequest> {

    private static final String INIT_PATH = "/Recreation/Equipment";

    EquipmentInitCallback listener;

    private MMResponseHandler<HttpEquipmentInitResponse> responseHandler;

    public interface EquipmentInitCallback {
        void onSuccess(HttpEquipmentInitResponse response);

        void onError(String errorMsg);
    }

    public EquipmentInitInterface(Context context) {
        this(context, null);
    }

    public EquipmentInitInterface(Context context, EquipmentInitCallback listener) {
        super(context);
        // The handler is created before the listener is assigned; this works because it reads
        // outer.listener only when a reply arrives.
        this.responseHandler = new EquipmentInitResponseHandler(this, context);
        this.listener = listener;
    }

    public void requestInit() {
        HttpEquipmentInitRequest request = new HttpEquipmentInitRequest();
        // Each call sends a new empty request through the same handler.
        sendRequest(INIT_PATH, request, responseHandler);
    }
}
