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
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.gavin.memedia.baike.VideoH5JSInterface;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.model.UserAdvert;
import com.gavin.memedia.ui.CustomVideoView;
import com.gavin.memedia.util.AppUtils;

import com.gavin.memedia.params.H5Extra;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.service.FavoriteDownloadService;
import com.gavin.memedia.params.VideoListExtra;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The video screen, opened from a row of the channel list as the app does. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Controller of the last screen openRow built, kept so lifecycle steps reach the same activity
     * instance.
     */
    private ActivityController<VideoH5Activity> screen;

    /**
     * Row 0 of the channel list, recognised by its title once loaded.
     */
    private VideoH5Activity openFirstRow() throws Exception {
        return openRow(0, "新款手机开箱");
    }

    private VideoH5Activity openRow(int row, final String name) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(from).openVideoList(from, new VideoListExtra(1, "推荐"));
        Activity channel = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) channel.findViewById(R.id.main_listview)).getRefreshableView();
        // Waits until the three served rows follow the header views before tapping.
        StandInServerRule.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3);
        // Positions count the header views, so data row n sits at the header count plus n.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(channel).getNextStartedActivity();
        // Fails early if the row starts anything other than the video screen.
        assertEquals(VideoH5Activity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(VideoH5Activity.class, intent).setup();
        final VideoH5Activity video = screen.get();
        // The title shows only once the details have arrived; matching the expected name also
        // proves the intended row was opened.
        StandInServerRule.await(() -> video.findViewById(R.id.tv_video_name) != null && name.equals(
                ((TextView) video.findViewById(R.id.tv_video_name)).getText().toString()));
        return video;
    }

    /** The user taps play; the media framework reports the clip prepared, 60 s long, and it plays on to a position. */
    private static CustomVideoView prepare(VideoH5Activity video, int position) throws Exception {
        // The play tap comes before the clip reports ready, as a user would start it.
        video.findViewById(R.id.play_pause_view).performClick();
        return OldVideoScreensTest.prepare(video, position);
    }

    /**
     * Makes a connected Wi-Fi network the active one. Tests that skip this run on the default
     * network, where the screen asks before playing or downloading, as the mobile-data tests show.
     */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Message text of the newest dialog, which must use the custom dialog layout.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_message)).getText().toString();
    }

    @Test
    public void rowOpensVideoScreenAndPraiseIsStored() throws Exception {
        VideoH5Activity video = openFirstRow();
        // The praise is stored on the local AdvertDelivery row whose deliveryKey is 2003, the key
        // of the first row's video in the served data.
        video.findViewById(R.id.tv_praise).performClick();
        assertTrue(((AdvertDelivery) new Select().from(AdvertDelivery.class).where("deliveryKey=?", 2003)
                .executeSingle()).hasPraised);
    }

    @Test
    public void favouriteOnMobileDataAsksFirst() throws Exception {
        VideoH5Activity video = openFirstRow();
        video.findViewById(R.id.tv_favorite).performClick();
        // On mobile data the favourite tap only shows the download notice, and no service starts
        // until the user agrees.
        assertEquals(video.getString(R.string.online_video_download_network_notice_text), dialogMessage());
        assertNull(shadowOf(video).getNextStartedService());
    }

    @Test
    public void favouriteOnWifiStartsDownloadService() throws Exception {
        final VideoH5Activity video = openFirstRow();
        // Wi-Fi plus mounted external storage with free space registered for its directory, so the
        // favourite tap goes straight to a download.
        onWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        video.findViewById(R.id.tv_favorite).performClick();
        // A one-slot array lets the lambda keep the intent it found.
        final Intent[] started = new Intent[1];
        // Started services are read from the application, polling until one appears.
        StandInServerRule.await(() -> (started[0] = shadowOf(video.getApplication()).getNextStartedService()) != null);
        assertEquals(FavoriteDownloadService.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void commentsWhileLoggedOutOpenLogin() throws Exception {
        VideoH5Activity video = openFirstRow();
        // Logged out, the comment button opens the login screen.
        video.findViewById(R.id.tv_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playAndMuteSwitchTheirIcons() throws Exception {
        VideoH5Activity video = openFirstRow();
        ImageView play = (ImageView) video.findViewById(R.id.play_pause_view);
        play.performClick();
        // The icon switches to pause on the tap itself, before the clip is prepared.
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        CustomVideoView view = prepare(video, 0);
        assertTrue(view.isPlaying());
        play.performClick();
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        ImageView mute = (ImageView) video.findViewById(R.id.mute_view);
        AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set above zero first so the mute tap has something to silence; the tap drops
        // the music stream to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onMobileDataPlayingWaitsForTheUsersYes() throws Exception {
        VideoH5Activity video = openFirstRow();
        // Opening on mobile data shows the play notice at once.
        assertEquals(video.getString(R.string.online_video_network_notice_text), dialogMessage());
        CustomVideoView view = (CustomVideoView) video.findViewById(R.id.vv_video_detail);
        // No prepared listener means playback has not been set up while the notice waits.
        assertNull(shadowOf(view).getOnPreparedListener());
        // btn_left is the accepting button; after it the video view has its prepared listener.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertNotNull(shadowOf(view).getOnPreparedListener());
    }

    @Test
    public void onWifiPlayingStartsWithoutAsking() throws Exception {
        // Wi-Fi is set before opening, since the screen decides whether to ask when it starts.
        onWifi();
        VideoH5Activity video = openFirstRow();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf((CustomVideoView) video.findViewById(R.id.vv_video_detail)).getOnPreparedListener());
    }

    @Test
    public void leavingStoresThePlayReport() throws Exception {
        VideoH5Activity video = openFirstRow();
        // Plays to 12000 ms, then going back stores the play action.
        prepare(video, 12000);
        video.onBackPressed();
        UserAction play = new Select().from(UserAction.class).where("ActionCode=? and AdvertsKey=?", "10000002", 2003)
                .executeSingle();
        // The play length is stored in whole seconds: 12000 ms gives 12.
        assertEquals(12, play.mPlayLength);
        assertEquals("3|1", play.mAdditionalData);
    }

    @Test
    public void watchRewardIsOfferedOnceAndCounted() throws Exception {
        RewardMallTest.login(server, 0);
        VideoH5Activity video = openFirstRow();
        // Logged in and played to 21000 ms, the reward icon is offered.
        prepare(video, 21000);
        View reward = video.findViewById(R.id.iv_get_reward);
        assertEquals(View.VISIBLE, reward.getVisibility());
        reward.performClick();
        // A tap hides the icon and counts one valid time for advert 2003.
        assertEquals(View.INVISIBLE, reward.getVisibility());
        UserAdvert counted = new Select().from(UserAdvert.class).where("advert_key=?", 2003).executeSingle();
        assertEquals(1, counted.mValidTimes);
    }

    @Test
    public void claimedWatchRewardIsCreditedOnceAndNotWhileLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the same claim, recorded while logged out, goes without a user token
        UserActionReporter.getInstance(app).reportPlayRecord(2003, false, 21, 0, true);
        // Login comes after the logged-out claim, so the two claims go out under different tokens.
        RewardMallTest.login(server, 0);
        VideoH5Activity video = openFirstRow();
        prepare(video, 21000);
        video.findViewById(R.id.iv_get_reward).performClick();
        // Pausing and stopping the screen hands the queued actions to CommitUserActionService.
        screen.pause().stop();
        Intent commit = shadowOf(app).getNextStartedService();
        // Other services may have started first, so they are skipped until the commit service's
        // intent comes up.
        while (!CommitUserActionService.class.getName().equals(commit.getComponent().getClassName())) {
            commit = shadowOf(app).getNextStartedService();
        }
        // The intent service is created and run at once, in the test thread.
        Robolectric.buildIntentService(CommitUserActionService.class, commit).create().handleIntent();
        // The balance must reach 30 / 100 = 0.30: one credit, from the logged-in claim only.
        StandInServerRule.await(() -> UserAssetManager.getInstance(app).getAssetInfo().mAvailable == 30 / 100f);
    }

    @Test
    public void noWatchRewardWhileLoggedOut() throws Exception {
        VideoH5Activity video = openFirstRow();
        prepare(video, 21000);
        // Logged out, the icon stays GONE even past 21000 ms.
        assertEquals(View.GONE, video.findViewById(R.id.iv_get_reward).getVisibility());
    }

    @Test
    public void noWatchRewardOnceItsTimesAreUsedUp() throws Exception {
        RewardMallTest.login(server, 0);
        UserAdvert used = new UserAdvert();
        used.mUserKey = AppUtils.getUserKey(RuntimeEnvironment.getApplication());
        used.mAdvertKey = 2003;
        used.mAdvertType = 1;
        // A stored UserAdvert for this user and advert with mValidTimes 60 counts as used up, so
        // even at 21000 ms no reward is shown.
        used.mValidTimes = 60;
        used.save();
        VideoH5Activity video = openFirstRow();
        prepare(video, 21000);
        assertEquals(View.GONE, video.findViewById(R.id.iv_get_reward).getVisibility());
    }

    @Test
    public void shareThroughWeChatEarnsTheShareReward() throws Exception {
        RewardMallTest.login(server, 0);
        VideoH5Activity video = openFirstRow();
        // A fake share target: resolve info is registered for a plain intent to its package and
        // for a text/plain send to it, so the share tap finds that target installed.
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ShareActivity";
        shadowOf(video.getPackageManager()).addResolveInfoForIntent(new Intent().setPackage("com.tencent.mm"), weChat);
        shadowOf(video.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain"), weChat);
        video.findViewById(R.id.tv_share).performClick();
        // The share is started for a result; returning RESULT_OK counts as a completed share.
        ShadowActivity.IntentForResult sent = shadowOf(video).getNextStartedActivityForResult();
        shadowOf(video).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // The toast shows the profit formatted as 0.30, and hasShared is then stored on the
        // delivery row.
        StandInServerRule.await(() -> video.getString(R.string.share_success_profit_tip, "0.30")
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((AdvertDelivery) new Select().from(AdvertDelivery.class).where("deliveryKey=?", 2003)
                .executeSingle()).hasShared);
    }

    @Test
    public void baikePageLoadsShowsImagesAndInsertsPointsWhenReached() throws Exception {
        // Row 2 carries an encyclopedia page in a web view.
        final VideoH5Activity video = openRow(2, "城市早餐：北京豆汁");
        // The web view is the frame's first child.
        final WebView page = (WebView) ((ViewGroup) video.findViewById(R.id.video_webview_frame)).getChildAt(0);
        // Polls in 100 ms looper steps until the page for key 2001 has loaded.
        StandInServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/2001/index.html");
        });
        ((VideoH5JSInterface) shadowOf(page).getJavascriptInterface("nativeInterface"))
                .imageClick(System.getProperty("memedia.server") + "/media/image/2001.jpg");
        // The large image view lives in layout_extra; the image click makes it visible once its
        // picture loads.
        final View image = video.findViewById(R.id.layout_extra).findViewById(R.id.iv_baike_big_image);
        StandInServerRule.await(() -> image.getVisibility() == View.VISIBLE);
        // A link to another site opens outside the app, away from the page's nativeInterface.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/offer");
        // The outside link leaves the loaded page unchanged and starts an activity whose data is
        // that URL.
        assertTrue(String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/2001/index.html"));
        assertEquals("https://example.com/offer", shadowOf(video).getNextStartedActivity().getDataString());
        // At 6000 ms of play the screen calls the page's insertBaike script, seen as the last URL
        // loaded.
        prepare(video, 6000);
        assertEquals("javascript:insertBaike()", shadowOf(page).getLastLoadedUrl());
    }

    /** 900 of 1000 in a 40-minute video is 36:00; the product 900 * 2400000 passes the int range. */
    @Test
    public void seekInLongVideoLandsInProportion() throws Exception {
        VideoH5Activity video = openFirstRow();
        video.findViewById(R.id.play_pause_view).performClick();
        // The media info provider gives every source a 2400000 ms duration, i.e. 40 minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2400000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("clip");
        mp.prepare();
        CustomVideoView view = (CustomVideoView) video.findViewById(R.id.vv_video_detail);
        // The prepared listener is handed a separately prepared MediaPlayer so the screen reads
        // that duration.
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
        SeekBar bar = (SeekBar) video.findViewById(R.id.bar_progress);
        // Setting progress alone updates the time label: 2400000 * 900 / 1000 = 2160000 ms =
        // 36:00.
        bar.setProgress(900);
        assertEquals("36:00", ((TextView) video.findViewById(R.id.tv_progress)).getText().toString());
        // Releasing the bar seeks the view to that same position.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(2160000, view.getCurrentPosition());
    }

    /** A vertical swipe on the left half, where it sets the brightness, is reported as the left side (event 20000345). */
    @Test
    public void swipeOnTheLeftHalfIsReportedAsTheLeftSide() throws Exception {
        VideoH5Activity video = openFirstRow();
        CustomVideoView view = prepare(video, 0);
        // Down at (10,10), then up at (10,100): a 90-pixel downward drag at x = 10, inside the
        // left half.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
        assertNotNull(new Select().from(UserAction.class).where("ActionCode=?", "20000345").executeSingle());
        // The other code, 20000344, must not be stored for this swipe.
        assertNull(new Select().from(UserAction.class).where("ActionCode=?", "20000344").executeSingle());
    }

    @Test
    public void recreatedVideoScreenShowsOnePlayer() throws Exception {
        openFirstRow();
        // Recreate builds a new activity from the same controller, which then waits for its title
        // to show again.
        screen.recreate();
        final VideoH5Activity video = screen.get();
        StandInServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return video.findViewById(R.id.tv_video_name) != null;
        });
        // One child each in content_top and layout_extra shows the player and the extra views were
        // not added twice.
        assertEquals(1, ((ViewGroup) video.findViewById(R.id.content_top)).getChildCount());
        assertEquals(1, ((ViewGroup) video.findViewById(R.id.layout_extra)).getChildCount());
    }

    /** A portrait picture is narrower than the screen's aspect: the whole width is kept. */
    @Test
    public void tallPreviewImageIsCropped() throws Exception {
        VideoH5Activity video = openFirstRow();
        // A 20 by 400 bitmap is far taller than any screen's aspect, so it keeps its 20-pixel
        // width and only the height is cut.
        Bitmap strip = video.blurBackground(Bitmap.createBitmap(20, 400, Bitmap.Config.ARGB_8888));
        assertEquals(20, strip.getWidth());
    }

    @Test
    public void unknownVideoShowsTheRetryView() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        H5Extra extra = new H5Extra();
        // Mode 9999 is used to open the screen with a video it cannot load, so loading fails and
        // the retry view is shown.
        extra.mode = 9999;
        Navigator.getNavigator(from).openH5(from, extra);
        final VideoH5Activity video = Robolectric.buildActivity(VideoH5Activity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        StandInServerRule.await(() -> video.findViewById(R.id.load_fail_view).getVisibility() == View.VISIBLE);
    }
}
