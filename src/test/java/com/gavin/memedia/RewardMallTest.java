/*
 * Drives the reward shop, reward detail, order page and character-page props under Robolectric
 * against the HTTP server that StandInServerRule runs, whose base URL every helper reads from the
 * memedia.server system property. The login helper registers PHONE over raw HTTP, credits points,
 * stores the user as the app's login does and waits until UserAssetManager reports the balance.
 * Screens are then opened through Navigator or with a built intent, and start picks up whatever
 * activity the app launched next. Because the app's answers arrive later, tests wait on conditions
 * with StandInServerRule.await before asserting on views, toasts, started intents and the
 * ActiveAndroid database.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.RewardDetailExtra;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.service.ExposureService;
import com.gavin.memedia.ui.ViewFlow;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** The shop home with its coin balance, the reward detail and the checks before an order page opens, and equipment activated on the character page. */
@RunWith(RobolectricTestRunner.class)
public class RewardMallTest {
    /**
     * Every login call registers this same number, so each test that logs in starts from a fresh
     * registration on its own rule's server.
     */
    static final String PHONE = "13800001234";

    /**
     * A new rule per test; tests reach its server through server.server to stop it, add points,
     * copy goods or read codes.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    final Application app = RuntimeEnvironment.getApplication();

    /** Registers PHONE on the stand-in with these points (hundredths) and logs the app in as LoginFragment does. */
    static void login(StandInServerRule rule, long points) throws Exception {
        // The verification code is read back from rule.server just below, so registration needs no
        // message to arrive anywhere.
        post("/Common/VerificationCodeSend", "{\"mobilephone\":\"" + PHONE + "\",\"codeType\":0}");
        // The register answer carries baseInfo, which feeds the three stores written below.
        JsonObject reg = post("/Account/UserRegister", "{\"loginName\":\"" + PHONE + "\",\"userName\":\"tester\",\"verifyCode\":\""
                + rule.server.verificationCode(PHONE) + "\"}");
        // Points are hundredths of a displayed unit: 2500 gives a balance of 25.00, which the
        // await below checks as points / 100f.
        rule.server.addPoints(PHONE, points);
        Context ctx = RuntimeEnvironment.getApplication();
        // Writes the username preference, the user info bean and the UserDao row in turn, which
        // together make the app treat PHONE as logged in.
        PreferencesHelper.putValue(ctx, "memeia_username", PHONE);
        UserBaseInfo info = new Gson().fromJson(reg.get("baseInfo"), UserBaseInfo.class);
        AppUtils.setUserInfo(ctx, UserInfoBean.getInstanceFromHttpUser(info));
        UserDao.saveUser(PHONE, info);
        // Fresh instances first, so the refresh below belongs to this test's application rather
        // than one left from an earlier test.
        UserAssetManager assets = freshAssets();
        // refresh is called again on each check until the available amount matches; with 500
        // points the loop ends once mAvailable reads 5.0.
        StandInServerRule.await(() -> {
            assets.refresh();
            return assets.getAssetInfo().mAvailable == points / 100f;
        });
    }

    /**
     * Singletons outlive a test's application and looper (a refresh left in flight blocks the next,
     * receivers and broadcasts of earlier tests stay queued): new ones per test.
     */
    static UserAssetManager freshAssets() throws Exception {
        // Setting both static instance fields to null by reflection makes the next getInstance of
        // UserAssetManager and of LocalBroadcastManager build a new object bound to the current
        // application.
        for (Field instance : new Field[]{UserAssetManager.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return UserAssetManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes the body as UTF-8 and parses the whole reply as one JSON object; HttpURLConnection
     * throws from getInputStream on an error status, so a refused request fails the calling test.
     */
    static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("memedia.server") + path).openConnection();
        c.setDoOutput(true);
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the entire
            // response as one token.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /**
     * Takes the next intent the app started, checks that it names cls, and runs that activity
     * through create, start and resume with the same intent and extras.
     */
    static <T> T start(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) cls, intent).setup().get();
    }

    @Test
    public void shopHomeShowsCategoriesFirstPageAndBalance() throws Exception {
        // 2500 points is shown as "25.00" on the right button below.
        login(server, 2500);
        Navigator.getNavigator(app).openRewardMain(app);
        RewardMainActivity activity = start(RewardMainActivity.class);
        RewardFragment fragment = (RewardFragment) activity.currentFragment;
        // adapter is set once the categories have loaded, so the checks below run only after that.
        StandInServerRule.await(() -> fragment.adapter != null);

        assertEquals(5, fragment.adapter.getCount());
        assertEquals("话费", fragment.adapter.getPageTitle(1));
        assertEquals(2, fragment.banners.size());
        assertEquals("25.00", activity.getRightButton().getText().toString());

        // A banner tap opens its reward's detail.
        ((ViewFlow) activity.findViewById(R.id.vp_exchangeAdvert)).getSelectedView().performClick();
        // The banner's start is recorded on the activity's shadow, and its extra carries the
        // reward id 102.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, ((RewardDetailExtra) detail.getSerializableExtra(RewardDetailExtra.KEY)).getRewardId());
    }

