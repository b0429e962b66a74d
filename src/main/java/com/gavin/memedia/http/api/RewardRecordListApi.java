/*
 * Queries one page of orders by posting pageIndex, on top of the default header, to
 * /Booking/OrdersSearch. RewardRecordListHandler, built once in the constructor, delivers the
 * results. The listener's onSuccess takes the records together with a page index, so the caller
 * can tell which page arrived.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.R;
import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordList;

import java.util.List;

import org.json.JSONObject;

public class RewardRecordListApi extends RequestHeaderBuilder {

    public static final int UNAUTHORIZED_CODE = 401;
    private static final String ORDERS_SEARCH_PATH = "/Booking/OrdersSearch";
    private MMResponseHandler<HttpRewardRecordList> recordHandler;
    RewardRecordListListener listener;

    public RewardRecordListApi(Context context) {
        super(context);
        recordHandler = new RewardRecordListHandler(this, HttpRewardRecordList.class, this.context);
    }

    public void setListener(RewardRecordListListener listener) {
        this.listener = listener;
    }

    public void queryOrders(int pageIndex) {
        JSONObject root = buildDefaultHeader();
        try {
            root.put("pageIndex", pageIndex);
            // No charset is given, so the entity uses the StringEntity default.
            StringEntity entity = new StringEntity(root.toString());
            MMHttpClient.postJsonAsync(context, ORDERS_SEARCH_PATH, entity, recordHandler);
        } catch (Exception e) {
            if (null != listener) {
                listener.onError(RewardRecordListListener.ERROR_UNKNOWN, context.getString(R.string.fail));
            }
        }
    }

    public interface RewardRecordListListener {
        public static final int ERROR_UNKNOWN = -1;

        public void onSuccess(List<HttpRewardRecordList.HttpRewardRecord> rewardRecords, int pageIndex);

        public void onError(int errorCode,String message);
    }
}
