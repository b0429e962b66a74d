/*
 * Calls Favorite's static and instance methods, which read and write through the content resolver
 * at FavoriteColumns.CONTENT_URI, and checks the results with resolver queries and a registered
 * observer. The favorite helper builds a new-flagged entry whose advertKey is 100 above its
 * deliveryKey. The tests cover insert, H5 download status, clearing the new flag and delete. They
 * also show that an entry whose file is missing is removed when looked up, and that old
 * FavoriteVideo rows are moved into the provider without being lost when its database cannot be
 * opened.
 */
package com.gavin.memedia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.activeandroid.query.Select;
import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.db.FavoriteDbContract.FavoriteColumns;
import com.gavin.memedia.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Favourites stored through the app's content provider (MMSDProvider), as the video screens do. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Favorite favorite(int deliveryKey, String path) {
        Favorite favorite = new Favorite();
        // For example, delivery key 1 gives advert key 101, so the two keys never match.
        favorite.advertKey = 100 + deliveryKey;
        favorite.deliveryKey = deliveryKey;
        favorite.path = path;
        favorite.isNew = true;
        return favorite;
    }

    @Test
    public void favoriteIsStoredUpdatedAndDeleted() throws Exception {
        // A one-element array lets the anonymous observer record the change from inside its
        // callback.
        final boolean[] changed = new boolean[1];
        // With notifyForDescendants false, only changes reported for exactly this URI set the
        // flag.
        context.getContentResolver().registerContentObserver(FavoriteColumns.CONTENT_URI, false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        // A real file is needed because an entry whose path is missing on disk gets dropped, as
        // the next test shows.
        File video = File.createTempFile("fav", ".mem", context.getCacheDir());
        Favorite favorite = favorite(1, video.getPath());
        assertNotNull(favorite.insert(context));
        assertTrue(changed[0]);
        assertTrue(Favorite.hasFavorite(context, 1));
        assertTrue(Favorite.hasNewFavorite(context));
        // Until the H5 download status is set to 1, the entry does not count as a favorited video.
        assertFalse(Favorite.hasVideoFavorited(context, 1));

        Favorite.updateFavoriteH5DownloadStatus(context, 1, 1);
        assertTrue(Favorite.hasVideoFavorited(context, 1));
        assertEquals(video.getPath(), Favorite.getOnlineLocalPath(context, 1));
        favorite.isNew = false;
        // updateNewFlag returns the number of rows changed, 1 here, after which no new favourite
        // is left.
        assertEquals(1, favorite.updateNewFlag(context));
        assertFalse(Favorite.hasNewFavorite(context));

        assertEquals(1, favorite.delete(context));
        assertFalse(Favorite.hasFavorite(context, 1));
        // A second delete matches no row and returns 0.
        assertEquals(0, favorite.delete(context));
    }

    @Test
    public void favoriteWithoutItsFileIsDropped() {
        favorite(2, "/missing/video.mem").insert(context);

        // Looking up the path finds the file missing, returns null and removes the entry, so
        // hasFavorite is false afterwards.
        assertNull(Favorite.getOnlineLocalPath(context, 2));
        assertFalse(Favorite.hasFavorite(context, 2));
    }

    @Test
    public void oldFavoritesMoveToTheProvider() {
        FavoriteVideo old = new FavoriteVideo();
        old.advertKey = 7;
        old.title = "old";
        old.save();

        // The move empties the FavoriteVideo table and inserts its rows into the provider, where
        // the moved row, found with isDefault=0 newest first, has status 1.
        Favorite.moveDbData(context);
        assertTrue(new Select().from(FavoriteVideo.class).execute().isEmpty());
        Cursor cursor = context.getContentResolver().query(FavoriteColumns.CONTENT_URI,
                FavoriteColumns.PROJECTION, "isDefault=0", null, "_id desc");
        assertTrue(cursor.moveToFirst());
        assertEquals("old", cursor.getString(cursor.getColumnIndex(FavoriteColumns.TITLE)));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex(FavoriteColumns.STATUS)));
        cursor.close();
    }

    @Test
    public void oldFavoritesSurviveAFailedMove() throws Exception {
        FavoriteVideo old = new FavoriteVideo();
        old.advertKey = 8;
        old.title = "kept";
        old.save();
        File dir = new File(AppUtils.FAVORITE_DIR);
        new File(dir, FavoriteDbContract.DATABASE_NAME).delete();
        dir.delete();
        dir.getParentFile().mkdirs();
        // With a plain file at the favourite directory path, the favourite database cannot be
        // created there.
        assertTrue(dir.createNewFile()); // a file where the directory should be: no database opens
        try {
            Favorite.moveDbData(context); // must neither throw nor drop the old rows
        } finally {
            dir.delete();
        }
        // The failed move leaves the old row in the ActiveAndroid table.
        assertEquals(1, new Select().from(FavoriteVideo.class).execute().size());
    }
}
