/*
 * Robolectric tests that run an order from the order page (PlaceOrderActivity) through PayActivity
 * to the order record screens, against the server that StandInServerRule provides. The helpers
 * must be called in order: log in through RewardMallTest.login, then openOrderPage, then
 * optionally enterCode and chooseChannel, then submit, which returns whatever activity the page
 * started. The field page holds the order page for the helpers after it, and record holds the
 * record screen's controller so a test can pause and resume it. cashOrder skips the order page and
 * posts straight to the server, and openRecord then shows that order. Alipay's result is set per
 * test through the static PayTask hook and cleared after each test.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.gavin.memedia.http.model.reponse.HttpRewardDetail;
import com.gavin.memedia.params.CommonWebViewExtra;
import com.gavin.memedia.params.PlaceOrderExtra;
import com.gavin.memedia.params.RewardRecordDetailExtra;
import com.gavin.memedia.pay.PayActivity;
import com.gavin.memedia.pay.PayInfo;
import com.gavin.memedia.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Placing an order (points, SMS code, pay channel, address) and paying its cash part. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * The rule wraps every test; its server field is what the tests read verification codes from
     * and mark orders paid on.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openOrderPage; enterCode, chooseChannel and submit all read it, so they fail with a
     * null page if called first.
     */
    PlaceOrderActivity page;

    @After
    public void resetAlipay() {
        // Clears the status set through PayTask's static hook so a status chosen by one test
        // cannot reach the next.
        PayTask.setResultStatusForTesting(null);
    }

    /** Opens the order page with the reward detail the server gives, as BuyClickListener does. */
    void openOrderPage(long rewardId) throws Exception {
        // The detail is the server's own RewardDetailSearch answer parsed with Gson, so the page
        // gets the prices and fields the server holds for that reward id.
        HttpRewardDetail detail = new Gson().fromJson(RewardMallTest.post("/Reward/RewardDetailSearch/3v",
                "{\"rewardsKey\":" + rewardId + "}"), HttpRewardDetail.class);
        Intent intent = new Intent(app, PlaceOrderActivity.class).putExtra(PlaceOrderExtra.KEY, PlaceOrderExtra.of(detail));
        // setup() runs the activity through create, start and resume, so its views exist before
        // the helpers look them up.
        page = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
    }

    void enterCode() throws Exception {
        // The code from before the request is kept so the wait below can tell that a new code was
        // issued; comparing against nothing would let an old code pass.
        String registerCode = server.server.verificationCode(RewardMallTest.PHONE);
        page.findViewById(R.id.get_order_verify_code).performClick();
        // Both conditions are needed: the server's code must have changed and the page's toast
        // must be up, so the code typed next is the one just sent.
        StandInServerRule.await(() -> !registerCode.equals(server.server.verificationCode(RewardMallTest.PHONE))
                && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
        ((EditText) page.findViewById(R.id.order_verify_code)).setText(server.server.verificationCode(RewardMallTest.PHONE));
    }

    /**
     * The index is a child position in pay_container; in these tests position 1 leads to
     * PayActivity with Alipay and position 0 stops at the WeChat install check.
     */
    void chooseChannel(int index) {
        ((ViewGroup) page.findViewById(R.id.pay_container)).getChildAt(index).performClick();
    }

    /**
     * Returns the started activity, or null when the request ends with the button enabled again
     * and nothing started, as for a refused code.
     */
    Intent submit() throws Exception {
        page.findViewById(R.id.to_pay_button).performClick();
        // peek does not take the intent off the queue, so the get below still returns it; the wait
        // also ends when the button is enabled again without a start.
        StandInServerRule.await(() -> page.findViewById(R.id.to_pay_button).isEnabled()
                || shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void pointsOrderOpensRecordAndAsksEquipmentSync() throws Exception {
        RewardMallTest.login(server, 2500);
        List<Intent> done = new ArrayList<>();
        // Registered before the order is placed so the purchase-done broadcast is caught; the test
        // expects exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent);
            }
        }, PlaceOrderFragment.createPurchaseDoneFilter());
        // Reward 104 is submitted with no code typed and no channel chosen, and it still goes
        // straight to the record screen.
        openOrderPage(104);
        assertEquals(RewardRecordDetailActivity.class.getName(), submit().getComponent().getClassName());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(1, done.size());
    }

    /** Points and cash with an SMS code: the server's code goes with the order, the cash part to Alipay. */
    Intent orderWithAlipay() throws Exception {
        // Shared by both Alipay tests; it returns the PayActivity intent unstarted so each test
        // can set Alipay's status and the server's paid state first.
        RewardMallTest.login(server, 2500);
        openOrderPage(102);
        enterCode();
        chooseChannel(1);
        Intent pay = submit();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    PayActivity pay(Intent intent) throws Exception {
        // Main-looper time moves on one second per poll so the activity's delayed work runs until
        // it finishes.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        StandInServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.isFinishing();
        });
        return activity;
    }

    @Test
    public void alipayLeavesOrderUnpaid() throws Exception {
        // No status is set through PayTask here, so the payment ends unpaid and the failure icon
        // shows.
        PayActivity activity = pay(orderWithAlipay());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pay_result_wrong).getVisibility());
        // An unpaid exchange still opens its record, which shows it waiting for payment.
        assertEquals(RewardRecordDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayPaidOnlyWhenServerConfirms() throws Exception {
        Intent intent = orderWithAlipay();
        PayTask.setResultStatusForTesting("9000");
        // The order number comes from the PayInfo the page built, so the server marks exactly the
        // order PayActivity will ask about.
        server.server.setPaid(((PayInfo) intent.getSerializableExtra(PayActivity.EXTRA_PAY_INFO)).orderNo);
        PayActivity activity = pay(intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pay_result_right).getVisibility());
    }

    @Test
    public void wrongCodeIsRefusedByServer() throws Exception {
        RewardMallTest.login(server, 2500);
        openOrderPage(102);
        enterCode();
        ((EditText) page.findViewById(R.id.order_verify_code)).setText("000000".equals(server.server.verificationCode(RewardMallTest.PHONE)) ? "111111" : "000000");
        chooseChannel(1);
        // null because the refused request enables the button again without starting any activity.
        assertNull(submit());
        // The error toast is waited for, as it need not be up when submit returns.
        StandInServerRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatWithoutAppStopsAtCheck() throws Exception {
        RewardMallTest.login(server, 2500);
        openOrderPage(102);
        enterCode();
        chooseChannel(0);
        page.findViewById(R.id.to_pay_button).performClick();
        // Read right after the click with no wait, so the install check runs on the click, before
        // any request.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void goodsNeedAnAddress() throws Exception {
        RewardMallTest.login(server, 0);
        openOrderPage(103);
        // The click is made only after the address lookup ends, so the test checks the empty
        // address and not a lookup still running.
        StandInServerRule.await(() -> ((PlaceOrderFragment) page.currentFragment).addressFetched);
        page.findViewById(R.id.to_pay_button).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
    }

    /** An order the server took from the logged-in user: reward 102 paid wholly in cash through Alipay. */
    JsonObject cashOrder() throws Exception {
        // orderAmt and orderCash are both 3000, so the whole amount is cash.
        return cashOrder("\"rewardsKey\":102,\"orderAmt\":3000,\"orderCash\":3000");
    }

    /** An order of one piece with these fields, paid wholly in cash through Alipay. */
    JsonObject cashOrder(String fields) throws Exception {
        // A code is requested with codeType 2 before the submit, because the submit sends the
        // server's current code for the phone.
        RewardMallTest.login(server, 0);
        RewardMallTest.post("/Common/VerificationCodeSend", "{\"header\":{\"userToken\":\"" + AppUtils.getToken2(app)
                + "\"},\"mobilephone\":\"" + RewardMallTest.PHONE + "\",\"codeType\":2}");
        return RewardMallTest.post("/Booking/OrderSubmit/2v", "{\"header\":{\"userToken\":\"" + AppUtils.getToken2(app)
                + "\"}," + fields + ",\"rewardsCnt\":1,\"orderPoints\":0,\"cashGate\":\"002\",\"verifyCode\":\""
                + server.server.verificationCode(RewardMallTest.PHONE) + "\"}");
    }

    /**
     * Kept so countdownGoesOnAfterPause can drive the record screen's lifecycle.
     */
    ActivityController<RewardRecordDetailActivity> record;

    OrderRecordDetailFragment openRecord(JsonObject order) throws Exception {
        RewardRecordDetailExtra extra = new RewardRecordDetailExtra();
        // The record id is the orderKey from the server's submit answer.
        extra.setRecordId(order.get("orderKey").getAsLong());
        Intent intent = new Intent(app, RewardRecordDetailActivity.class).putExtra(RewardRecordDetailExtra.KEY, extra);
        record = Robolectric.buildActivity(RewardRecordDetailActivity.class, intent).setup();
        RewardRecordDetailActivity activity = record.get();
        OrderRecordDetailFragment fragment = (OrderRecordDetailFragment) activity.currentFragment;
        // The detail container becomes visible once the record has loaded, so tests start from a
        // filled screen.
        StandInServerRule.await(() -> fragment.getView().findViewById(R.id.order_detail_container).getVisibility() == View.VISIBLE);
        return fragment;
    }

    @Test
    public void recordListShowsOrders() throws Exception {
        cashOrder();
        RewardRecordListActivity activity = Robolectric.buildActivity(RewardRecordListActivity.class,
                new Intent(app, RewardRecordListActivity.class)).setup().get();
        RewardRecordFragment fragment = (RewardRecordFragment) activity.currentFragment;
        // One record is expected, as cashOrder placed a single order for the freshly logged-in
        // user.
        StandInServerRule.await(() -> fragment.records.size() == 1);
        assertEquals("电影兑换券", fragment.records.get(0).rewardName);
        assertEquals(19, fragment.records.get(0).newStatus);
    }

    @Test
    public void unpaidRecordCountsDownAndCloses() throws Exception {
        OrderRecordDetailFragment fragment = openRecord(cashOrder());
        assertEquals("电影兑换券", ((TextView) fragment.getView().findViewById(R.id.order_name)).getText().toString());
        assertEquals(View.VISIBLE, fragment.retryOrderLayout.getVisibility());

        fragment.retryOrderLayout.findViewById(R.id.close_order).performClick();
        // btn_left is the dialog button that confirms closing; the cancel toast and the finishing
        // activity follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        StandInServerRule.await(() -> fragment.getActivity().isFinishing());
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownEndHidesPayActions() throws Exception {
        OrderRecordDetailFragment fragment = openRecord(cashOrder());
        // Sixteen minutes of main-looper time run the countdown to its end, after which neither
        // the retry actions nor the expired text shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(View.GONE, fragment.retryOrderLayout.getVisibility());
        assertEquals(View.GONE, fragment.orderExpiredText.getVisibility());
    }

    @Test
    public void countdownGoesOnAfterPause() throws Exception {
        OrderRecordDetailFragment fragment = openRecord(cashOrder());
        // After pause and resume the fragment must hold a countdown handler again before time is
        // moved on, so the countdown still reaches its end.
        record.pause().resume();
        StandInServerRule.await(() -> fragment.countdownHandler != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(View.GONE, fragment.retryOrderLayout.getVisibility());
    }

    @Test
    public void reloadedUnpaidRecordCountsDownOncePerSecond() throws Exception {
        OrderRecordDetailFragment fragment = openRecord(cashOrder());
        // The old detail object is kept so the wait can see the reload replace it.
        Object first = fragment.detail;
        fragment.onRetry(); // the detail is reloaded, and its countdown set up again
        StandInServerRule.await(() -> fragment.detail != first);
        int left = fragment.timeOutSeconds;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Exactly one tick per second after the reload: with timeOutSeconds at 890, ten seconds
        // later it must be 880, and a second timer left running would make it 870.
        assertEquals(left - 10, fragment.timeOutSeconds);
    }

    @Test
    public void paidCouponRecordShowsCode() throws Exception {
        JsonObject order = cashOrder();
        // Marked paid before the record opens, so the record loads as paid.
        server.server.setPaid(order.get("orderNum").getAsString());
        OrderRecordDetailFragment fragment = openRecord(order);
        assertEquals(View.GONE, fragment.retryOrderLayout.getVisibility());
        TextView code = (TextView) fragment.getView().findViewById(R.id.coupon_code);
        assertTrue(code.getText().toString().startsWith("SN"));
    }

    @Test
    public void paidGoodsRecordOpensLogisticsAndAfterSalePages() throws Exception {
        // Built as a JSON string, then Gson.toJson quotes and escapes it, so delivAddress is a
        // JSON string that itself holds JSON.
        String address = "{\"province\":\"上海市\",\"city\":\"上海市\",\"district\":\"黄浦区\",\"address\":\"中山路18号\"}";
        JsonObject order = cashOrder("\"rewardsKey\":103,\"orderAmt\":5990,\"orderCash\":5990,\"delivName\":\"张三\","
                + "\"delivMobile\":\"" + RewardMallTest.PHONE + "\",\"delivAddress\":" + new Gson().toJson(address));
        server.server.setPaid(order.get("orderNum").getAsString());
        OrderRecordDetailFragment fragment = openRecord(order);

        fragment.getView().findViewById(R.id.view_logistics_info).performClick();
        // The logistics page is started through the application context, so it is read from the
        // application's shadow, and its content must show the delivery address.
        assertTrue(page(shadowOf(app).getNextStartedActivity()).contains("，寄往 上海市 黄浦区 中山路18号</p>"));
        fragment.getView().findViewById(R.id.customer_service_button).performClick();
        // The after-sale page must name the order's number.
        assertTrue(page(shadowOf(app).getNextStartedActivity()).contains("订单 " + order.get("orderNum").getAsString() + " 的售后"));
    }

    /** The page the web view screen started by this intent loads. */
    static String page(Intent intent) throws Exception {
        CommonWebViewExtra extra = (CommonWebViewExtra) intent.getSerializableExtra(CommonWebViewExtra.KEY);
        // The web view screen's URL is opened directly; try-with-resources closes the stream.
        try (InputStream in = new URL(extra.getUrl()).openStream()) {
            // With "\A" as delimiter the whole stream is one token; an empty page makes next()
            // throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void retryPayUnpaidReenablesActions() throws Exception {
        OrderRecordDetailFragment fragment = openRecord(cashOrder());
        fragment.retryOrderLayout.findViewById(R.id.retry_pay).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ViewGroup) chooser.findViewById(R.id.pay_container)).getChildAt(1).performClick();
        chooser.findViewById(R.id.btn_left).performClick();
        // Started for a result, so the record screen gets PayActivity's answer back through
        // receiveResult below.
        StandInServerRule.await(() -> shadowOf(fragment.getActivity()).peekNextStartedActivityForResult() != null);
        Intent payIntent = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("002", ((PayInfo) payIntent.getSerializableExtra(PayActivity.EXTRA_PAY_INFO)).payType);
        // retry_pay stays disabled while a payment is running, so a second tap cannot start
        // another.
        assertFalse(fragment.retryOrderLayout.findViewById(R.id.retry_pay).isEnabled());

        PayActivity pay = pay(payIntent);
        // No Alipay status was set, so pay_result is 0; the default -1 would show the extra
        // missing.
        assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("pay_result", -1));
        shadowOf(fragment.getActivity()).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        // Handing the result back enables retry_pay again.
        assertTrue(fragment.retryOrderLayout.findViewById(R.id.retry_pay).isEnabled());
    }
}
