/*
 * Runs the background services started by the start-up and home screens against the server named
 * by the memedia.server property, which StandInServerRule runs. Services that handle intents are
 * invoked through onHandleIntent on the test thread, so their work has finished when the call
 * returns; the others go through startCommand. Results are read from UserAction and VideoExposure
 * rows, preferences, notifications, toasts and log files. After each test, settle runs the main
 * looper and sleeps so that responses still in flight arrive before the rule stops the server.
 */
package com.gavin.memedia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.content.Intent;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.gavin.memedia.StandInServerRule;
import com.gavin.memedia.db.SplashImageDao;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.model.VideoExposure;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.CrashHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The background services the start-up and home screens start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets requests in flight land before the stand-in is stopped. */
    @After
    public void settle() throws Exception {
        // Ten rounds of 100 ms of looper time and a 30 ms real sleep give about one second of
        // looper time and 0.3 s of wall time for callbacks to land.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static int actions() {
        return new Select().from(UserAction.class).execute().size();
    }

    /** Runs one intent of the action upload the way the splash starts it. */
    private void commitActions(boolean withLimit) {
        Intent intent = new Intent(app, CommitUserActionService.class)
                .putExtra(CommitUserActionService.EXTRA_COMMIT_WITH_LIMIT, withLimit);
        // Calling onHandleIntent directly runs the upload on the test thread, so the row count can
        // be checked right after it returns.
        Robolectric.buildService(CommitUserActionService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void storedActionsAreSentAndThenDeleted() {
        // Each report adds one UserAction row; the upload without a limit sends both rows and
        // deletes them.
        UserActionReporter.getInstance(app).reportEvent20000301();
        UserActionReporter.getInstance(app).reportEvent20000315();
        commitActions(false);
        assertEquals(0, actions());
    }

    @Test
    public void actionsStayWhenTheServerFailsOrTheyAreBelowTheThreshold() throws Exception {
        UserActionReporter.getInstance(app).reportEvent20000301();
        commitActions(true); // one row is not above the default threshold of one
        assertEquals(1, actions());
        // Earlier requests are allowed to finish before the server is stopped, so the next upload
        // fails and the row is kept.
        settle();
        server.server.stop();
        commitActions(false);
        assertEquals(1, actions());
    }

    @Test
    public void exposuresOfEarlierDaysAreReportedAndTodaysKept() {
        VideoExposure old = new VideoExposure();
        old.advertKey = 5;
        old.times = 3;
        // A row dated on a past day, to be reported, next to a row dated today through
        // CommonUtils.getCurrentDate, to be kept.
        old.date = "2016-01-01";
        old.save();
        VideoExposure today = new VideoExposure();
        today.advertKey = 9;
        today.times = 1;
        today.date = CommonUtils.getCurrentDate();
        today.save();

        // The start command reports past-day exposures as one UserAction whose additional data is
        // advertKey and times joined by a bar, "5|3", and deletes only that row.
        Robolectric.buildService(ExposureService.class).create().startCommand(0, 1);

        UserAction report = new Select().from(UserAction.class).where("ActionCode=?", "20000367").executeSingle();
        assertEquals("5|3", report.mAdditionalData);
        assertEquals(1, new Select().from(VideoExposure.class).execute().size());
        assertEquals(9, ((VideoExposure) new Select().from(VideoExposure.class).executeSingle()).advertKey);
    }

    @Test
    public void splashImagesAreFetchedAndDownloadedOncePerDay() throws Exception {
        FetchSplashImagesService.start(app);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FetchSplashImagesService.class.getName(), intent.getComponent().getClassName());
        // Handling the intent stores a positive get_start_page_time, and the test then waits until
        // a splash image and its file are ready.
        Robolectric.buildService(FetchSplashImagesService.class, intent).create().get().onHandleIntent(intent);
        assertTrue(PreferencesHelper.getValue(app, "get_start_page_time", 0L) > 0);
        StandInServerRule.await(() -> SplashImageDao.getReadySplashImage(app) != null);

        // A second start on the same day starts no service, because the stored time is already
        // set.
        FetchSplashImagesService.start(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anUpdateIsDownloadedAndAnInvalidApkReportedAsFailed() throws Exception {
        // External storage is marked as mounted, so the outcome depends only on the URL and the
        // downloaded file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, DownApkService.class).putExtra(DownApkService.EXTRA_NEW_VERSION_URL,
                System.getProperty("memedia.server") + "/media/apk/memedia-3.2.0.apk");
        DownApkService service = Robolectric.buildService(DownApkService.class, intent).create().startCommand(0, 1).get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // After the service stops itself the file has content, yet the notification shows the
        // failure text and no installer activity starts.
        StandInServerRule.await(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(service.apkFile.length() > 0);
        assertEquals("下载失败", shadowOf(notifications.getNotification(service.NOTIFICATION_ID))
                .getContentText().toString());
        assertNull(shadowOf(app).getNextStartedActivity()); // no installer for a file that is no APK of this app
    }

    @Test
    public void anUpdateWithoutAUrlStops() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no URL extra the service stops at once and shows a failure toast.
        DownApkService service = Robolectric.buildService(DownApkService.class, new Intent(app, DownApkService.class))
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("抱歉，更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCrashIsWrittenToALogFileAndPassedOn() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // The handler set before init is the one CrashHandler passes crashes on to, as the
        // assertSame below checks.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(app);
        RuntimeException crash = new RuntimeException("boom");

        // The crash is handed to the installed handler directly, so the test thread goes on to
        // check the result.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        // Log files sit in the Log directory under the storage root and start with log_; the test
        // passes if any of them contains the crash message.
        File[] logs = new File(com.gavin.memedia.util.AppUtils.getStorageRoot(), "Log")
                .listFiles((dir, name) -> name.startsWith("log_"));
        assertNotNull(logs);
        boolean found = false;
        for (File log : logs) {
            found |= new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("boom");
        }
        assertTrue(found);
    }
}
