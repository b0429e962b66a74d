/*
 * Fetches the detail of one order by its key from /Booking/OrdersDetailedSearchV2 through
 * RequestSender. RewardRecordDetailHandler, built in the constructor and reused for every query,
 * passes the reply to the listener, which must be set first.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordDetail;
import com.gavin.memedia.http.model.request.HttpRewardRecordDetailRequest;

public class RewardRecordDetailApi extends RequestSender<HttpRewardRecordDetailRequest> {

    public static final int UNAUTHORIZED_CODE = 401;
    private static final String ORDERS_DETAIL_PATH = "/Booking/OrdersDetailedSearchV2";
    private final MMResponseHandler<HttpRewardRecordDetail> handler;
    RewardRecordDetailListener listener;

    public RewardRecordDetailApi(Context context) {
        super(context);
        handler = new RewardRecordDetailHandler(this, HttpRewardRecordDetail.class, this.context);
    }

    public void setListener(RewardRecordDetailListener listener) {
        this.listener = listener;
    }

    public void queryOrderDetail(long ordersKey) {
        HttpRewardRecordDetailRequest request = new HttpRewardRecordDetailRequest();
        request.ordersKey = ordersKey;
        sendRequest(ORDERS_DETAIL_PATH, request, handler);
    }

    public interface RewardRecordDetailListener {
        public static final int ERROR_UNKNOWN = -1;

        public void onSuccess(HttpRewardRecordDetail rewardRecordDetail);

        /**
         * errorCode is either the server's non-zero resultCode or a transport error code; message
         * is formatted by getErrorMessage in both cases.
         */
        public void onError(int errorCode, String message);
    }
}
