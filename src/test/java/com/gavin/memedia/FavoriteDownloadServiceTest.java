/*
 * Follows the real path from the recommended channel list into the video screen, taps favourite,
 * and then runs the FavoriteDownloadService that the screen starts. openVideo() must run first. It
 * clears the favourites provider, clicks a list row and waits for the video name. Only then does
 * it fake a connected Wi-Fi network and a mounted card with the given number of free blocks.
 * favourite() taps the button and returns the service intent, which each test hands to a service
 * built by Robolectric. Results are read back from the favourites provider and from the .mem file
 * in AppUtils.FAVORITE_DIR.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.db.FavoriteDbContract.FavoriteColumns;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.VideoListExtra;
import com.gavin.memedia.service.FavoriteDownloadService;
import com.gavin.memedia.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** A video favourited on Wi-Fi is downloaded for offline play by FavoriteDownloadService. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDownloadServiceTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The video screen of the current test, set by openVideo() and used by favourite() and the
     * assertions.
     */
    private VideoH5Activity video;

    /** Opens the video of delivery 2001 (which has an H5 page) on Wi-Fi with the given free blocks. */
    private void openVideo(int availableBlocks) throws Exception {
        openVideo(4, "城市早餐：北京豆汁", availableBlocks);
    }

    private void openVideo(int position, String name, int availableBlocks) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The favourites database lives in a fixed directory that outlasts a test.
        from.getContentResolver().delete(FavoriteColumns.CONTENT_URI, null, null);
        Navigator.getNavigator(from).openVideoList(from, new VideoListExtra(1, "推荐"));
        Activity channel = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) channel.findViewById(R.id.main_listview)).getRefreshableView();
        // The list fills from the server asynchronously, so all five rows must be there before a
        // row can be clicked.
        StandInServerRule.await(() -> list.getAdapter().getCount() == 5);
        // getView builds a fresh row for the position, so the click passes a real view to the item
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        video = Robolectric.buildActivity(VideoH5Activity.class,
                shadowOf(channel).getNextStartedActivity()).setup().get();
        // The screen loads the video details from the server; waiting for the expected name makes
        // sure the favourite button acts on that delivery.
        StandInServerRule.await(() -> video.findViewById(R.id.tv_video_name) != null && name.equals(
                ((TextView) video.findViewById(R.id.tv_video_name)).getText().toString()));
        ConnectivityManager cm = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the total, free and available block counts for the path. 1000000
        // free blocks is plenty, while 10 makes the screen ask first, as in
        // lowStorageAsksBeforeDownloading.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, availableBlocks, availableBlocks);
    }

    private Intent favourite() throws Exception {
        video.findViewById(R.id.tv_favorite).performClick();
        final Intent[] started = new Intent[1];
        // Polls the started services until one appears; the assignment inside the lambda keeps
        // that intent in the one-slot array for the check below.
        StandInServerRule.await(() -> (started[0] = shadowOf(video.getApplication()).getNextStartedService()) != null);
        assertEquals(FavoriteDownloadService.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void favouritedVideoWithH5PageIsDownloaded() throws Exception {
        openVideo(1000000);
        Intent intent = favourite();

        // Robolectric reads no media: the downloaded video is given the duration a real file has.
        ShadowMediaMetadataRetriever.addMetadata(new File(AppUtils.FAVORITE_DIR, "2001.mem").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        // The download runs off the test thread, so the test waits on the favourites provider
        // rather than on the service.
        Robolectric.buildService(FavoriteDownloadService.class, intent).create().startCommand(0, 1);
        StandInServerRule.await(() -> Favorite.hasVideoFavorited(video, 2001));
        assertTrue(Favorite.getOnlineLocalPath(video, 2001) != null);
    }

    @Test
    public void favouritedVideoWithoutH5PageIsDownloaded() throws Exception {
        // Row 3 holds the video of delivery 2002, and its download is checked by that key.
        openVideo(3, "城市早餐：上海粢饭团", 1000000);
        Intent intent = favourite();
        ShadowMediaMetadataRetriever.addMetadata(new File(AppUtils.FAVORITE_DIR, "2002.mem").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        Robolectric.buildService(FavoriteDownloadService.class, intent).create().startCommand(0, 1);
        StandInServerRule.await(() -> Favorite.hasVideoFavorited(video, 2002));
    }

    @Test
    public void unplayableDownloadIsMarkedFailed() throws Exception {
        openVideo(1000000);
        // No duration is registered for 2001.mem here, so the downloaded file counts as
        // unplayable.
        FavoriteDownloadService service = Robolectric.buildService(FavoriteDownloadService.class, favourite())
                .create().startCommand(0, 1).get();
        StandInServerRule.await(() -> shadowOf(service).isStoppedBySelf());
        // Once the service has stopped, the favourite row is expected to remain with status 0 and
        // the file to be gone.
        assertEquals(1, video.getContentResolver().query(FavoriteColumns.CONTENT_URI, null,
                "deliveryKey=2001 and status=0", null, null).getCount());
        assertFalse(new File(AppUtils.FAVORITE_DIR, "2001.mem").exists());
    }

    @Test
    public void cancelledDownloadLeavesNoVideo() throws Exception {
        openVideo(1000000);
        ShadowMediaMetadataRetriever.addMetadata(new File(AppUtils.FAVORITE_DIR, "2001.mem").getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        ServiceController<FavoriteDownloadService> controller =
                Robolectric.buildService(FavoriteDownloadService.class, favourite()).create().startCommand(0, 1);
        // A second start of the same service, with startId 2, the cancel action and deliveryKey
        // 2001, stops the running download.
        controller.withIntent(new Intent(FavoriteDownloadService.ACTION_CANCEL_DOWNLOAD).putExtra("deliveryKey", 2001))
                .startCommand(0, 2);
        StandInServerRule.await(() -> shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(new File(AppUtils.FAVORITE_DIR, "2001.mem").exists());
    }

    @Test
    public void lowStorageAsksBeforeDownloading() throws Exception {
        openVideo(10);
        video.findViewById(R.id.tv_favorite).performClick();
        // With only 10 free blocks the click opens a dialog and starts nothing; the service starts
        // only after the dialog's left button confirms.
        assertNull(shadowOf(video.getApplication()).peekNextStartedService());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        StandInServerRule.await(() -> shadowOf(video.getApplication()).peekNextStartedService() != null);
    }

    @Test
    public void offlineServiceStopsWithoutDownloading() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection, so a service started with no intent
        // must stop itself at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        FavoriteDownloadService service = Robolectric.buildService(FavoriteDownloadService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
