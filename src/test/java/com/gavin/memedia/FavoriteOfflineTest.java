/*
 * Seeds the favourites provider with one row and checks what FavoriteActivity does with it:
 * offline play, removal, cancelling a running download, retrying a failed one, and the separate
 * download screen. openList() clears the provider and inserts delivery 2001 with the given status
 * and H5 status. It then opens the screen through Navigator, waits for the rows and lays the
 * RecyclerView out so that view holders exist. The tests then click rows, confirm dialogs, and
 * read the started intents or the provider.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.gavin.memedia.adapter.FavoriteAdapter;
import com.gavin.memedia.db.FavoriteDbContract.FavoriteColumns;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.service.FavoriteDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Favourites played offline and edited from the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteOfflineTest {
    private Activity activity;
    private RecyclerView list;

    /**
     * The advert key is the delivery key plus 1000, so 2001 gives 3001. The path is a new empty
     * temp file, so the row points at a file that exists.
     */
    private static void insert(Activity from, int deliveryKey, int status, int h5Status) throws Exception {
        Favorite favorite = new Favorite();
        favorite.advertKey = deliveryKey + 1000;
        favorite.deliveryKey = deliveryKey;
        favorite.title = "城市早餐 " + deliveryKey;
        favorite.info = "豆汁儿";
        favorite.status = status;
        favorite.h5DownloadStatus = h5Status;
        favorite.path = File.createTempFile("fav", ".mem", from.getCacheDir()).getPath();
        favorite.insert(from);
    }

    private void openList(int status, int h5Status) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The favourites database lives in a fixed directory that outlasts a test.
        from.getContentResolver().delete(FavoriteColumns.CONTENT_URI, null, null);
        insert(from, 2001, status, h5Status);
        Navigator.getNavigator(from).openFavoriteVideos(from);
        activity = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.fav_recyclerview);
        // One inserted favourite gives an item count of 2, so waiting for more than 1 means the
        // row has loaded; it sits at adapter position 1, which the tests click.
        StandInServerRule.await(() -> list.getAdapter().getItemCount() > 1);
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void tappedFavouritePlaysOfflineAndListReloadsAfter() throws Exception {
        openList(1, 1);
        FavoriteAdapter adapter = (FavoriteAdapter) list.getAdapter();
        Cursor before = adapter.getCursor();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FavoriteItemActivity.class.getName(), started.intent.getComponent().getClassName());

        FavoriteItemActivity player = Robolectric.buildActivity(FavoriteItemActivity.class, started.intent).setup().get();
        assertFalse(player.isFinishing());
        // A playable favourite is expected to set RESULT_OK as soon as the player opens.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Passing the result back makes the list query the provider again; the wait below passes
        // only once a different cursor is in place.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        StandInServerRule.await(() -> adapter.getCursor() != before);
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * Taps the row's cancel control and confirms with the dialog's left button. It then runs the
     * pending main looper work, so the removal takes effect before the caller checks.
     */
    private void confirmCancel() {
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favorite_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removedFavouriteLeavesTheList() throws Exception {
        openList(1, 1);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        confirmCancel();
        StandInServerRule.await(() -> activity.findViewById(R.id.fav_empty_view).getVisibility() == View.VISIBLE);
        assertFalse(Favorite.hasFavorite(activity, 2001));
    }

    @Test
    public void runningDownloadIsCancelled() throws Exception {
        // The test uses status 2 with H5 status 0 as a running download, so removing it must also
        // send the cancel action with its delivery key.
        openList(2, 0);
        confirmCancel();
        Intent cancel = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("action_cancel_download", cancel.getAction());
        assertEquals(2001, cancel.getIntExtra("deliveryKey", 0));
        assertFalse(Favorite.hasFavorite(activity, 2001));
    }

    @Test
    public void failedDownloadIsRetriedAfterMobileNetworkNotice() throws Exception {
        openList(0, 0);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking a failed favourite first shows a notice, and the service starts only after the
        // left button confirms it.
        assertEquals(null, shadowOf(activity.getApplication()).peekNextStartedService());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals(FavoriteDownloadService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void downloadScreenListsOnlyUnfinishedFavourites() throws Exception {
        openList(1, 1);
        // Inserted after the list has opened, so only the download screen's own query sees this
        // row.
        insert(activity, 2002, 2, 0);
        activity.findViewById(R.id.right_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity cache = Robolectric.buildActivity(FavoriteCacheActivity.class, next).setup().get();
        RecyclerView downloads = (RecyclerView) cache.findViewById(R.id.fav_recyclerview);
        StandInServerRule.await(() -> downloads.getAdapter().getItemCount() > 1);
        // Only 2002 is listed, not the finished 2001, which again gives an item count of 2.
        assertEquals(2, downloads.getAdapter().getItemCount());
        assertEquals("城市早餐 2002", ((FavoriteAdapter) downloads.getAdapter()).getFavorite(0).title);
    }
}
