/*
 * Activates one equipment item by sending the user equipment id, equipment id and type to the
 * fixed activation path. The listener is fixed at construction. The response handler keeps a
 * reference back to this object so it can read the package-private listener. A null listener is
 * allowed and means results are dropped.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpEquipmentActivateResponse;
import com.gavin.memedia.http.model.request.HttpEquipmentActivateRequest;

/**
 * @Description: 游戏激活设备
 */
public class EquipmentActivateInterface extends RequestSender<HttpEquipmentActivateRequest> {

    private static final String ACTIVATE_PATH = "/Recreation/userEquipmentActivate";

    private MMResponseHandler<HttpEquipmentActivateResponse> responseHandler;
    /**
     * May be null; EquipmentActivateResponseHandler checks it before every call.
     */
    EquipmentActivateCallback listener = null;

    public interface EquipmentActivateCallback {
        void onSuccess(HttpEquipmentActivateResponse response);

        void onError(String errorMsg);
    }

    public EquipmentActivateInterface(Context context, EquipmentActivateCallback listener) {
        super(context);

        this.listener = listener;
        // Built after the listener is assigned; the handler reads outer.listener only when a reply
        // arrives.
        this.responseHandler = new EquipmentActivateResponseHandler(this, context);
    }

    /**
     * 激活设备
     * 
     * @param userEquipmentId 玩家的设备id
     * @param equipmentId 设备的Id
     * @param type 设备类型
     */
    public void activate(long userEquipmentId, long equipmentId, int type) {
        HttpEquipmentActivateRequest request = new HttpEquipmentActivateRequest();
        request.equipmentId = equipmentId;
        request.userEquipmentId = userEquipmentId;
        request.equipmentType = type;
        // Each call builds a fresh request but reuses the one handler.
        sendRequest(ACTIVATE_PATH, request, responseHandler);
    }
}
