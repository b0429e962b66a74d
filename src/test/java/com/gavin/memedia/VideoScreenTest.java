package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.AdvertDelivery;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.service.FavoriteDownloadService;
import com.gavin.memedia.params.VideoListExtra;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video screen, opened from a row of the channel list as the app does. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private VideoH5Activity openFirstRow() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(from).openVideoList(from, new VideoListExtra(1, "推荐"));
        Activity channel = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) channel.findViewById(R.id.main_listview)).getRefreshableView();
        StandInServerRule.await(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(channel).getNextStartedActivity();
        assertEquals(VideoH5Activity.class.getName(), intent.getComponent().getClassName());
        final VideoH5Activity video = Robolectric.buildActivity(VideoH5Activity.class, intent).setup().get();
        StandInServerRule.await(() -> video.findViewById(R.id.tv_video_name) != null && "新款手机开箱".equals(
                ((TextView) video.findViewById(R.id.tv_video_name)).getText().toString()));
        return video;
    }

    @Test
    public void rowOpensVideoScreenAndPraiseIsStored() throws Exception {
        VideoH5Activity video = openFirstRow();
        video.findViewById(R.id.tv_praise).performClick();
        assertTrue(((AdvertDelivery) new Select().from(AdvertDelivery.class).where("deliveryKey=?", 2003)
                .executeSingle()).hasPraised);
    }

    @Test
    public void favouriteOnMobileDataAsksFirst() throws Exception {
        VideoH5Activity video = openFirstRow();
        video.findViewById(R.id.tv_favorite).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(video).getNextStartedService());
    }

    @Test
    public void favouriteOnWifiStartsDownloadService() throws Exception {
        final VideoH5Activity video = openFirstRow();
        ConnectivityManager cm = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        video.findViewById(R.id.tv_favorite).performClick();
        final Intent[] started = new Intent[1];
        StandInServerRule.await(() -> (started[0] = shadowOf(video.getApplication()).getNextStartedService()) != null);
        assertEquals(FavoriteDownloadService.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void commentsWhileLoggedOutOpenLogin() throws Exception {
        VideoH5Activity video = openFirstRow();
        video.findViewById(R.id.tv_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playAndMuteSwitchTheirIcons() throws Exception {
        VideoH5Activity video = openFirstRow();
        ImageView play = (ImageView) video.findViewById(R.id.play_pause_view);
        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        ImageView mute = (ImageView) video.findViewById(R.id.mute_view);
        AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
    }
}
