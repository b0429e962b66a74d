package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.VideoListExtra;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A channel's video list: the local cache first, then the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * A bare activity stands as the caller; the intent that Navigator starts from it builds the
     * list screen, so the screen gets the same extras as in the app.
     */
    private Activity open(long channelId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(from).openVideoList(from, new VideoListExtra(channelId, "推荐"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView, whose adapter also counts the header
     * views.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.main_listview)).getRefreshableView();
    }

    @Test
    public void channelVideosComeFromServerWithSeriesHeader() throws Exception {
        final ListView list = list(open(1));
        // 5 items with 2 headers leave 3 video rows from the server.
        StandInServerRule.await(() -> list.getAdapter().getCount() == 5);
        assertEquals(2, list.getHeaderViewsCount());
    }

    @Test
    public void pullDownFindsNoUpdateAndPullUpNoMore() throws Exception {
        Activity activity = open(1);
        final PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(R.id.main_listview);
        StandInServerRule.await(() -> refresh.getRefreshableView().getAdapter().getCount() == 5);
        // In the default mode this is a pull down from the top; it finds nothing new and shows its
        // answer in the tip text.
        refresh.setRefreshing();
        final TextView tip = (TextView) activity.findViewById(R.id.tv_video_update_tip);
        StandInServerRule.await(() -> "暂无更新".equals(tip.getText().toString()));
        // Switching to PULL_FROM_END makes the next setRefreshing load more from the bottom, which
        // here answers with a toast.
        refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refresh.setRefreshing();
        StandInServerRule.await(() -> "无更多视频".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refresh changed the list, so it still holds 5 items.
        assertEquals(5, refresh.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void emptyChannelShowsEmptyView() throws Exception {
        final Activity activity = open(99);
        // Channel 99 has no videos, so the empty view becomes visible.
        StandInServerRule.await(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The adapter holds one item, against 5 for channel 1.
        assertEquals(1, list(activity).getAdapter().getCount());
    }
}
