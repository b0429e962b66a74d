/*
 * Builds an order-submission JSON body on top of the default request header and posts it
 * asynchronously to /Booking/OrderSubmit/2v, with OrderSubmitHandler routing the reply to an
 * OrderSubmitListener. The body is assembled field by field from an OrderSubmitParams object
 * rather than through RequestSender. The listener field is package-visible so the handler can
 * reach it and should be set before submitting.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.model.reponse.HttpOrderSubmitResponse;

import org.json.JSONObject;

public class OrderSubmitApi extends RequestHeaderBuilder {

    /**
     * Shared with OrderSubmitHandler, which compares header.resultCode against it to choose
     * onSuccess.
     */
    public static final int OK_CODE = 0; //下单成功
    private static final String ORDER_SUBMIT_PATH = "/Booking/OrderSubmit/2v";
    private MMResponseHandler<HttpOrderSubmitResponse> submitHandler;
    OrderSubmitListener listener;

    public OrderSubmitApi(Context context) {
        super(context);
        submitHandler = new OrderSubmitHandler(this, HttpOrderSubmitResponse.class, this.context);
    }

    public void setListener(OrderSubmitListener listener) {
        this.listener = listener;
    }

    public void submitOrder(OrderSubmitParams params) {
        JSONObject root = buildDefaultHeader();
        try {
            // Params fields are renamed to the server's keys here, e.g. rewardsCount goes out as
            // rewardsCnt and deliveryAddress as delivAddress. With org.json, putting a null String
            // removes the key, so null fields are left out of the body instead of being sent as
            // JSON null.
            root.put("rewardsKey", params.rewardsKey);
            root.put("rewardsCnt", params.rewardsCount);
            root.put("payType", params.payType);
            root.put("orderCash", params.orderCash);
            root.put("orderAmt", params.orderAmount);
            root.put("orderPoints", params.orderPoints);
            root.put("cashGate", params.cashGate);
            root.put("exchangeCode", params.exchangeCode);
            root.put("verifyCode", params.verifyCode);
            root.put("delivAddress", params.deliveryAddress);
            root.put("delivMobile", params.deliveryMobile);
            root.put("delivName", params.deliveryName);
            root.put("delivZip", params.deliveryZip);
            // UTF-8 is named explicitly so non-ASCII delivery names and addresses are encoded as
            // UTF-8 rather than the entity's default charset.
            StringEntity entity = new StringEntity(root.toString(), "utf-8");
            MMHttpClient.postJsonAsync(context, ORDER_SUBMIT_PATH, entity, submitHandler);
        } catch (Exception e) {
            if (null != listener) {
                listener.onError(OrderSubmitListener.ERROR_UNKNOWN, null);
            }
        }
    }

    public interface OrderSubmitListener {
        public static final int ERROR_UNKNOWN = -1;

        public void onSuccess(HttpOrderSubmitResponse orderSubmitResponse);

        public void onError(int errorCode, String errorMsg);
    }

    /**
     * Plain value holder copied into the request JSON by submitOrder; amounts and points are ints
     * and the reward key is a long.
     */
    public static class OrderSubmitParams {
        public long rewardsKey;
        public int rewardsCount;
        public int payType;
        public int orderCash;
        public int orderAmount;
        public int orderPoints;
        public String cashGate;
        public String exchangeCode;
        public String verifyCode;
        public String deliveryAddress;
        public String deliveryMobile;
        public String deliveryName;
        public String deliveryZip;
    }
}
