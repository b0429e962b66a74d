/*
 * Tests PayActivity at the payment SDK boundary, started directly with a PayInfo built from a
 * server order instead of through the order page. Before each test a user logs in and
 * orderAwaitingPayment submits a cash order for reward 103, and order copies the server's order
 * number and client pay string into the shared payInfo. Each test then chooses Alipay's result or
 * the server's paid state, starts PayActivity with pay or awaitEnd, and checks with assertEnds the
 * message shown, RESULT_OK and the pay_result extra. The WeChat path is checked through the SDK's
 * message channel into WXPayEntryActivity, and the retry dialog's WeChat check is driven without a
 * screen.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gavin.memedia.pay.PayActivity;
import com.gavin.memedia.pay.PayConstants;
import com.gavin.memedia.pay.PayInfo;
import com.gavin.memedia.ui.PayChannelView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The payment SDK boundary: PayActivity given an order awaiting cash payment, and the WeChat check. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by setup and tests; order overwrites orderNo, payParams and payType, so a test
     * calling order("001") replaces the order made before it while payWay stays set.
     */
    private final PayInfo payInfo = new PayInfo();

    /** A logged-in user's cash-only order (goods 103), as the order page hands it to PayActivity. */
    @Before
    public void orderAwaitingPayment() throws Exception {
        RewardMallTest.login(server, 0);
        order("002");
        payInfo.payWay = PayConstants.PAY_WAY_PURCHASE;
    }

    private void order(String gate) throws Exception {
        // The gate is the only thing that varies; each call makes a new one-piece order of 5990,
        // all in cash.
        JsonObject order = RewardMallTest.post("/Booking/OrderSubmit/2v", "{\"header\":{\"userToken\":\""
                + AppUtils.getToken2(app) + "\"},\"rewardsKey\":103,\"rewardsCnt\":1,\"orderPoints\":0,"
                + "\"orderAmt\":5990,\"orderCash\":5990,\"cashGate\":\"" + gate + "\"}");
        payInfo.orderNo = order.get("orderNum").getAsString();
        // clientPayStr is handed to PayActivity unchanged as the parameters for the chosen SDK.
        payInfo.payParams = order.get("clientPayStr").getAsString();
        payInfo.payType = gate;
    }

    @After
    public void resetAlipay() {
        PayTask.setResultStatusForTesting(null);
    }

    private PayActivity pay() throws Exception {
        return awaitEnd(Robolectric.buildActivity(PayActivity.class,
                new Intent(app, PayActivity.class).putExtra(PayActivity.EXTRA_PAY_INFO, payInfo)).setup().get());
    }

    private static PayActivity awaitEnd(PayActivity activity) throws Exception {
        // Moving main-looper time on one second per poll runs the activity's delayed server
        // checks, so a test whose server never confirms still reaches the end.
        StandInServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.isFinishing();
        });
        return activity;
    }

    /**
     * message is a string resource id, compared with the text shown; pay_result is read with -1 as
     * default, so a missing extra fails both 0 and 1.
     */
    private static void assertEnds(PayActivity activity, int message, int payResult) {
        assertEquals(activity.getString(message),
                ((TextView) activity.findViewById(R.id.tv_pd_message)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(payResult, shadowOf(activity).getResultIntent().getIntExtra("pay_result", -1));
    }

    @Test
    public void alipayStandInLeavesOrderUnpaid() throws Exception {
        PayActivity activity = pay();
        assertEnds(activity, R.string.pay_failed, 0);
        // After a failure no screen is started, unlike the paid case, which opens the record list.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidWhenAlipaySaysSoAndServerConfirms() throws Exception {
        PayTask.setResultStatusForTesting("9000");
        server.server.setPaid(payInfo.orderNo);
        PayActivity activity = pay();
        assertEnds(activity, R.string.order_pay_success, 1);
        assertEquals(RewardRecordListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Alipay's word alone is not enough: the server is asked again until the retries run out. */
    @Test
    public void alipayPaidButServerUnpaidEndsUnpaid() throws Exception {
        PayTask.setResultStatusForTesting("9000");
        PayActivity activity = pay();
        assertEnds(activity, R.string.pay_failed, 0);
    }

    @Test
    public void retryWithWeChatWithoutTheAppStopsAtTheCheck() {
        // The fragment is never attached to an activity; only its context field is set.
        OrderRecordDetailFragment fragment = new OrderRecordDetailFragment();
        fragment.context = app;
        PayChannelView channels = new PayChannelView(app, true);
        ViewGroup container = (ViewGroup) channels.findViewById(R.id.pay_container);
        // The channel is found by its "001" tag, not its position in the container.
        for (int i = 0; i < container.getChildCount(); i++) {
            if ("001".equals(container.getChildAt(i).getTag())) {
                container.getChildAt(i).performClick();
            }
        }
        Dialog dialog = new Dialog(app);
        dialog.show();
        // The confirm listener is called directly with the shown dialog, so its check runs without
        // a chooser screen.
        new RetryPayConfirmListener(new RetryPayClickListener(fragment), channels).onClick(dialog);
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        // A failed check keeps the dialog open and records no pay channel on the fragment.
        assertTrue(dialog.isShowing());
        assertNull(fragment.payChannel);
    }

    @Test
    public void alipayCancelledEndsUnpaid() throws Exception {
        PayTask.setResultStatusForTesting("6001");
        // With this status the activity ends on pay_canceled and pay_result 0.
        assertEnds(pay(), R.string.pay_canceled, 0);
    }

    /** WeChat answers through its SDK channel to the app's wxapi.WXPayEntryActivity, which tells PayActivity. */
    @Test
    public void weChatResultGoesThroughEntryActivity() throws Exception {
        // Replaces the order made before the test with one on gate "001", marked paid so the
        // server confirms it.
        order("001");
        server.server.setPaid(payInfo.orderNo);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class,
                new Intent(app, PayActivity.class).putExtra(PayActivity.EXTRA_PAY_INFO, payInfo)).setup().get();
        Bundle resp = new Bundle();
        // A default PayResp is written into the bundle; the send below targets the app's
        // wxapi.WXPayEntryActivity with it.
        new PayResp().toBundle(resp);
        resp.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = resp;
        MMessageActV2.send(app, args);
        // The SDK starts the entry activity through the application context, so its intent is
        // taken from the application's shadow.
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        // The entry activity finishes right after passing the result on.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get().isFinishing());
        // Only after the entry activity has run does PayActivity end as paid.
        assertEnds(awaitEnd(activity), R.string.order_pay_success, 1);
    }

    @Test
    public void weChatWithBrokenParamsEndsUnpaid() throws Exception {
        order("001");
        // Empty pay parameters make the WeChat call fail at once, showing the data error text and
        // pay_result 0.
        payInfo.payParams = "{}";
        PayActivity activity = pay();
        assertEquals("数据错误", ((TextView) activity.findViewById(R.id.tv_pd_message)).getText().toString());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("pay_result", -1));
    }
}
