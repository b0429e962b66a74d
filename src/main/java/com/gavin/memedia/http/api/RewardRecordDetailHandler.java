/*
 * Passes the parsed order detail to the owning RewardRecordDetailApi's listener on resultCode 0;
 * otherwise it logs and forwards the server's resultCode with its formatted resultText.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordDetail;
import com.gavin.memedia.util.log.Logger;

class RewardRecordDetailHandler extends MMResponseHandler<HttpRewardRecordDetail> {

    final RewardRecordDetailApi owner;

    RewardRecordDetailHandler(RewardRecordDetailApi owner, Class<HttpRewardRecordDetail> clazz, Context context) {
        super(clazz,context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int statusCode, Header[] headers, HttpRewardRecordDetail orderDetail) {
        if(orderDetail.header.resultCode == 0){
            owner.listener.onSuccess(orderDetail);
        } else {
            Logger.debug("RewardRecordDetailInterface：error with invalid resultCode");
            owner.listener.onError(orderDetail.header.resultCode,getErrorMessage(orderDetail.header.resultText));
        }
    }

    @Override
    public void onError(int code, String errMsg) {
        // Transport failures take the same onError path, so a listener sees server codes and
        // transport codes through one method.
        Logger.debug("RewardRecordDetailInterface：error with errorCode，" + code);
        owner.listener.onError(code, getErrorMessage(errMsg));
    }
}
