/*
 * Queries equipment by type, one page at a time, on the fixed sub-list path.
 * EquipmentSearchResponseHandler forwards the replies to the listener. The listener is given at
 * construction or left null by the one-argument constructor; with null, replies are dropped.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpEquipmentSearchResponse;
import com.gavin.memedia.http.model.request.HttpEquipmentSearchRequest;

/**
 * @Description: 获取游戏列表接口
 */
public class EquipmentSearchInterface extends RequestSender<HttpEquipmentSearchRequest> {

    private static final String SEARCH_PATH = "/Recreation/EquipmentSub";

    /**
     * Declared with a raw type; the instance built in the constructor parses
     * HttpEquipmentSearchResponse.
     */
    private MMResponseHandler responseHandler;
    EquipmentSearchCallback listener;

    public interface EquipmentSearchCallback {
        void onSuccess(HttpEquipmentSearchResponse response);

        void onError(String errorMsg);
    }

    public EquipmentSearchInterface(Context context) {
        this(context, null);
    }

    public EquipmentSearchInterface(Context context, EquipmentSearchCallback listener) {
        super(context);
        this.listener = listener;
        // The handler reads outer.listener only when a reply arrives.
        this.responseHandler = new EquipmentSearchResponseHandler(this, context);
    }

    /**
     * 按类型分页查询设备
     */
    public void search(int type, int pageId) {
        HttpEquipmentSearchRequest request = new HttpEquipmentSearchRequest();
        request.page = pageId;
        request.type = type;
        // Each search builds a fresh request and reuses the same handler.
        sendRequest(SEARCH_PATH, request, responseHandler);
    }
}
