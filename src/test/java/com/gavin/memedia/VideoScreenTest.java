package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.gavin.memedia.model.AdvertDelivery;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.VideoListExtra;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video screen, opened from a row of the channel list as the app does. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void rowOpensVideoScreen() throws Exception {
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
        video.findViewById(R.id.tv_praise).performClick();
        assertTrue(((AdvertDelivery) new Select().from(AdvertDelivery.class).where("deliveryKey=?", 2003)
                .executeSingle()).hasPraised);
    }
}
