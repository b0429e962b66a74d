/*
 * Covers the call-video flow: the boot broadcast, CallingVideoService registering CallReceiver,
 * phone-state broadcasts becoming service starts with a calling or hang-up code, the overlay and
 * LongVideoActivity, the hidden-days notice, and DownloadService's choice by network type. The
 * call helper returns the CALLING_OR_HANDUP_KEY extra of the service start that the broadcast
 * caused: 1 for ringing, 3 for idle, or -1 when nothing started. Tests then pass that same intent
 * to the service themselves through startCommand. Downloads fetch from the server named by the
 * memedia.server property, which StandInServerRule runs, and the tests wait with
 * StandInServerRule.await until a row's status changes.
 */
package com.gavin.memedia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.gavin.memedia.LongVideoActivity;
import com.gavin.memedia.R;
import com.gavin.memedia.StandInServerRule;
import com.gavin.memedia.broadcast.CallReceiver;
import com.gavin.memedia.config.AppConfig;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.model.reponse.HttpAppSettings;
import com.gavin.memedia.model.Advert;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertOnlineContent;
import com.activeandroid.query.Select;
import com.gavin.memedia.model.DefaultVideo;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.PreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/** The old call-video product: boot, the call receiver, the call video service and the advert downloads. */
@RunWith(RobolectricTestRunner.class)
public class OldCallVideoTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the active network with a connected one of the given type, since DownloadService
     * downloads on Wi-Fi and stops on mobile data.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** An advert with a video not yet downloaded, served by the stand-in. */
    private AdvertContent pendingVideo() {
        // Advert 7 with a content URL on the server; mStatus is left at its default, which the
        // off-Wi-Fi test reads back as 0.
        Advert advert = new Advert();
        advert.mAdvertKey = 7;
        advert.save();
        AdvertContent content = new AdvertContent();
        content.mAdvert = advert;
        content.mContentUrl = System.getProperty("memedia.server") + "/media/adverts/call_7.mp4";
        content.save();
        return content;
    }

    private ServiceController<DownloadService> startDownloads() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    /** Sends the phone-state broadcast and returns the call state CallReceiver gave the service, or -1. */
    private int call(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000001"));
        // Running the main looper delivers the broadcast to the registered receivers before the
        // started services are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so successive calls read successive
        // starts.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? -1 : started.getIntExtra(CallingVideoService.CALLING_OR_HANDUP_KEY, 0);
    }

    private List<View> overlays() {
        // Views added through the window manager, that is the overlays shown over a call, are
        // listed by its shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void bootStartsTheCallVideoService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallingVideoService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theServiceListensForCallsWhileItRuns() {
        // Only create() runs, so the receiver registrations checked below come from the service's
        // onCreate.
        ServiceController<CallingVideoService> service = Robolectric.buildService(CallingVideoService.class).create();
        for (String action : new String[]{TelephonyManager.ACTION_PHONE_STATE_CHANGED, Intent.ACTION_NEW_OUTGOING_CALL}) {
            assertTrue(shadowOf(app).getReceiversForIntent(new Intent(action)).get(0) instanceof CallReceiver);
        }
        // Destroying the service unregisters the receiver, so no receiver is left for phone-state
        // broadcasts.
        service.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)).isEmpty());
    }

    @Test
    public void aCallShowsTheShortVideoOverItAndTheLongVideoAfterIt() {
        // Writing a username marks a user as logged in, which the hidden-days test shows is needed
        // for calls to start the service.
        PreferencesHelper.putValue(app, AppUtils.USERNAME_KEY, "13800000000");
        // No advert is downloaded: the default video that ships with the app plays.
        DefaultVideo video = new Select().from(DefaultVideo.class).where("AdvertsKey=?", 31).executeSingle();
        // The service is created before the call so that its CallReceiver is registered when the
        // broadcast arrives.
        ServiceController<CallingVideoService> service = Robolectric.buildService(CallingVideoService.class).create();
        assertEquals(1, call(TelephonyManager.EXTRA_STATE_RINGING));
        // The receiver's intent, with code 1 and start id 1, is passed to the service by hand to
        // show the short-video overlay.
        service.withIntent(new Intent().putExtra(CallingVideoService.CALLING_OR_HANDUP_KEY, 1)).startCommand(0, 1);
        // The overlay shows the default video's title in its short-video title view.
        assertEquals("了解剧说", ((TextView) overlays().get(0).findViewById(R.id.short_video_title)).getText().toString());

        assertEquals(3, call(TelephonyManager.EXTRA_STATE_IDLE));
        // Code 3 with the next start id removes the overlay and starts LongVideoActivity.
        service.withIntent(new Intent().putExtra(CallingVideoService.CALLING_OR_HANDUP_KEY, 3)).startCommand(0, 2);
        assertTrue(overlays().isEmpty());
        assertEquals(LongVideoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Reloaded from the database, the default video now has mPlayStatus 1.
        assertEquals(1, DefaultVideo.load(DefaultVideo.class, video.getId()).mPlayStatus);
    }

    @Test
    public void duringTheHiddenDaysCallsOnlyBringADailyNoticeUntilLogin() {
        HttpAppSettings.Setting setting = new HttpAppSettings.Setting();
        setting.HIDDEN_DAYS = "3";
        // Saves a HIDDEN_DAYS setting of 3; with no user logged in, calls then start no service at
        // all.
        AppConfig.save(app, setting);
        Robolectric.buildService(CallingVideoService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two rounds of ringing and idle leave one notification whose text is the first hiddenMsg
        // entry, so the notice is shown once a day.
        for (int i = 0; i < 2; i++) {
            assertEquals(-1, call(TelephonyManager.EXTRA_STATE_RINGING));
            assertEquals(-1, call(TelephonyManager.EXTRA_STATE_IDLE));
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(app.getResources().getStringArray(R.array.hiddenMsg)[0],
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());

        // After a login the same ringing broadcast starts the service with code 1 again.
        PreferencesHelper.putValue(app, AppUtils.USERNAME_KEY, "13800000000");
        assertEquals(1, call(TelephonyManager.EXTRA_STATE_RINGING));
    }

    @Test
    public void downloadServiceOnWifiDownloadsPendingAdvertVideos() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        final long id = pendingVideo().getId();
        startDownloads();
        // Status 2 marks the finished download, after which mFileName names a non-empty file in
        // the movies directory.
        StandInServerRule.await(() -> AdvertContent.load(AdvertContent.class, id).mStatus == 2);
        AdvertContent content = AdvertContent.load(AdvertContent.class, id);
        assertTrue(new File(DownloadPaths.getMoviesDir(app), content.mFileName).length() > 0);
    }

    @Test
    public void downloadServiceOffWifiDownloadsNothingAndStops() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        final long id = pendingVideo().getId();
        ServiceController<DownloadService> service = startDownloads();
        // Off Wi-Fi the service stops itself during startCommand and the content stays at status
        // 0.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, AdvertContent.load(AdvertContent.class, id).mStatus);
    }

    @Test
    public void downloadServiceOnWifiDownloadsAPendingOnlineCoverAlone() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        AdvertOnlineContent content = new AdvertOnlineContent();
        content.mAdvertKey = 2001;
        content.mContentUrl = System.getProperty("memedia.server") + "/media/video/2001.mp4";
        content.mImageUrl = System.getProperty("memedia.server") + "/media/image/2001.jpg";
        content.mVideoStatus = 1; // the video is already downloaded, only the cover is pending
        content.save();
        final long id = content.getId();
        startDownloads();
        // With the video already marked done, only the cover is fetched, and mPreviewStatus
        // turning 1 marks it finished.
        StandInServerRule.await(() -> AdvertOnlineContent.load(AdvertOnlineContent.class, id).mPreviewStatus == 1);
    }
}
