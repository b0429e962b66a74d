package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.gavin.memedia.adapter.CommentAdapter;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.VideoListExtra;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The comments of a video, opened from the video screen by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private VideoH5Activity video;

    private CommentAdapter openComments() throws Exception {
        RewardMallTest.login(server, 0);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(from).openVideoList(from, new VideoListExtra(1, "推荐"));
        Activity channel = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) channel.findViewById(R.id.main_listview)).getRefreshableView();
        StandInServerRule.await(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(channel).getNextStartedActivity();
        video = Robolectric.buildActivity(VideoH5Activity.class, intent).setup().get();
        StandInServerRule.await(() -> video.findViewById(R.id.tv_comment) != null);
        video.findViewById(R.id.tv_comment).performClick();
        StandInServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return video.findViewById(R.id.video_comment_listview) != null;
        });
        return (CommentAdapter) ((PullToRefreshExpandableListView) video.findViewById(R.id.video_comment_listview))
                .getRefreshableView().getExpandableListAdapter();
    }

    private void send(String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) video.findViewById(R.id.et_comment)).setText(text);
        video.findViewById(R.id.tv_send_comment).performClick();
    }

    @Test
    public void publishShowsInTheList() throws Exception {
        final CommentAdapter adapter = openComments();
        send("好看");
        StandInServerRule.await(() -> adapter.getGroupCount() == 1);
        assertEquals("好看", adapter.getComment(0).comment.content);
    }
}
