/*
 * Routes the reward record list response to the listener of its RewardRecordListApi. With
 * resultCode 0 the listener gets the order list and the record count from the response. Any other
 * code goes to onError with that code and the text passed through getErrorMessage. Transport
 * errors go to onError with their status. Nothing is reported while the listener is null.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordList;

/**
 * 积分订单列表接口回调
 * @see RewardRecordListApi
 */
class RewardRecordListHandler extends MMResponseHandler<HttpRewardRecordList>
{
    final RewardRecordListApi owner;

    RewardRecordListHandler(RewardRecordListApi ownerApi, Class<HttpRewardRecordList> clazz, Context context)
    {
        super(clazz, context);
        owner = ownerApi;
    }

    @Override
    public void onParsed(int i, Header[] headers, HttpRewardRecordList response)
    {
        if(response.header.resultCode == 0)
        {
            if(owner.listener != null)
                owner.listener.onSuccess(response.orders, response.recordCount);
        } else
        if(owner.listener != null)
            owner.listener.onError(response.header.resultCode, getErrorMessage(response.header.resultText));
    }

    @Override
    public void onError(int i, String s)
    {
        if(owner.listener != null)
            owner.listener.onError(i, getErrorMessage(s));
    }
}
