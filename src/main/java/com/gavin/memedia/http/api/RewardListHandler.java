/*
 * Hands the whole parsed reward list to the owning RewardListApi's listener on resultCode 0, and
 * otherwise logs and reports an error code; the listener is called without a null check.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpRewardList;
import com.gavin.memedia.util.log.Logger;

class RewardListHandler extends MMResponseHandler<HttpRewardList> {

    final RewardListApi owner;

    RewardListHandler(RewardListApi owner, Class<HttpRewardList> clazz, Context context) {
        super(clazz, context);
        this.owner = owner;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpRewardList httpRewardList) {
        if (httpRewardList.header.resultCode == 0) {
            owner.listener.onSuccess(httpRewardList);
        } else {
            Logger.debug("RewardInterface：error with invalid resultCode");
            owner.listener.onError(RewardListApi.RewardListListener.ERROR_INVALID_RESULT);
        }

    }

    @Override
    public void onError(int code, String errMsg) {
        Logger.debug("RewardInterface：error with errorCode，" + code);
        // Transport errors forward their code as is, so the listener must tell these apart from
        // ERROR_INVALID_RESULT, which is only used for a non-zero resultCode.
        owner.listener.onError(code);
    }


}
