/*
 * Requests a verification code for a mobile number tied to a reward and relays the handler's
 * lifecycle and result to a VerifyCodeListener. The handler is made once in the constructor. It
 * forwards onStart, onFinish and the result to the listener without null checks, so setListener
 * must be called before requestVerifyCode.
 */
package com.gavin.memedia.http.api;

import android.content.Context;

import com.gavin.memedia.http.RequestSender;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.model.reponse.HttpVerifyCode;
import com.gavin.memedia.http.model.request.HttpVerifyCodeRequest;

/**
 * 验证码Api类
 */
public class VerifyCodeApi extends RequestSender<HttpVerifyCodeRequest>
{
    public static interface VerifyCodeListener
    {

        public abstract void onStart();

        /**
         * Reported for every non-zero server result and for transport errors.
         */
        public abstract void onFailure();

        /**
         * minutes is the code's validity from the server (HttpVerifyCode.expired).
         */
        public abstract void onSuccess(int minutes);

        public abstract void onFinish();

    }

    private final MMResponseHandler<HttpVerifyCode> handler;
    VerifyCodeListener listener;

    public VerifyCodeApi(Context context)
    {
        super(context);
        handler = new VerifyCodeResponseHandler(this, HttpVerifyCode.class, this.context);
    }

    public void setListener(VerifyCodeListener verifyCodeListener)
    {
        listener = verifyCodeListener;
    }

    /**
     * mobilephone and rewardsKey are sent unchanged.
     */
    public void requestVerifyCode(String mobilephone, long rewardsKey)
    {
        HttpVerifyCodeRequest request = new HttpVerifyCodeRequest();
        // codeType is always 2 for requests from this class.
        request.codeType = 2;
        request.mobilephone = mobilephone;
        request.rewardsKey = rewardsKey;
        sendRequest("/Common/VerificationCodeSend", request, handler);
    }
}
