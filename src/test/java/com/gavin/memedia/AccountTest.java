/*
 * Drives the account screens end to end under Robolectric against the rule's server. Each test
 * opens screens through Navigator, types into their views, clicks, and waits with
 * StandInServerRule.await for asynchronous replies. It then asserts on server state, saved user
 * info, local broadcasts and toasts. Started activities are read off the application shadow and
 * built by next(), so each Navigator call is followed by one next(). register() is the shared
 * setup and leaves a logged-in user.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.params.CommonWebViewExtra;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login with an SMS code, registration, and the account screens reached from them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new server for every test instance; server.server exposes its state, such as the last SMS
     * code sent to a phone.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen the routes are started from, as the app starts them from its Activities. */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the Activity the last Navigator call asked for. */
    private Activity next() {
        // getNextStartedActivity removes the intent it returns, so repeated next() calls walk
        // through the started screens in order, and a missing start fails here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // setup takes the screen through its full start-up, so its views exist for findViewById.
        return Robolectric.buildActivity(intent.getComponent() == null ? null : classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            // The started class is loaded by name so the screen is built as that exact type; an
            // unknown name fails the test.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Registers the phone through the register screen, which logs the user in. */
    private Activity register(String phone, String name) throws Exception {
        // openRegister prefills the phone, so only the code and the name are typed.
        Navigator.getNavigator(host).openRegister(host, phone);
        Activity a = next();
        a.findViewById(R.id.get_code).performClick();
        // The server holds no code for a new phone until get_code is clicked, so waiting for a
        // non-null code waits for this request.
        StandInServerRule.await(() -> server.server.verificationCode(phone) != null);
        type(a, R.id.et_user_name, name);
        // The SMS code is typed into the view with id password.
        type(a, R.id.password, server.server.verificationCode(phone));
        a.findViewById(R.id.btn_register).performClick();
        // The screen finishes once registration succeeds, and the user is left logged in.
        StandInServerRule.await(a::isFinishing);
        return a;
    }

    @Test
    public void loginWithCodeBroadcastsRequester() throws Exception {
        register("13800000001", "小明");
        // register() left the user logged in; clearing the saved user info makes the login below
        // start from logged out.
        AppUtils.setUserInfo(app, null);
        String[] got = new String[1];
        // Registered before the login starts so the login-done broadcast cannot be missed; the
        // one-element array lets the anonymous receiver hand its value back.
        LocalBroadcastManager.getInstance(app).registerReceiver(new LoginFragment.LoginDoneReceiver() {
            @Override
            public void onLoginDone(String requesterId) {
                got[0] = requesterId;
            }
        }, LoginFragment.createLoginDoneFilter());

        Navigator.getNavigator(host).openLogin(host, "asker");
        Activity a = next();
        type(a, R.id.user_phone, "13800000001");
        // The server still holds the code from registration, so the wait below ends only when a
        // new code replaces it, and the old code is never typed.
        String registerCode = server.server.verificationCode("13800000001");
        a.findViewById(R.id.get_code).performClick();
        StandInServerRule.await(() -> !registerCode.equals(server.server.verificationCode("13800000001")));
        type(a, R.id.password, server.server.verificationCode("13800000001"));
        a.findViewById(R.id.login_btn).performClick();
        StandInServerRule.await(a::isFinishing);

        // "asker" went in through openLogin and must come back unchanged in the broadcast.
        assertEquals("asker", got[0]);
        // The name set at registration is restored into the saved user info by the login.
        assertEquals("小明", AppUtils.getUserInfo(app).getUserName());
    }

    @Test
    public void loginStartedWithoutItsExtraHasNoRequester() {
        // The old splash and guide start the login with a plain intent.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        // Without the extra, the screen stays open and its requester is null.
        assertFalse(a.isFinishing());
        assertNull(((LoginFragment) a.currentFragment).requesterId);
    }

    @Test
    public void unregisteredPhoneRegistersAndEndsLogin() throws Exception {
        Navigator.getNavigator(host).openLogin(host, "asker");
        Activity a = next();
        type(a, R.id.user_phone, "13800000002");
        a.findViewById(R.id.get_code).performClick();
        // For a phone the server has not seen, get_code starts the register screen instead of
        // sending a login code; the wait ends when that start is recorded.
        StandInServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity register = next();
        assertTrue(register instanceof RegisterActivity);
        // The phone typed on the login screen is handed on to the register screen.
        assertEquals("13800000002", ((TextView) register.findViewById(R.id.user_phone)).getText().toString());

        String[] got = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new LoginFragment.LoginDoneReceiver() {
            @Override
            public void onLoginDone(String requesterId) {
                got[0] = requesterId;
            }
        }, LoginFragment.createLoginDoneFilter());
        register.findViewById(R.id.get_code).performClick();
        StandInServerRule.await(() -> server.server.verificationCode("13800000002") != null);
        type(register, R.id.password, server.server.verificationCode("13800000002"));
        register.findViewById(R.id.btn_register).performClick();
        // Registering from this path closes both screens and still delivers the login requester.
        StandInServerRule.await(() -> a.isFinishing() && register.isFinishing());
        assertEquals("asker", got[0]);
    }

    @Test
    public void wrongCodeKeepsLoggedOut() throws Exception {
        register("13800000003", "小红");
        AppUtils.setUserInfo(app, null);
        Navigator.getNavigator(host).openLogin(host, null);
        Activity a = next();
        type(a, R.id.user_phone, "13800000003");
        a.findViewById(R.id.get_code).performClick();
        StandInServerRule.await(() -> ShadowToast.showedToast(app.getString(R.string.getcode_success)));
        // Picks a code that cannot match: "111111" if the server's code happens to be "000000",
        // else "000000".
        type(a, R.id.password, "000000".equals(server.server.verificationCode("13800000003")) ? "111111" : "000000");
        a.findViewById(R.id.login_btn).performClick();
        // The wrong-code toast comes after an asynchronous reply, so it is awaited rather than
        // checked at once.
        StandInServerRule.await(() -> ShadowToast.showedToast("验证码错误"));
        // The login button is enabled again for a retry, and no user is saved.
        assertTrue(a.findViewById(R.id.login_btn).isEnabled());
        assertFalse(a.isFinishing());
        assertFalse(AppUtils.isLoggedIn(app));
    }

    @Test
    public void registerLogsInAndShowsAgreement() throws Exception {
        Activity a = register("13800000004", "小刚");
        assertTrue(AppUtils.isLoggedIn(app));
        assertEquals("小刚", AppUtils.getUserInfo(app).getUserName());

        // The agreement link opens CommonWebViewActivity with the license URL inside a
        // serializable CommonWebViewExtra.
        a.findViewById(R.id.aggrement_tv).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ServerUrls.getLicenseUrl(), ((CommonWebViewExtra) intent.getSerializableExtra(CommonWebViewExtra.KEY)).getUrl());
    }

    @Test
    public void registerTakenPhoneReenablesCode() throws Exception {
        // The phone is registered first, so the second code request for it is refused.
        register("13800000005", "小李");
        Navigator.getNavigator(host).openRegister(host, "13800000005");
        Activity a = next();
        a.findViewById(R.id.get_code).performClick();
        // get_code becoming enabled again marks that the refusal was handled, so the latest toast
        // is the refusal text.
        StandInServerRule.await(() -> a.findViewById(R.id.get_code).isEnabled());
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameIsSavedAndBroadcast() throws Exception {
        // An empty name at registration; the nickname screen sets one below.
        register("13800000006", "");
        String[] got = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new SettingUserNameActivity.UserNameReceiver() {
            @Override
            public void onUserNameChanged(String name) {
                got[0] = name;
            }
        }, SettingUserNameActivity.createIntentFilter());
        Navigator.getNavigator(host).openSettingUserName(host, "asker");
        Activity a = next();
        // A one-character name is refused on the device: the toast is checked without waiting, so
        // the check runs before any request.
        type(a, R.id.et_user_name, "a");
        a.findViewById(R.id.btn_user_name).performClick();
        assertEquals("输入昵称过短！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_user_name, "新名字");
        a.findViewById(R.id.btn_user_name).performClick();
        StandInServerRule.await(a::isFinishing);
        // The requester id passed to openSettingUserName comes back in the name-changed broadcast.
        assertEquals("asker", got[0]);
        assertEquals("新名字", AppUtils.getUserInfo(app).getUserName());
    }

    @Test
    public void characterPageShowsLevel() throws Exception {
        register("13800000007", "小王");
        Navigator.getNavigator(host).openUserInformation(host);
        UserInformationActivity a = (UserInformationActivity) next();
        UserInformationFragment f = (UserInformationFragment) a.currentFragment;
        // The level arrives asynchronously. Waiting for the Lv. prefix first and then checking the
        // exact text expects Lv.1 for a new account.
        StandInServerRule.await(() -> ((TextView) a.findViewById(R.id.tv_user_level)).getText().toString().startsWith("Lv."));
        assertEquals("Lv.1", ((TextView) a.findViewById(R.id.tv_user_level)).getText().toString());

        a.findViewById(R.id.btn_interactive_situation).performClick();
        // The interact button loads the token-bearing list URL into the fragment's pull-to-refresh
        // web view rather than starting a screen.
        assertEquals(ServerUrls.getUserInteractListUrl(AppUtils.getToken2(app)),
                shadowOf((android.webkit.WebView) f.interactiveWebView.getRefreshableView()).getLastLoadedUrl());
        a.findViewById(R.id.iv_btn_notice).performClick();
        assertEquals(SystemMessagesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void attributeDetailWithoutAKnownLevelDoesNotCrash() throws Exception {
        register("13800000013", "小郑");
        // With the server stopped the level fetch fails, so userLevel stays null.
        server.server.stop(); // offline: the level cannot be fetched, and none is cached
        Navigator.getNavigator(host).openUserInformation(host);
        UserInformationActivity a = (UserInformationActivity) next();
        assertNull(((UserInformationFragment) a.currentFragment).userLevel);
        a.findViewById(R.id.tv_user_attack).performClick();
        // Tapping attack with no level leaves the detail panel hidden.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.ll_attack_cure_detail).getVisibility());
    }

    @Test
    public void croppedAvatarIsUploaded() throws Exception {
        register("13800000011", "小周");
        Navigator.getNavigator(host).openUserInformation(host);
        next();
        // A 400 by 300 PNG in the cache folder is the picture handed to the crop screen.
        java.io.File photo = new java.io.File(app.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Navigator.getNavigator(host).cropImage(host, photo.getPath());
        Activity crop = next();
        crop.findViewById(R.id.crop_confirm).performClick();
        // Confirming closes the crop screen at once, but the upload finishes later. String.valueOf
        // turns a still-null URL into "null", so the wait does not throw.
        assertTrue(crop.isFinishing());
        StandInServerRule.await(() -> String.valueOf(AppUtils.getUserInfo(app).getUserAvatarUrl()).contains("/media/avatar/"));
    }

    @Test
    public void systemMessagesListedAndMarkedRead() throws Exception {
        register("13800000008", "小张");
        server.server.addSystemMessage("13800000008", "活动", "新活动开始了");
        com.gavin.memedia.http.SystemMessageManager messages = com.gavin.memedia.http.SystemMessageManager.getInstance(app);
        // checkSystemMessages fetches asynchronously; getHasUnread turns true once the added
        // message is seen.
        messages.checkSystemMessages();
        StandInServerRule.await(messages::getHasUnread);
        Navigator.getNavigator(host).openSystemMessages(host);
        SystemMessagesActivity a = (SystemMessagesActivity) next();
        SystemMessageFragment f = (SystemMessageFragment) a.currentFragment;
        // The list is expected to hold two entries, with the added title first.
        StandInServerRule.await(() -> f.messages.size() == 2);
        assertEquals("活动", f.messages.get(0).title);
        // Opening the list marks the messages read, which clears the unread flag.
        StandInServerRule.await(() -> !messages.getHasUnread());
    }

    @Test
    public void personalCentreClearsCacheAndLogsOut() throws Exception {
        register("13800000009", "小赵");
        java.io.File cached = new java.io.File(app.getExternalCacheDir(), "img.cache");
        // 2048 zero bytes in the external cache give a known size for the cache row to show.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        Navigator.getNavigator(host).openPersonalCenter(host);
        Activity a = next();
        TextView cacheSize = (TextView) a.findViewById(R.id.tv_cache_number);
        StandInServerRule.await(() -> com.gavin.memedia.util.CommonUtils.formatFileSize(2048).equals(cacheSize.getText().toString()));
        a.findViewById(R.id.rl_clear_cache).performClick();
        // The latest dialog is the cleaning progress dialog; its text and finish icon change when
        // cleaning ends, and it closes on its own.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView progressText = (TextView) progress.findViewById(R.id.tv_pd_message);
        assertEquals("清理中...", progressText.getText().toString());
        StandInServerRule.await(() -> com.gavin.memedia.util.CommonUtils.formatFileSize(0).equals(cacheSize.getText().toString()));
        assertFalse(cached.exists());
        assertEquals("清理完成", progressText.getText().toString());
        assertEquals(android.view.View.VISIBLE, progress.findViewById(R.id.iv_progress_finish).getVisibility());
        StandInServerRule.await(() -> !progress.isShowing());

        a.findViewById(R.id.rl_app_update).performClick();
        // The update row answers at once with the up-to-date toast.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // Logging out clears both the login and the name flags and restarts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays behind.
        a.findViewById(R.id.tv_exit_app).performClick();
        assertFalse(AppUtils.isLoggedIn(app));
        assertFalse(AppUtils.isUsernameSet(app));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void profileEditSaves() throws Exception {
        register("13800000010", "小孙");
        Navigator.getNavigator(host).openPersonalInfo(host);
        PersonalInformationActivity a = (PersonalInformationActivity) next();
        PersonalInfoFragment f = (PersonalInfoFragment) a.currentFragment;
        // The form is shown only after the profile has loaded, so the nickname is read after that.
        StandInServerRule.await(() -> f.infoLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals("小孙", f.nicknameEdit.getText().toString());

        // Eleven characters are refused at once with the too-long toast; the two-character name
        // below is saved.
        f.nicknameEdit.setText("一二三四五六七八九十一");
        a.findViewById(R.id.right_button).performClick();
        assertEquals("输入昵称过长！", ShadowToast.getTextOfLatestToast());

        f.nicknameEdit.setText("老孙");
        a.findViewById(R.id.right_button).performClick();
        StandInServerRule.await(a::isFinishing);
        assertEquals("老孙", AppUtils.getUserInfo(app).getUserName());
    }

    /**
     * Returns the URL last loaded by the web view inside the screen's pull-to-refresh wrapper.
     */
    private static String pageOf(Activity a) {
        return shadowOf((android.webkit.WebView) ((com.gavin.memedia.ui.MMPullToRefreshWebView)
                a.findViewById(R.id.wb_user_attribute_webview)).getRefreshableView()).getLastLoadedUrl();
    }

    @Test
    public void myCureListAndTopicTabs() throws Exception {
        register("13800000012", "小吴");
        String token = AppUtils.getToken2(app);
        Navigator.getNavigator(host).openUserInformation(host);
        Activity character = next();
        character.findViewById(R.id.ll_user_total_cure).performClick();
        // The total-cure row opens a list page whose URL carries the CURE action and the user's
        // token.
        assertEquals(ServerUrls.getMyInteractListUrl(com.gavin.memedia.util.TopicScripts.TopicAction.CURE, token), pageOf(next()));

        character.findViewById(R.id.ll_user_topic).performClick();
        Activity topics = next();
        assertEquals(ServerUrls.getMyTopicListUrl(com.gavin.memedia.util.TopicScripts.CharacterState.NORMAL, token), pageOf(topics));
        topics.findViewById(R.id.tv_topic_dead).performClick();
        // Runs the tasks waiting on the main looper so the tab switch has reloaded the page before
        // the URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ServerUrls.getMyTopicListUrl(com.gavin.memedia.util.TopicScripts.CharacterState.DEAD, token), pageOf(topics));
    }
}
