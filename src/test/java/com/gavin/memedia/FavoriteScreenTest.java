/*
 * Inserts one favourite through Favorite.insert and checks that FavoriteActivity lists it and
 * hides its empty view. open() starts the screen from a plain activity and builds FavoriteActivity
 * from the intent that Navigator started.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.params.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The favourites screen Navigator opens, filled from the favourites provider. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteScreenTest {
    private Activity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(from).openFavoriteVideos(from);
        return Robolectric.buildActivity(FavoriteActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void favouritesFromProviderAreListed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Favorite favorite = new Favorite();
        favorite.advertKey = 3001;
        favorite.deliveryKey = 2001;
        favorite.title = "城市早餐：北京豆汁";
        // An empty temp file in the cache directory, so the stored path names a file that exists.
        favorite.path = File.createTempFile("fav", ".mem", from.getCacheDir()).getPath();
        favorite.insert(from);
        final Activity activity = open();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.fav_recyclerview);
        // The rows can arrive after setup, so the test waits for at least one before checking the
        // empty view.
        StandInServerRule.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.fav_empty_view).getVisibility());
    }
}
