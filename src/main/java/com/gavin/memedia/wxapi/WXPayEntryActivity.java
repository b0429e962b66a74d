/*
 * Receives WeChat's payment response and turns a pay-type response into a broadcast with action
 * PayActivity.ACTION_WX_PAY_RESULT carrying the SDK's errCode, then closes itself. Launch and
 * relaunch intents both go through the same IWXAPI handleIntent call.
 */
package com.gavin.memedia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gavin.memedia.pay.PayActivity;
import com.gavin.memedia.pay.PayConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this activity (by its fixed name, package.wxapi.WXPayEntryActivity) with the result
 * of a payment started by PayActivity. The result code goes to PayActivity's WxPayReceiver as the
 * int extra "errCode" (0 paid by the user's account, -2 cancelled, else failed); the server still
 * decides whether the order is paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from PayConstants.WX_APP_ID; handleIntent parses the intent and calls onReq or
        // onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, PayConstants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled now when the running
        // activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types send nothing, but every response still finishes the activity below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(PayActivity.ACTION_WX_PAY_RESULT);
            result.putExtra("errCode", resp.errCode);
            sendBroadcast(result);
        }
        finish();
    }
}
