package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.gavin.memedia.db.SplashImageDao;
import com.gavin.memedia.db.UserDao;
import com.gavin.memedia.http.api.RegisterVerifyCodeApi;
import com.gavin.memedia.http.api.UserRegisterInterface;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.model.reponse.UserBaseInfo;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.service.ExposureService;
import com.gavin.memedia.service.FetchSplashImagesService;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Cold start from the launcher: the video splash, its start-up work, the picture splash, then home. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A 2000 ms video with no preparation delay. It is not final, so a test can schedule an error
     * on the same object that the provider hands out.
     */
    private ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(2000, 0);

    @Before
    public void setUp() {
        // Every media source gets this one MediaInfo, so whatever a test changes on it before
        // launch applies to the splash's player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> video);
    }

    /** Lets requests in flight land: the stand-in must not be stopped in the middle of one. */
    @After
    public void settle() throws Exception {
        // Ten rounds of 100 ms of looper time and 30 ms of real sleep.
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(30);
        }
    }

    private ActivityController<SplashVideoActivity> launch(boolean taskRoot, Uri data) {
        // The package's own launch intent, with an optional data Uri; null data keeps it a plain
        // launcher start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(data);
        ActivityController<SplashVideoActivity> controller = Robolectric.buildActivity(SplashVideoActivity.class, launch);
        // Must come before setup, which creates the activity. false makes the activity not the
        // task root, as when the app is launched into a task that is already running.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        return controller.setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screens started since the last call, by class name. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        // Drains the recorded starts, so a later call sees only screens started since this one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static UserAction action(String code) {
        // executeSingle gives null when no row has the code; tests use that to assert an action
        // was not recorded.
        return new Select().from(UserAction.class).where("ActionCode=?", code).executeSingle();
    }

    private void readySplashImage() throws Exception {
        SplashImage image = new SplashImage();
        image.mImageFileName = "splash.png";
        // This stored row and the file in the splash directory together make up a picture that is
        // ready to show; tests without them go straight to main.
        image.mDownloadStatus = 1;
        image.mEndDate = System.currentTimeMillis() + 60000;
        SplashImageDao.saveSplashImages(Collections.singletonList(image));
        FileOutputStream out = new FileOutputStream(new File(DownloadPaths.getSplashDir(app), "splash.png"));
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void coldStartDoesItsWorkThenOpensMainWhenTheVideoEnds() throws Exception {
        SplashVideoActivity splash = launch(true, null).get();

        // The launch alone records action 20000301 and writes common/baike.css into both baike
        // directories.
        assertNotNull(action("20000301"));
        assertTrue(new File(DownloadPaths.getBaikeH5Dir(app), "common/baike.css").exists());
        assertTrue(new File(AppUtils.BAIKE_DIR, "common/baike.css").exists());
        // Each getNextStartedService takes the next queued start, so the three services must start
        // in exactly this order.
        assertEquals(CommitUserActionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ExposureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(FetchSplashImagesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The position flag, action 30000103 and the version all depend on server answers, so the
        // test awaits them instead of asserting them at once.
        StandInServerRule.await(() -> PreferencesHelper.getValue(app, "has_submmit_postion", -1) == 1
                && action("30000103") != null && AppUtils.getVersion(app) != null);
        assertEquals("3.1.0", AppUtils.getVersion(app).mVersion);

        // Clock trace: 1900 ms is before the video ends at 2000 ms. The next 200 ms reach 2100 ms,
        // where the video has ended but nothing has opened yet. 300 ms more reach 2400 ms, past
        // the handler's delay, and MainActivity opens.
        idle(1900);
        assertEquals(Collections.emptyList(), started());
        idle(200); // the video ends
        assertEquals(Collections.emptyList(), started());
        idle(300); // the handler's delay
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aVideoErrorOpensTheNextScreenOnce() {
        // The error comes 500 ms into playback. Idling 3000 ms also passes the 2000 ms end, so
        // exactly one MainActivity shows that the error and the completion do not both navigate.
        video.scheduleErrorAtOffset(500, 1, 0);
        launch(true, null);
        idle(3000);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
    }

    @Test
    public void aSecondLaunchIntoTheTaskClosesUnlessItCarriesAUri() {
        // Without a Uri, a launch that is not the task root finishes and skips the start-up work,
        // so no 20000301 action is recorded.
        assertTrue(launch(false, null).get().isFinishing());
        assertNull(action("20000301"));

        SplashVideoActivity linked = launch(false, Uri.parse("memedia://open")).get();
        assertFalse(linked.isFinishing());
        assertNotNull(action("20000301"));
    }

    @Test
    public void aStoredUserIsLoggedInSilently() throws Exception {
        // One-element arrays hold what the callbacks write, because anonymous classes and lambdas
        // may capture only effectively final locals.
        String[] code = new String[1];
        boolean[] registered = new boolean[1];
        RegisterVerifyCodeApi codeApi = new RegisterVerifyCodeApi(app);
        codeApi.setListener(new RegisterVerifyCodeApi.RegisterVerifyCodeListener() {
            public void onCodeSent() {
                code[0] = server.server.verificationCode("13800000001");
            }

            public void onError(int c, String m) {
            }
        });
        codeApi.requestVerifyCode("13800000001");
        StandInServerRule.await(() -> code[0] != null);
        UserRegisterInterface register = new UserRegisterInterface(app);
        register.setCallback(new UserRegisterInterface.UserRegisterCallback() {
            public void onSuccess(UserBaseInfo info) {
                registered[0] = true;
            }

            public void onFailure(int c, String m) {
            }
        });
        // Registers through the API, then stores just the phone under USERNAME_KEY, so the splash
        // finds a stored user to log in without input.
        register.registerUser("13800000001", code[0], "Gavin");
        StandInServerRule.await(() -> registered[0]);
        PreferencesHelper.putValue(app, AppUtils.USERNAME_KEY, "13800000001");

        launch(true, null);
        // The silent login needs a server answer, so the test waits for it.
        StandInServerRule.await(() -> AppUtils.isLoggedIn(app));
        assertEquals("Gavin", AppUtils.getUserInfo(app).getUserName());
        assertEquals("Gavin", UserDao.getUserByPhone("13800000001").userName);
    }

    @Test
    public void aReadySplashPictureCountsDownThenOpensMain() throws Exception {
        readySplashImage();
        launch(true, null);
        // 2100 ms passes the video's 2000 ms end; with a ready picture the next screen is
        // SplashPictureActivity, not main.
        idle(2100);
        assertEquals(Collections.singletonList(SplashPictureActivity.class.getName()), started());

        // Started intents are only recorded, so the picture splash is built by hand.
        SplashPictureActivity picture = Robolectric.buildActivity(SplashPictureActivity.class).setup().get();
        TextView counter = (TextView) picture.findViewById(R.id.skip_time_counter);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.skip_button).getVisibility());
        // The counter starts at 3 and drops by one per second; after 3 s in total, main opens and
        // the picture splash finishes.
        assertEquals("3", counter.getText().toString());
        idle(1000);
        assertEquals("2", counter.getText().toString());
        idle(2000);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
        assertTrue(picture.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() throws Exception {
        readySplashImage();
        SplashPictureActivity picture = Robolectric.buildActivity(SplashPictureActivity.class).setup().get();
        // The click starts main at once; the 4000 ms that follow show that the countdown no longer
        // causes a second start.
        picture.findViewById(R.id.skip_button).performClick();
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
        idle(4000);
        assertEquals(Collections.emptyList(), started());
    }

    @Test
    public void withoutAReadyPictureThePictureSplashGoesStraightToMain() {
        SplashPictureActivity picture = Robolectric.buildActivity(SplashPictureActivity.class).setup().get();
        // With no ready picture the activity finishes during setup, yet main still starts within
        // 4000 ms.
        assertTrue(picture.isFinishing());
        idle(4000);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), started());
    }
}
