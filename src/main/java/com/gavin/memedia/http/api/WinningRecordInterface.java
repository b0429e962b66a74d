/*
 * Offers two independent queries on the user's wins: a page of records, and the detail of one
 * record. Each posts to its own path with a new anonymous handler per call. Both read the reply
 * the same way: the header code is compared to the response type's own SUCCESS_CODE, a match hands
 * over the parsed response, and any other code or a transport error gives onFailure the text from
 * getErrorMessage. The class keeps no state besides the inherited context, so the two queries may
 * be used in any order.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.model.reponse.HttpWinningDetail;
import com.gavin.memedia.http.model.reponse.HttpWinningRecord;
import com.gavin.memedia.http.model.request.HttpWinningDetailRequest;
import com.gavin.memedia.http.model.request.HttpWinningRecordRequest;
import com.gavin.memedia.http.model.request.MMRequest;

import cz.msebera.android.httpclient.Header;

/**
 * The user's promotion (activity) wins: one page of the list, or one win in full.
 */
public class WinningRecordInterface extends RequestSender<MMRequest> {

    private static final String WINNING_RECORD_PATH = "/Activity/WinningRecord";
    private static final String WINNING_DETAIL_PATH = "/Activity/WinningDetail";

    public interface WinningRecordCallback {
        void onSuccess(HttpWinningRecord records);

        void onFailure(String message);
    }

    public interface WinningDetailCallback {
        void onSuccess(HttpWinningDetail detail);

        void onFailure(String message);
    }

    public WinningRecordInterface(Context context) {
        super(context);
    }

    /**
     * pageIndex goes into the request unchanged, and the callback is used without a null check, so
     * one must be given.
     */
    public void queryRecords(int pageIndex, final WinningRecordCallback callback) {
        HttpWinningRecordRequest request = new HttpWinningRecordRequest();
        request.pageIndex = pageIndex;
        sendRequest(WINNING_RECORD_PATH, request, new MMResponseHandler<HttpWinningRecord>(HttpWinningRecord.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpWinningRecord response) {
                // Each response type has its own SUCCESS_CODE constant, and the two are compared
                // separately.
                if (response.header.resultCode == HttpWinningRecord.SUCCESS_CODE) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(getErrorMessage(response.header.resultText));
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(getErrorMessage(message));
            }
        });
    }

    /**
     * winRecordId is sent unchanged. As with queryRecords, the callback must not be null, and the
     * code of a failed reply is not passed on.
     */
    public void queryDetail(int winRecordId, final WinningDetailCallback callback) {
        HttpWinningDetailRequest request = new HttpWinningDetailRequest();
        request.winRecordId = winRecordId;
        sendRequest(WINNING_DETAIL_PATH, request, new MMResponseHandler<HttpWinningDetail>(HttpWinningDetail.class, context) {
            @Override
            public void onParsed(int statusCode, Header[] headers, HttpWinningDetail response) {
                if (response.header.resultCode == HttpWinningDetail.SUCCESS_CODE) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(getErrorMessage(response.header.resultText));
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onFailure(getErrorMessage(message));
            }
        });
    }
}
