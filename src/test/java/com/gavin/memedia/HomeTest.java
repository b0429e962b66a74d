/*
 * Opens MainActivity directly against the local test server. It checks channels, banners, the
 * topic page, the drawer, retry after a failed load, update prompts, the guide, login-gated
 * actions, check-in, equipment sync, levels and analytics. Server replies arrive on other threads,
 * so the tests wait with StandInServerRule.await and drive the main looper with idle() or
 * frames(). frames() also draws each 16 ms frame so that drawer slides and the banner carousel
 * move on. logIn() registers a user on the server through the app's own request classes and stores
 * him locally. settle() runs after every test so that no request is still in flight when the rule
 * stops the server.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserLevelManager;
import com.gavin.memedia.http.api.AppSettingsGet;
import com.gavin.memedia.http.api.CreateTopicInterface;
import com.gavin.memedia.http.model.reponse.HttpCreateTopicResponse;
import com.gavin.memedia.http.model.request.HttpCreateTopicRequest;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.api.RegisterVerifyCodeApi;
import com.gavin.memedia.http.api.UpgradeCheckApi;
import com.gavin.memedia.http.api.UserRegisterInterface;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.model.UserInfoBean;
import com.gavin.memedia.params.CreateTopicExtra;
import com.gavin.memedia.params.LoginExtra;
import com.gavin.memedia.params.VideoListExtra;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.service.DownApkService;
import com.gavin.memedia.service.EquipmentDownloadService;
import com.gavin.memedia.ui.ViewFlow;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.CheckinDialog;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.PreferencesHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The home screen, opened as the splash opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Lets requests in flight land: the stand-in's stop() holds its lock while it waits for a
     * handler that needs the same lock, so it must not be stopped in the middle of a request.
     */
    @After
    public void settle() throws Exception {
        // Ten rounds advance the main looper by 1 s in all and sleep about 0.3 s of real time, so
        // server replies can be posted and then handled.
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(30);
        }
    }

    private MainActivity openMain() {
        // Navigator.openMain starts it with no extras.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * Waits until the banner load has ended and all three channels from the server are stored,
     * since tests that read the title, channel list or topic URL need both.
     */
    private MainActivity openLoadedMain() throws Exception {
        openMain();
        StandInServerRule.await(() -> !main.loadingBanners && AppUtils.getVideoChannels(app).size() == 3);
        return main;
    }

    /**
     * Advances the clock of Robolectric's main looper by the given time, running tasks and delayed
     * messages that fall due in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the clock a frame at a time, drawing each frame as the screen would (drawer slides settle in draw). */
    private void frames(long millis) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        // Steps of 16 ms, so frames(1000) runs 63 rounds (t from 0 to 992), each followed by a
        // draw of the whole window.
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The last dialog of this kind that was shown, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps overwriting, so the last shown dialog of the type wins and dialogs of other
            // types are skipped.
            found = type.isInstance(d) ? type.cast(d) : found;
        }
        return found;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String loadedUrl() {
        // The topic list is a WebView inside a pull-to-refresh wrapper; its last loaded URL shows
        // which category's topics were requested.
        return shadowOf((WebView) main.topicListView.getRefreshableView()).getLastLoadedUrl();
    }

    private View channelRow(int position) {
        ListView list = (ListView) main.findViewById(R.id.channel_list);
        // Builds the drawer row for the position from the adapter and returns its clickable
        // layout.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.channel_item_layout);
    }

    private void await(Callable<Boolean> condition) throws Exception {
        StandInServerRule.await(condition);
    }

    /** Registers a user on the stand-in through the app's own requests and logs the app in as him. */
    private void logIn(String phone, String name) throws Exception {
        // The code must be requested first, because the server has a verification code for the
        // phone only after that request, which the next await waits for.
        RegisterVerifyCodeApi codeApi = new RegisterVerifyCodeApi(app);
        codeApi.setListener(new RegisterVerifyCodeApi.RegisterVerifyCodeListener() {
            public void onCodeSent() {
            }

            public void onError(int code, String errMsg) {
            }
        });
        codeApi.requestVerifyCode(phone);
        await(() -> server.server.verificationCode(phone) != null);
        UserBaseInfo[] user = new UserBaseInfo[1];
        UserRegisterInterface register = new UserRegisterInterface(app);
        register.setCallback(new UserRegisterInterface.UserRegisterCallback() {
            public void onSuccess(UserBaseInfo info) {
                user[0] = info;
            }

            public void onFailure(int code, String msg) {
            }
        });
        // Registration uses the code read back from the server; the user info from the success
        // callback is what setUserInfo stores.
        register.registerUser(phone, server.server.verificationCode(phone), name);
        await(() -> user[0] != null);
        AppUtils.setUserInfo(app, UserInfoBean.getInstanceFromHttpUser(user[0]));
        // The phone is also saved under USERNAME_KEY, alongside the stored user info.
        PreferencesHelper.putValue(app, AppUtils.USERNAME_KEY, phone);
    }

    @Test
    public void homeShowsTheServerChannelsBannersAndTopicList() throws Exception {
        openLoadedMain();

        assertEquals("推荐", text(R.id.title));
        assertEquals(3, ((ListView) main.findViewById(R.id.channel_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_banner_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.load_fail_view).getVisibility());
        // Category 1 is the first channel, which is selected on a fresh start.
        assertEquals(ServerUrls.getTopicListUrl(1), loadedUrl());

        ViewFlow banner = (ViewFlow) main.findViewById(R.id.video_banner);
        View first = banner.getSelectedView();
        assertEquals("新款手机开箱", ((TextView) first.findViewById(R.id.item_video_title)).getText().toString());
        // Tapping the selected banner opens the video screen for it.
        first.findViewById(R.id.item_container).performClick();
        assertEquals(VideoH5Activity.class.getName(), nextStarted().getComponent().getClassName());
        frames(4000); // the carousel moves on by itself
        assertEquals("城市早餐：上海粢饭团", ((TextView) banner.getSelectedView().findViewById(R.id.item_video_title)).getText().toString());
    }

    @Test
    public void theDrawerSwitchesChannelAndOpensTheStore() throws Exception {
        openLoadedMain();
        main.findViewById(R.id.left_button).performClick();
        frames(1000);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));

        // Row 1 is the second channel. Choosing it closes the drawer, changes the title, stores id
        // 2 as the last selected channel and loads the topic page for category 2.
        channelRow(1).performClick();
        frames(1000);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals("美食", text(R.id.title));
        assertEquals(2L, (long) PreferencesHelper.getValue(app, "sp_key_last_selected_channel_id", -1L));
        await(() -> !main.loadingBanners);
        assertEquals(ServerUrls.getTopicListUrl(2), loadedUrl());

        main.findViewById(R.id.left_button).performClick();
        frames(1000);
        main.onBackPressed(); // an open drawer is closed first
        frames(1000);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        // The back press only closed the drawer, so the activity keeps running.
        assertFalse(main.isFinishing());

        main.findViewById(R.id.left_button).performClick();
        frames(1000);
        main.findViewById(R.id.to_store).performClick();
        assertEquals(RewardMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theChannelButtonOpensTheChannelsVideoList() throws Exception {
        openLoadedMain();
        main.findViewById(R.id.right_button).performClick();
        VideoListExtra extra = (VideoListExtra) nextStarted().getSerializableExtra(VideoListExtra.KEY);
        assertEquals(1L, extra.getId());
        assertEquals("推荐", extra.getName());
    }

    @Test
    public void aFailedLoadShowsRetryWhichLoadsAgain() throws Exception {
        int port = Integer.parseInt(System.getProperty("memedia.server").replaceAll(".*:", ""));
        // With the server down, the first load fails and the retry view is shown.
        server.server.stop();
        openMain();
        await(() -> !main.loadingBanners);
        assertEquals(View.VISIBLE, main.findViewById(R.id.load_fail_view).getVisibility());

        server.server.start(port);
        // A tap on the retry view loads again, now successfully, so the view hides and the
        // category 1 topic page is loaded.
        main.findViewById(R.id.load_fail_view).performClick();
        await(() -> !main.loadingBanners);
        assertEquals(View.GONE, main.findViewById(R.id.load_fail_view).getVisibility());
        assertEquals(ServerUrls.getTopicListUrl(1), loadedUrl());
    }

    @Test
    public void storedBannersAreShownWhenTheServerFails() throws Exception {
        // A first successful load leaves banners stored; settle() lets that load's work finish
        // before the server goes down.
        openLoadedMain();
        main.finish();
        settle();
        server.server.stop();
        openMain();
        await(() -> !main.loadingBanners);
        // The second open fails on the network but shows the stored banners, so the fail view
        // stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.load_fail_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_banner_container).getVisibility());
        assertEquals(ServerUrls.getTopicListUrl(1), loadedUrl());
    }

    @Test
    public void doubleBackExits() throws Exception {
        openLoadedMain();
        // The first back press only shows a toast, and the second one right after it finishes the
        // activity.
        main.onBackPressed();
        assertEquals(app.getString(R.string.main_activity_back_key_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewVersionIsOfferedAndDownloaded() throws Exception {
        // The update check has to have stored the newer version before MainActivity opens, so the
        // prompt appears when the screen is created.
        server.server.setUpdate("3.2.0", "修复问题", false);
        new UpgradeCheckApi(app).checkUpdate();
        await(() -> AppUtils.hasNewVersion(app));
        openMain();

        Dialog dialog = shown(AlertDialogBuilder.class);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.apk_update_title, "3.2.0"),
                ((TextView) dialog.findViewById(R.id.tv_custom_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_right).getVisibility());
        dialog.findViewById(R.id.btn_left).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        // Other services can also be started on create, so the queue is drained until the
        // DownApkService intent turns up.
        while (!DownApkService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // The download URL handed to the service points at the server's APK for the offered
        // version.
        assertTrue(service.getStringExtra(DownApkService.EXTRA_NEW_VERSION_URL).endsWith("/media/apk/memedia-3.2.0.apk"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noUpdateNoPrompt() throws Exception {
        new UpgradeCheckApi(app).checkUpdate();
        // Waits until the check has stored a version, so a missing prompt does not just mean the
        // check is still running.
        await(() -> AppUtils.getVersion(app) != null);
        openLoadedMain();
        assertNull(shown(AlertDialogBuilder.class));
    }

    @Test
    public void theGuideShowsOnceAndATapClosesIt() throws Exception {
        openMain();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Clicking the dialog's content view dismisses the guide.
        guide.findViewById(android.R.id.content).performClick();
        assertFalse(guide.isShowing());
        main.finish();
        // Clears Robolectric's dialog records so the second open can be checked for no dialog at
        // all; the guide has been shown once and must not return.
        ShadowDialog.reset();
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void createTopicAsksForLoginThenGoesOnToCreateTopic() throws Exception {
        openLoadedMain();
        main.findViewById(R.id.create_topic).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        logIn("13800000002", "Gavin");
        // The login intent carries the requesting page id, and the login-done broadcast names the
        // same requester so that MainActivity acts on it.
        String requester = ((LoginExtra) login.getSerializableExtra(LoginExtra.KEY)).getPage();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LoginFragment.createLoginDoneFilter().getAction(0))
                .putExtra("extra_broad_requester_id", requester));
        // Runs queued main looper work, so the broadcast is handled before the next started intent
        // is read.
        idle(0);
        Intent next = nextStarted();
        assertEquals(CreateTopicActivity.class.getName(), next.getComponent().getClassName());
        // The topic is to be created in category 1, the channel selected on start.
        assertEquals(1L, ((CreateTopicExtra) next.getSerializableExtra(CreateTopicExtra.KEY)).getCategoryId());
    }

    @Test
    public void theAvatarOpensLoginOrTheProfile() throws Exception {
        openLoadedMain();
        main.findViewById(R.id.avatar_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        logIn("13800000003", "Gavin");
        main.findViewById(R.id.avatar_layout).performClick();
        // After logIn, the same avatar opens the profile instead of login.
        assertEquals(UserInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserIsCheckedInAndSeesTheNewMessageDot() throws Exception {
        logIn("13800000004", "Gavin");
        openMain();
        await(() -> shown(CheckinDialog.class) != null);
        // A new user's first check-in shows day one.
        assertEquals("第1天", ((TextView) shown(CheckinDialog.class).findViewById(R.id.tv_checkin_daily)).getText().toString());
        android.view.ViewGroup gained = (android.view.ViewGroup) shown(CheckinDialog.class).findViewById(R.id.ll_checkin_get_items);
        assertEquals(1, gained.getChildCount()); // the experience gained, no gold
        assertTrue(((TextView) gained.getChildAt(0)).getText().toString().contains("10"));
        await(() -> main.findViewById(R.id.new_message_tip).getVisibility() == View.VISIBLE);

        main.onMessagesRead();
        assertEquals(View.GONE, main.findViewById(R.id.new_message_tip).getVisibility());
    }

    @Test
    public void aLoggedInUsersEquipmentIsSyncedAndItsAnimationsDownloaded() throws Exception {
        logIn("13800000006", "Gavin");
        openMain();
        Intent[] start = new Intent[1];
        await(() -> {
            // Drains every started service and keeps the last EquipmentDownloadService intent,
            // skipping the other services started on create.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                start[0] = EquipmentDownloadService.class.getName().equals(i.getComponent().getClassName()) ? i : start[0];
            }
            return start[0] != null;
        });
        assertEquals(2, UserEquipmentManager.getInstance(app).getEquipments().size()); // the two the new user wears
        // The service is run by hand with the captured intent; the wait then passes once every
        // equipment's animation resources exist.
        Robolectric.buildService(EquipmentDownloadService.class, start[0]).create().startCommand(0, 1);
        await(() -> {
            for (UserEquipment equipment : UserEquipmentManager.getInstance(app).getEquipments()) {
                if (!equipment.isAnimationResExists(app)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The level the avatar shows: of its two labels, the one fully shown. */
    private String shownLevel() {
        TextView first = (TextView) main.findViewById(R.id.level_1);
        // The avatar switches between two labels by fading; the one at alpha 1 is the one on
        // screen.
        return (first.getAlpha() == 1 ? first : (TextView) main.findViewById(R.id.level_2)).getText().toString();
    }

    @Test
    public void aLevelUpEarnedInTopicsShowsOnTheHomeAvatar() throws Exception {
        logIn("13800000007", "Gavin");
        openMain();
        await(() -> UserLevelManager.getInstance(app).getLevelNumber() == 1);
        // 1.5 s of frames lets the label animation finish before the level is read.
        frames(1500);
        assertEquals("1级", shownLevel());

        int[] created = new int[1];
        CreateTopicInterface api = new CreateTopicInterface(app);
        api.setListener(new CreateTopicInterface.CreateTopicCallback() {
            public void onSuccess(HttpCreateTopicResponse response) {
                created[0]++;
            }

            public void onError(String errorMsg) {
            }
        });
        HttpCreateTopicRequest topic = new HttpCreateTopicRequest();
        topic.title = "今天的天气";
        topic.content = "今天天气很好，今天天气很好，今天天气很好";
        for (int i = 1; i <= 5; i++) { // 20 experience each: level 2 at 100
            final int n = i;
            api.submit(topic);
            await(() -> created[0] == n);
        }
        // The test calls this message check itself, and the level is awaited only after it.
        SystemMessageManager.getInstance(app).checkSystemMessages(); // as each topic screen's callback polls
        await(() -> UserLevelManager.getInstance(app).getLevelNumber() == 2);
        frames(1500);
        assertEquals("2级", shownLevel());
    }

    @Test
    public void analyticsSessionsFollowResumeAndPauseUnlessTheServerTurnsThemOff() throws Exception {
        // the Umeng SDK (no app key here) keeps the pages of its sessions in this store
        android.content.SharedPreferences umeng = app.getSharedPreferences("umeng_general_config", 0);
        // Here "1" turns statistics off, since the wait below is for isStatisticEnabled to become
        // false; "0" later turns them back on.
        server.server.setSetting("UMENG_SWITCH", "1");
        new AppSettingsGet(app).fetchSettings();
        await(() -> !UmengSettings.isStatisticEnabled(app));
        // A MainActivity resumed and paused while statistics are off must leave no page in the
        // analytics store.
        Robolectric.buildActivity(MainActivity.class).setup().pause();

        server.server.setSetting("UMENG_SWITCH", "0");
        new AppSettingsGet(app).fetchSettings();
        await(() -> UmengSettings.isStatisticEnabled(app));
        Robolectric.buildActivity(WebBrowserActivity.class).setup().pause();
        // The WebBrowserActivity session, run with statistics on, is recorded under "activities"
        // in that store.
        await(() -> umeng.getString("activities", "").contains(WebBrowserActivity.class.getName()));
        assertFalse(umeng.getString("activities", "").contains(MainActivity.class.getName()));
    }

    @Test
    public void aSecondResumeTheSameDayDoesNotCheckInAgain() throws Exception {
        logIn("13800000005", "Gavin");
        openMain();
        await(() -> shown(CheckinDialog.class) != null);
        // Clears the recorded dialogs, so only a check-in from the second MainActivity could be
        // found.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // One second of looper time lets any check-in request from the second resume come back and
        // show its dialog.
        idle(1000);
        assertNull(shown(CheckinDialog.class));
    }
}
