/*
 * Checks the series screen reached two ways: from the series header on a channel's video list, and
 * by id for a series the server does not know. Each test starts a plain host activity, lets
 * Navigator start the next screen, builds that screen from the recorded intent and waits for its
 * asynchronous load. list unwraps the pull-to-refresh view to reach the inner ListView whose
 * adapter counts the loaded videos.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.VideoListExtra;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A series opened from the channel list's series header, and a series the server does not know. */
@RunWith(RobolectricTestRunner.class)
public class SeriesListTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static ListView list(Activity activity) {
        // The PullToRefreshListView wraps the real list; only getRefreshableView exposes the
        // adapter.
        return ((PullToRefreshListView) activity.findViewById(R.id.series_listview)).getRefreshableView();
    }

    @Test
    public void seriesHeaderOpensSeriesWithItsVideos() throws Exception {
        // A bare activity serves as the launcher so Navigator has a context whose starts the
        // shadow records.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(from).openVideoList(from, new VideoListExtra(1, "推荐"));
        final Activity channel = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Both checks are needed: the header view appears only after the channel loads, and its
        // pager gets pages later still.
        StandInServerRule.await(() -> channel.findViewById(R.id.view_theme_signle) != null
                && ((ViewGroup) ((ViewGroup) channel.findViewById(R.id.view_theme_signle)).getChildAt(0)).getChildCount() > 0);
        ViewGroup pager = (ViewGroup) ((ViewGroup) channel.findViewById(R.id.view_theme_signle)).getChildAt(0);
        // Clicking the header's first page starts the series screen for that series.
        pager.getChildAt(0).performClick();

        Intent intent = shadowOf(channel).getNextStartedActivity();
        final Activity series = Robolectric.buildActivity(SeriesListActivity.class, intent).setup().get();
        // The series from the channel header has four videos, and its title is shown above the
        // list.
        StandInServerRule.await(() -> list(series).getAdapter().getCount() == 4);
        assertEquals("城市早餐", ((TextView) series.findViewById(R.id.tv_series_title)).getText().toString());
    }

    @Test
    public void unknownSeriesShowsNotExist() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Series 999 does not exist on the server, so the screen must show its not-exist layout
        // instead of a list.
        Navigator.getNavigator(from).openSeriesList(from, 999);
        final Activity series = Robolectric.buildActivity(SeriesListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        StandInServerRule.await(() -> series.findViewById(R.id.layout_no_series_exist).getVisibility() == View.VISIBLE);
    }
}
