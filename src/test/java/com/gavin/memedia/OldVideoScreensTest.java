/*
 * Runs the older video screens (online, long, guide and share) under Robolectric with the server
 * rule, starting each one with the intent extra or saved key it reads. Playback is driven by hand.
 * prepare makes the media framework report a 60-second clip and hands a prepared MediaPlayer to
 * the view's OnPreparedListener. It then seeks and advances the looper so timed progress work
 * runs. The tests check the view's playing state, the rows the screens write through
 * ActiveAndroid, the services they start and the toasts they show. wifi must be called before a
 * screen is built, because without it the screen asks about mobile data as soon as it starts.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.Advert;
import com.gavin.memedia.model.AdvertContent;
import com.gavin.memedia.model.AdvertMoreVideo;
import com.gavin.memedia.model.AdvertOnlineContent;
import com.gavin.memedia.model.AdvertReward;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.model.UserAdvert;
import com.gavin.memedia.service.DownloadService;
import com.gavin.memedia.ui.CustomVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The older video screens nothing in 3.1.0 opens, each started with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class OldVideoScreensTest {
    /**
     * Set up before each test and torn down after it; the online advert's URLs point at the
     * address it publishes.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The Robolectric application; its shadow records started services and answers for system
     * services such as connectivity.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reports a connected Wi-Fi network as the active one; the first online test needs it so
     * streaming and downloading go ahead without the mobile-data question.
     */
    void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The media framework reports the clip prepared (60 s), and it plays on to a position. */
    static CustomVideoView prepare(android.app.Activity screen, int position) throws Exception {
        // Every data source reports 60000 ms with no preparation delay, so prepare() below returns
        // at once with the player prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A MediaPlayer prepared here is passed to the view's listener as though the view's own
        // player had just finished preparing.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("clip");
        mp.prepare();
        CustomVideoView view = (CustomVideoView) screen.findViewById(R.id.vv_video_detail);
        // Calls the listener the screen registered on its video view, which is where each screen
        // either starts or holds playback.
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
        // The position is in milliseconds; one second of looper time after the seek lets the
        // screen's timed progress callbacks run at that position.
        view.seekTo(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return view;
    }

    /**
     * Reads the text of the view with this id, which must be a TextView or the cast fails.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Saves an advert with key 2001 whose video and thumbnail URLs are built from the
     * memedia.server system property, so the screen can load it by the key in its intent and
     * stream from that server.
     */
    AdvertMoreVideo onlineAdvert() {
        AdvertMoreVideo advert = new AdvertMoreVideo();
        advert.mAdvertKey = 2001;
        advert.mAdName = "新款手机开箱";
        advert.mAdvertDescription = "开箱";
        advert.mVideoPath = System.getProperty("memedia.server") + "/media/video/2001.mp4";
        advert.mThumbPath = System.getProperty("memedia.server") + "/media/image/2001.jpg";
        advert.mShareUrl = "http://share.example/2001";
        advert.mDuration = 30;
        advert.save();
        return advert;
    }

    @Test
    public void onlineVideoStreamsFromServerAndDownloadsOnWifi() throws Exception {
        wifi();
        AdvertMoreVideo advert = onlineAdvert();
        // The screen reads the advert key from ADVERT_KEY_EXTRA and loads the saved advert by it.
        OnlineVideoActivity screen = Robolectric.buildActivity(OnlineVideoActivity.class, new Intent(app,
                OnlineVideoActivity.class).putExtra(OnlineVideoActivity.ADVERT_KEY_EXTRA, 2001)).setup().get();
        assertEquals("新款手机开箱", text(screen, R.id.tv_video_name));
        CustomVideoView view = prepare(screen, 0);
        assertTrue(view.isPlaying());
        // Favouriting stores an AdvertOnlineContent row whose content URL is the advert's video
        // path, and starts DownloadService.
        screen.findViewById(R.id.tv_favorite).performClick();
        final AdvertOnlineContent content = new Select().from(AdvertOnlineContent.class)
                .where("advertKey=?", 2001).executeSingle();
        assertEquals(advert.mVideoPath, content.mContentUrl);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // The application shadow only records the service intent, so the service is created and
        // given that intent here (flags 0, start id 1).
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // The download finishes asynchronously; the test waits for the downloaded toast.
        StandInServerRule.await(() -> app.getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longVideoRecordsThePlayAndRewardsOnce() throws Exception {
        RewardMallTest.login(server, 0);
        Advert advert = new Advert();
        advert.mAdvertKey = 3001;
        advert.mAdName = "长视频";
        advert.mAdDescription = "看满20秒得奖励";
        advert.save();
        // The reward's low time of 20 is crossed by the seek to 21000 ms below, and the play
        // length recorded then is 20.
        AdvertReward reward = new AdvertReward();
        reward.mAdvert = advert;
        reward.mRewardType = 1;
        reward.mLowTime = 20;
        reward.mLowExperience = 50;
        reward.mRewardTime = 3;
        reward.save();
        // A content row for the advert names the local file 3001.mp4 that the screen plays.
        AdvertContent content = new AdvertContent();
        content.mAdvert = advert;
        content.mContentType = 1;
        content.mFileName = "3001.mp4";
        content.mStatus = 2;
        content.save();
        // As CallingVideoService opens it after a call: the advert key saved, no extras.
        LongVideoActivity.saveAdvertKey(app, 3001);
        // The intent carries no extras; the screen takes the key saved by saveAdvertKey.
        LongVideoActivity screen = Robolectric.buildActivity(LongVideoActivity.class,
                new Intent(app, LongVideoActivity.class)).setup().get();
        assertEquals("长视频", text(screen, R.id.tv_video_name));
        CustomVideoView view = prepare(screen, 0);
        // Unlike the online and guide screens, this one stays paused after preparation until the
        // play/pause view is clicked, which also hides the top notice view.
        assertFalse(view.isPlaying());
        screen.findViewById(R.id.play_pause_view).performClick();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.top_gonggao_view).getVisibility());
        // The jump to 21000 ms passes the 20-second low time; one second of looper time later, one
        // play action with length 20 and one valid view have been recorded.
        view.seekTo(21000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isPlaying());
        UserAction play = new Select().from(UserAction.class).where("ActionCode=? and AdvertsKey=?", "10000002", 3001)
                .executeSingle();
        assertEquals(20, play.mPlayLength);
        UserAdvert counted = new Select().from(UserAdvert.class).where("advert_key=?", 3001).executeSingle();
        assertEquals(1, counted.mValidTimes);
        // The callback is called directly with 30000 before the screen is left, and both counts
        // must still be 1, so that reaching the point again or leaving adds no second reward or
        // play row.
        screen.onLowExperienceReached(30000);
        screen.onBackPressed();
        counted = new Select().from(UserAdvert.class).where("advert_key=?", 3001).executeSingle();
        assertEquals(1, counted.mValidTimes);
        assertEquals(1, new Select().from(UserAction.class).where("ActionCode=? and AdvertsKey=?", "10000002", 3001)
                .execute().size());
    }

    @Test
    public void onlineVideoOnMobileDataWaitsForTheUsersYes() throws Exception {
        onlineAdvert();
        OnlineVideoActivity screen = Robolectric.buildActivity(OnlineVideoActivity.class, new Intent(app,
                OnlineVideoActivity.class).putExtra(OnlineVideoActivity.ADVERT_KEY_EXTRA, 2001)).setup().get();
        // With no Wi-Fi set, setup alone shows the mobile-data question.
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.online_video_network_notice_text),
                ((TextView) question.findViewById(R.id.tv_custom_dialog_message)).getText().toString());
        CustomVideoView view = prepare(screen, 0);
        // The clip is prepared but held; only the left button of the question starts it.
        assertFalse(view.isPlaying());
        question.findViewById(R.id.btn_left).performClick();
        assertTrue(view.isPlaying());
    }

    @Test
    public void knowMeMediaPlaysTheGuideVideo() throws Exception {
        KnowMeMediaActivity screen = Robolectric.buildActivity(KnowMeMediaActivity.class).setup().get();
        assertEquals("了解剧说", text(screen, R.id.tv_video_name));
        CustomVideoView view = prepare(screen, 0);
        // The guide clip is the raw resource launch_4_3 from the app's own package, and it plays
        // as soon as it is prepared.
        assertEquals("android.resource://" + app.getPackageName() + "/raw/launch_4_3", shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
    }

    @Test
    public void shareVideoGuideShowsTheSteps() {
        // A static page: the step text comes from share_video_guide_text and the title bar is
        // present.
        ShareVideoGuideActivity screen = Robolectric.buildActivity(ShareVideoGuideActivity.class).setup().get();
        assertEquals(app.getString(R.string.share_video_guide_text), text(screen, R.id.page_text));
        assertNotNull(screen.findViewById(R.id.title));
    }
}
