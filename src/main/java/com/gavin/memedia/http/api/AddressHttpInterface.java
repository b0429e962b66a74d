/*
 * Builds an address query and sends it with the inherited sendRequest to the fixed query path. A
 * single AddressListHandler, created in the constructor, parses every reply into HttpAddressList.
 * The handler is given this object so it can reach the package-private listener, which callers set
 * through setListener before querying.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpAddressList;
import com.gavin.memedia.http.model.request.HttpAddressRequest;

import java.util.List;

/**
 * @Description: 查询地址列表
 */
public class AddressHttpInterface extends RequestSender<HttpAddressRequest> {
    private static final String QUERY_ADDRESS_PATH = "/Common/QueryAddress";

    private final MMResponseHandler<HttpAddressList> responseHandler;
    /**
     * Package-private so the handler in this package can read it; it stays null until setListener
     * is called.
     */
    AddressCallback listener;

    public interface AddressCallback {
        public static final int INVALID_VALUE = -1;

        void onSuccess(List<HttpAddressList.Address> addressList);

        void onFail(int errorCode);
    }

    public void setListener(AddressCallback listener) {
        this.listener = listener;
    }

    public AddressHttpInterface(Context context) {
        super(context);
        responseHandler = new AddressListHandler(this, HttpAddressList.class, context);
    }

    /**
     * 查询地址
     *
     * @param queryType 查询类型
     * @param ids 查询id，查询类型为0时不使用
     */
    public void queryAddress(int queryType, long ids) {

        HttpAddressRequest request = new HttpAddressRequest();
        request.type = queryType;
        // 类型为0时不需设置searchId
        if (queryType != 0) {
            request.searchId = ids;
        }
        // Each call builds a fresh request but reuses the one handler created in the constructor.
        sendRequest(QUERY_ADDRESS_PATH, request, responseHandler);
    }

}