    /**
     * Builds the detail screen directly from a RewardDetailExtra, waits for the reward's h5Url,
     * then reports that page as finished to the web view client, because a Robolectric WebView
     * loads nothing itself.
     */
    RewardDetailFragmentV240 openDetail(long rewardId) throws Exception {
        Intent intent = new Intent(app, RewardDetailActivity.class).putExtra(RewardDetailExtra.KEY, RewardDetailExtra.of(rewardId));
        RewardDetailActivity activity = Robolectric.buildActivity(RewardDetailActivity.class, intent).setup().get();
        RewardDetailFragmentV240 fragment = (RewardDetailFragmentV240) activity.currentFragment;
        StandInServerRule.await(() -> fragment.rewardDetail.h5Url != null);
        WebView web = (WebView) activity.findViewById(R.id.reward_detail_content);
        shadowOf(web).getWebViewClient().onPageFinished(web, fragment.rewardDetail.h5Url);
        return fragment;
    }

    /** A link to another site opens outside the app, away from the page's AndroidJSObject; one on the page's own site stays. */
    @Test
    public void detailPageLinkToAnotherSiteOpensOutsideTheApp() throws Exception {
        RewardDetailFragmentV240 fragment = openDetail(101);
        WebView web = (WebView) fragment.getView().findViewById(R.id.reward_detail_content);
        // A URL on the server's own site: the client loads it in the web view, so it is the last
        // loaded URL, while the other site's URL leaves as an ACTION_VIEW intent.
        String own = System.getProperty("memedia.server") + "/h5/reward/102.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/offer");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/offer", out.getDataString());
    }

    /** A reload that fails hides the shown page; the load-fail view's retry shows it again. */
    @Test
    public void detailPageShownAgainAfterARetriedFailure() throws Exception {
        RewardDetailFragmentV240 fragment = openDetail(101);
        WebView web = (WebView) fragment.getView().findViewById(R.id.reward_detail_content);
        // An error for the current page URL is what hides the web view; the -2 code is passed as
        // is.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", fragment.rewardDetail.h5Url);
        assertEquals(View.GONE, web.getVisibility());
        // The retry reloads, and the onPageFinished that follows completes that reload and shows
        // the page again.
        fragment.getActivity().findViewById(R.id.load_fail_view).performClick();
        shadowOf(web).getWebViewClient().onPageFinished(web, fragment.rewardDetail.h5Url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void recreatedDetailShowsOneVideoPlayer() throws Exception {
        // Recreating the activity runs the fragment's view setup a second time; layout_video must
        // still hold a single child afterwards.
        Intent intent = new Intent(app, RewardDetailActivity.class).putExtra(RewardDetailExtra.KEY, RewardDetailExtra.of(101));
        ActivityController<RewardDetailActivity> detail = Robolectric.buildActivity(RewardDetailActivity.class, intent).setup();
        detail.recreate();
        assertEquals(1, ((ViewGroup) detail.get().findViewById(R.id.layout_video)).getChildCount());
    }

    void buy(RewardDetailFragmentV240 fragment) {
        // exchange_confirm is the detail screen's buy button; what happens next depends on login
        // and balance.
        fragment.getView().findViewById(R.id.exchange_confirm).performClick();
    }

    @Test
    public void detailLoadsH5PageAndBuyOpensOrderPage() throws Exception {
        login(server, 2500);
        RewardDetailFragmentV240 fragment = openDetail(101);
        // When logged in, the page URL carries the user in a uid query parameter.
        assertTrue(fragment.rewardDetail.h5Url.startsWith(System.getProperty("memedia.server") + "/h5/reward/101.html?uid="));

        buy(fragment);
        PlaceOrderActivity order = start(PlaceOrderActivity.class);
        assertEquals("10元话费", ((TextView) order.findViewById(R.id.order_name)).getText().toString());
    }

    @Test
    public void buyWhenLoggedOutOpensLogin() throws Exception {
        // No login here, so buying shows the login toast and starts LoginActivity instead of the
        // order page.
        RewardDetailFragmentV240 fragment = openDetail(101);
        buy(fragment);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyWithTooFewPointsStays() throws Exception {
        // 500 points is 5.00, under the 10.00 the toast names for reward 101, so no screen is
        // started.
        login(server, 500);
        buy(openDetail(101));
        assertEquals("最小需要10.00积分", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shopLoggedOutShowsZeroBalance() throws Exception {
        // Only the singletons are reset and nobody logs in, so the shop shows a 0.00 balance.
        freshAssets();
        Navigator.getNavigator(app).openRewardMain(app);
        RewardMainActivity activity = start(RewardMainActivity.class);
        StandInServerRule.await(() -> ((RewardFragment) activity.currentFragment).adapter != null);
        assertEquals("0.00", activity.getRightButton().getText().toString());
    }

    @Test
    public void shopWithoutServerShowsLoadFailure() throws Exception {
        // Login needs the server, so it runs first; stopping the server afterwards makes the
        // shop's own loads fail.
        login(server, 0);
        server.server.stop();
        Navigator.getNavigator(app).openRewardMain(app);
        RewardMainActivity activity = start(RewardMainActivity.class);
        StandInServerRule.await(() -> activity.findViewById(R.id.load_fail_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void equipmentActivatedOnCharacterPage() throws Exception {
        EquipmentFragment props = openProps();
        assertEquals(0, props.equipments.get(0).isActive);

        // Robolectric's MediaPlayer knows no sound until told; the activation plays weapon_armed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        activateFirst(props);
        assertEquals(1, props.equipments.get(0).isActive);
    }

    /** MediaPlayer.create returns null for a sound it cannot play (here weapon_armed, no media info). */
    @Test
    public void equipmentActivatedEvenWhenItsSoundCannotBePlayed() throws Exception {
        // No media info provider is set here, so the activation runs with a sound that cannot be
        // created.
        EquipmentFragment props = openProps();
        activateFirst(props);
        assertEquals(1, props.equipments.get(0).isActive);
    }

    /** The character page's props tab of a logged-in user, once its one prop is listed. */
    private EquipmentFragment openProps() throws Exception {
        // The logged-in user has no points, which the prop listing does not need.
        login(server, 0);
        UserInformationActivity activity = Robolectric.buildActivity(UserInformationActivity.class,
                new Intent(app, UserInformationActivity.class)).setup().get();
        UserInformationFragment page = (UserInformationFragment) activity.currentFragment;
        // goodsTabs index 2 is the props tab; the await also waits for the tab list itself to
        // exist.
        StandInServerRule.await(() -> page.goodsTabs != null && page.goodsTabs.get(2).equipments.size() == 1);
        return page.goodsTabs.get(2);
    }

    /** Taps the first prop and its activate button, and waits for the answer. */
    private static void activateFirst(EquipmentFragment props) throws Exception {
        // Clicks list position 0 with no view and id 0, which opens the prop's dialog.
        props.listView.getRefreshableView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_equipment_active_btn).performClick();
        // pendingEquipment returns to null once the activation answer has been handled.
        StandInServerRule.await(() -> props.pendingEquipment == null);
    }

    /** Opens the shop as the drawer does and waits for its category pages. */
    ActivityController<RewardMainActivity> openShop() throws Exception {
        // Builds the shop from the intent that openRewardMain started, as the drawer would, and
        // waits for its category adapter.
        Navigator.getNavigator(app).openRewardMain(app);
        ActivityController<RewardMainActivity> shop = Robolectric.buildActivity(RewardMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        StandInServerRule.await(() -> ((RewardFragment) shop.get().currentFragment).adapter != null);
        return shop;
    }

    @Test
    public void pullUpLoadsNextPageUntilTheEnd() throws Exception {
        // The copied goods make the first category span two pages: 10 rewards at first, 12 after
        // one pull-up, and then nothing further.
        server.server.copyGoods(101, 8);
        RewardFragment shop = (RewardFragment) openShop().get().currentFragment;
        RewardListFragment page = shop.adapter.getFragments().valueAt(0);
        assertEquals(10, page.rewards.size());
        // A pull to refresh here loads the next page of the list.
        page.refreshView.setRefreshing();
        StandInServerRule.await(() -> page.rewards.size() == 12);
        // Lets the main looper finish the first load's pending work, so the second pull sees the
        // list as complete and toasts the end text.
        shadowOf(Looper.getMainLooper()).idle();
        page.refreshView.setRefreshing();
        assertEquals(app.getString(R.string.to_the_end), ShadowToast.getTextOfLatestToast());
    }

    /** The system re-creates the shop (e.g. after a rotation); its restored category pages still switch. */
    @Test
    public void shopRecreatedStillSwitchesCategory() throws Exception {
        ActivityController<RewardMainActivity> shop = openShop();
        // recreate destroys and rebuilds the activity with its saved state, so the category
        // fragments are restored rather than created anew.
        shop.recreate();
        RewardFragment again = (RewardFragment) shop.get().currentFragment;
        StandInServerRule.await(() -> again.adapter != null);
        // Pending main-looper work runs before switching, so page 1 exists when setCurrentItem is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        again.pager.setCurrentItem(1);
        StandInServerRule.await(() -> again.adapter.getFragments().get(1).hasRewards());
    }

    /** Counts are stored when the shop stops and reported from the next day on. */
    @Test
    public void exposuresStoredThenReportedNextDay() throws Exception {
        ActivityController<RewardMainActivity> shop = openShop();
        // Two view counts are collected while the shop is shown; stopping the shop stores them as
        // exposure rows.
        StandInServerRule.await(() -> ((RewardFragment) shop.get().currentFragment).viewCounts.size() == 2);
        shop.pause().stop();
        // Backdating both tables makes the stored rows count as an earlier day, which the service
        // reports rather than keeps.
        ActiveAndroid.getDatabase().execSQL("UPDATE RewardExposure SET date = '2000-01-01'");
        ActiveAndroid.getDatabase().execSQL("UPDATE BannerExposure SET create_date = '2000-01-01'");
        // Flags 0 and start id 1; starting the command is what turns the stored exposures into
        // UserAction rows.
        Robolectric.buildService(ExposureService.class).create().startCommand(0, 1);
        Robolectric.buildService(CommitUserActionService.class).create();
        // Ordering by ActionCode puts 20000366 first, so sent.get(0) and sent.get(1) map to those
        // two codes.
        List<UserAction> sent = new Select().from(UserAction.class).where("ActionCode IN ('20000366', '30000106')")
                .orderBy("ActionCode").execute();
        // The reward row names reward 101 with a count of 1, in the app's pipe-separated form.
        assertEquals("101|1", sent.get(0).mAdditionalData);
        assertEquals("adv90001:0|0|102|1", sent.get(1).mAdditionalData);
    }

    /** The order page's success broadcast reaches the detail screen behind it (ExchangeSuccessReceiver). */
    @Test
    public void exchangeSuccessClosesDetailWithBalanceRefreshed() throws Exception {
        // 2500 points gives 25.00; the balance of 20.00 checked below follows from the order on
        // reward 104.
        login(server, 2500);
        RewardDetailFragmentV240 fragment = openDetail(104);
        RewardDetailActivity detail = (RewardDetailActivity) fragment.getActivity();
        buy(fragment);
        // Paying on the order page sends the success broadcast that closes the detail screen and
        // refreshes its balance.
        start(PlaceOrderActivity.class).findViewById(R.id.to_pay_button).performClick();
        StandInServerRule.await(() -> detail.isFinishing() && "20.00".equals(detail.getRightButton().getText().toString()));
    }

    @Test
    public void sharedDetailEarnsItsPoints() throws Exception {
        login(server, 2500);
        // A resolver entry for the package the share flow asks for, registered both for the bare
        // package intent and for its text/plain ACTION_SEND intent, so the share target resolves.
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setPackage("com.tencent.mm"), weChat);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain"), weChat);
        RewardDetailFragmentV240 fragment = openDetail(101);
        RewardDetailActivity detail = (RewardDetailActivity) fragment.getActivity();
        // The share bonus of 0.10 shown here is what moves the balance from 25.00 to 25.10 below.
        assertEquals("分享得0.10积分", fragment.shareRewardView.getText().toString());

        fragment.getView().findViewById(R.id.share_video).performClick();
        // Answers the share activity with RESULT_OK, which the detail screen takes as a finished
        // share and credits.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        StandInServerRule.await(() -> "25.10".equals(detail.getRightButton().getText().toString()));
        // After the credit the share bonus label is hidden.
        assertEquals(View.GONE, fragment.shareRewardView.getVisibility());
    }

    @Test
    public void soldOutDetailCannotBeBought() throws Exception {
        login(server, 0);
        // Four orders of 5 use all 20 units of goods 103, leaving it sold out.
        for (int i = 0; i < 4; i++) { // goods 103: 20 in stock, at most 5 an order
            // Orders are posted directly with the logged-in user's token, bypassing the order
            // screen.
            post("/Booking/OrderSubmit/2v", "{\"header\":{\"userToken\":\"" + AppUtils.getToken2(app) + "\"},\"rewardsKey\":103,"
                    + "\"rewardsCnt\":5,\"orderPoints\":0,\"orderAmt\":29950,\"orderCash\":29950,\"cashGate\":\"002\"}");
        }
        TextView buy = (TextView) openDetail(103).getView().findViewById(R.id.exchange_confirm);
        // A sold-out reward shows the reward_finish text and its button is disabled.
        assertEquals(app.getString(R.string.reward_finish), buy.getText().toString());
        assertFalse(buy.isEnabled());
    }
}
