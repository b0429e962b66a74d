/*
 * Runs one payment described by a serialized PayInfo extra. It uses WeChat when payType is
 * PAY_TYPE_WX and Alipay otherwise, then confirms the outcome with the server through
 * PayResultQueryApi. A WeChat outcome arrives as a broadcast to WxPayReceiver; an Alipay outcome
 * arrives from AlipayTask through PayHandler. Both paths lead to queryPayResult, and
 * PayQueryListener either retries after a delay or shows a failure. showPayResult animates an
 * icon, and one second later PayHandler calls finishWithSuccess or finishWithFailure. The
 * package-private fields payInfo, handler, queryCount and isPayStarted are shared with these
 * helper classes.
 */
package com.gavin.memedia.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gavin.memedia.PlaceOrderFragment;
import com.gavin.memedia.R;
import com.gavin.memedia.TrackedActivity;
import com.gavin.memedia.http.api.PayResultQueryApi;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.RewardRecordDetailExtra;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends TrackedActivity {
    public static final String EXTRA_PAY_INFO = "pay_info";

    public static final String ACTION_WX_PAY_RESULT = "com.gavin.memedia.action_wx_pay_result";
    /**
     * Used both as the default activity result code and as the failure flag passed to
     * showPayResult; any other value means success.
     */
    private static final int RESULT_FAILED = 0;

    private Context activityContext;
    private ProgressBar loadingBar;
    private TextView messageView;
    private ImageView successIcon;
    private ImageView failIcon;

    /**
     * Set on every onPause, such as when the payment app takes the foreground, and cleared when
     * the WeChat result broadcast arrives. onResume and the back button check it.
     */
    boolean isPayStarted = false;
    /**
     * PayHandler matches these message codes by the same literal values: 1 runs another query, 3
     * finishes with success, 4 finishes with failure.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_SUCCESS_ALIAS = 3;
    private static final int MSG_FINISH_FAILURE = 4;
    private static final int MAX_QUERY_COUNT = 3;
    private static final long QUERY_INTERVAL_MS = 5000;

    private PayResultQueryApi payService;
    PayInfo payInfo;
    /**
     * The Handler is created along with the activity, so it is bound to the main thread's Looper.
     * Messages posted from AlipayTask's thread are therefore handled on the UI thread.
     */
    Handler handler = new PayHandler(this);
    /**
     * Counts server queries. PayQueryListener retries only while this is at most 3.
     */
    int queryCount = 0;
    private IWXAPI wxApi;

    private PayResultQueryApi.PayResultListener payCallback = new PayQueryListener(this);

    /**
     * These static bridges let the helper classes in this package reach the private display
     * methods.
     */
    static void showMessage(PayActivity activity, int messageId) {
        activity.setMessageRes(messageId);
    }

    static void showResult(PayActivity activity, int result, String message) {
        activity.showPayResult(result, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        Bundle extras = getIntent().getExtras();
        // With missing extras the screen finishes before any view or payInfo is set. That leaves
        // payInfo null, so the null guards elsewhere skip their work.
        if (extras == null) {
            showDataError();
            return;
        }

        Serializable payInfoObj = extras.getSerializable(EXTRA_PAY_INFO);
        if (payInfoObj == null) {
            showDataError();
            return;
        }

        this.activityContext = this;
        this.loadingBar = (ProgressBar) findViewById(R.id.bar_loading);
        this.messageView = (TextView) findViewById(R.id.tv_pd_message);
        this.successIcon = (ImageView) findViewById(R.id.iv_pay_result_right);
        this.failIcon = (ImageView) findViewById(R.id.iv_pay_result_wrong);

        this.payInfo = (PayInfo) payInfoObj;
        this.payService = new PayResultQueryApi(activityContext);
        payService.setListener(payCallback);

        // The receiver is registered before the request is sent, so the result broadcast can be
        // received.
        if (PayConstants.PAY_TYPE_WX.equals(payInfo.payType)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_WX_PAY_RESULT);
            registerReceiver(wxResultReceiver, filter);

            this.wxApi = WXAPIFactory.createWXAPI(activityContext, null);
            wxApi.registerApp(PayConstants.WX_APP_ID);
            startWxPay();
        } else {
            startAlipayPay();
        }

        // The result stays RESULT_FAILED unless a finish method replaces it with RESULT_OK.
        setResult(RESULT_FAILED);
    }

    private BroadcastReceiver wxResultReceiver = new WxPayReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        Logger.c();
        // On returning from WeChat after a pause, the server is queried even if no broadcast
        // arrived. The first onResume after onCreate does not query, because isPayStarted is still
        // false.
        if (payInfo != null && isPayStarted && PayConstants.PAY_TYPE_WX.equals(payInfo.payType)) {
            queryPayResult();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.c();
        isPayStarted = true;
    }

    /**
     * PayTask.pay blocks, so it runs on a new thread; its answer comes back through the handler as
     * message 0.
     */
    private void startAlipayPay() {
        setMessageRes(R.string.wait_to_start_alipay);
        Runnable payRunnable = new AlipayTask(PayActivity.this);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startWxPay() {
        setMessageRes(R.string.wait_to_start_wxpay);
        try {
            // payParams must be a JSON object with every field PayReq needs. A missing field
            // throws JSONException, which shows a failure result, and no request is sent.
            JSONObject json = new JSONObject(payInfo.payParams);
            PayReq request = new PayReq();
            request.appId = json.getString("appid");
            request.partnerId = json.getString("partnerid");
            request.prepayId = json.getString("prepayid");

            request.packageValue = json.getString("package");
            request.nonceStr = json.getString("noncestr");
            request.sign = json.getString("sign");
            request.timeStamp = json.getString("timestamp");
            // Hands the request to WeChat. The outcome arrives later as an ACTION_WX_PAY_RESULT
            // broadcast.
            wxApi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.a(e);
            showPayResult(RESULT_FAILED, "数据错误");
        }
    }

    /**
     * Does nothing when there is no order number. Otherwise it counts the attempt before sending
     * it, and the answer goes to payCallback.
     */
    public void queryPayResult() {
        if (payInfo != null && !TextUtils.isEmpty(payInfo.orderNo)) {
            queryCount++;
            payService.queryPayResult(payInfo.orderNo);
        }
    }

    private void showDataError() {
        ToastUtils.showShortToast(this, "数据错误");
        finish();
    }

    /**
     * Hides the spinner, shows the message, and starts the matching icon animation; the icon's
     * background must be an AnimationDrawable. After a one-second pause, message 4 or 3 finishes
     * the screen.
     */
    private void showPayResult(int result, String message) {
        Logger.c("message:" + message);
        if (payInfo == null)
            return;
        loadingBar.setVisibility(View.GONE);
        setMessageText(message);
        if (result == RESULT_FAILED) {
            failIcon.setVisibility(View.VISIBLE);
            ((AnimationDrawable) failIcon.getBackground()).start();
            handler.sendEmptyMessageDelayed(MSG_FINISH_FAILURE, 1000);
        } else {
            successIcon.setVisibility(View.VISIBLE);
            ((AnimationDrawable) successIcon.getBackground()).start();
            handler.sendEmptyMessageDelayed(MSG_SUCCESS_ALIAS, 1000);
        }
    }

    /**
     * When channel is 5, a local purchase-done broadcast goes out first. The reward pay way
     * broadcasts the exchange action, opens the record detail and returns RESULT_OK with no data.
     * Any other pay way returns pay_result=1 and opens the record list.
     */
    final void finishWithSuccess() {
        Logger.c();
        if (payInfo == null) {
            return;
        }

        if (payInfo.channel == 5) {
            LocalBroadcastManager.getInstance(activityContext).sendBroadcast(PlaceOrderFragment.createPurchaseDoneIntent());
        }

        if (payInfo.payWay == PayConstants.PAY_WAY_REWARD) {
            Intent intent = new Intent();
            intent.setAction("com.gavin.memedia.RewardExchangeSuccessAction");
            sendBroadcast(intent);

            RewardRecordDetailExtra extra = new RewardRecordDetailExtra();
            extra.setRecordId(payInfo.rewardId);
            Navigator.getNavigator(activityContext).openRewardRecordDetail(activityContext, extra);
            setResult(Activity.RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("pay_result", 1);
            setResult(Activity.RESULT_OK, intent);

            Navigator.getNavigator(activityContext).openRewardRecordList(activityContext);
        }
        finish();
    }

    /**
     * Also returns RESULT_OK, so callers must read the pay_result extra (0 here). The reward pay
     * way does the same broadcast and navigation as a success.
     */
    final void finishWithFailure() {
        Logger.c("payWay:" + payInfo.payWay);
        if (payInfo != null) {
            setResult(Activity.RESULT_OK);
            if (payInfo.payWay == PayConstants.PAY_WAY_REWARD) {
                Intent intent = new Intent();
                intent.setAction("com.gavin.memedia.RewardExchangeSuccessAction");
                sendBroadcast(intent);

                RewardRecordDetailExtra extra = new RewardRecordDetailExtra();
                extra.setRecordId(payInfo.rewardId);
                Navigator.getNavigator(activityContext).openRewardRecordDetail(activityContext, extra);
            } else {
                Intent intent = new Intent();
                intent.putExtra("pay_result", 0);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Views are bound only after the extras pass their checks, so these setters tolerate a null
     * view.
     */
    private void setMessageRes(int messageId) {
        if (messageView != null) {
            messageView.setText(messageId);
        }
    }

    private void setMessageText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    private void releaseWxAndReceiver() {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        // The receiver is registered only on the WeChat path. Unregistering on the Alipay path
        // throws, and the exception is caught here.
        try {
            unregisterReceiver(wxResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back never closes the screen directly. Once payment has started, queryCount is forced to 4,
     * so queryPayResult raises it to 5. A failed answer then shows failure at once, because 5 is
     * greater than 3.
     */
    @Override
    public void onBackPressed() {
        Logger.c("mIsStartPay:" + isPayStarted);
        if (isPayStarted) {
            queryCount = 4;
            queryPayResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.c();
        releaseWxAndReceiver();
        // Clears pending query and finish messages so none of them runs on the destroyed activity.
        handler.removeMessages(MSG_SUCCESS);
        handler.removeMessages(MSG_SUCCESS_ALIAS);
        handler.removeMessages(MSG_FINISH_FAILURE);
    }
}
