package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListView;

import com.gavin.memedia.adapter.CommentAdapter;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.VideoListExtra;
import com.gavin.memedia.ui.checkin.ListDialog;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The comments of a video, opened from the video screen by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Set by openComments and read by send and openReport; it stays null until openComments has
     * run.
     */
    private VideoH5Activity video;

    private CommentAdapter openComments() throws Exception {
        // Login comes first: while logged out, the comment button opens the login screen instead,
        // as VideoScreenTest checks.
        RewardMallTest.login(server, 0);
        // A plain host activity only to start from, so the intent the navigator builds is captured
        // by its shadow and can be fed to buildActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(from).openVideoList(from, new VideoListExtra(1, "推荐"));
        Activity channel = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) channel.findViewById(R.id.main_listview)).getRefreshableView();
        // The list is usable once the three served rows follow the header views; tapping earlier
        // would find no data row.
        StandInServerRule.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3);
        // Item positions count the header views, so the first data row sits at the header count,
        // e.g. position 1 when there is one header.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent intent = shadowOf(channel).getNextStartedActivity();
        video = Robolectric.buildActivity(VideoH5Activity.class, intent).setup().get();
        StandInServerRule.await(() -> video.findViewById(R.id.tv_comment) != null);
        video.findViewById(R.id.tv_comment).performClick();
        // The panel's list view appears only after posted work runs, so each poll advances the
        // main looper by one second before checking.
        StandInServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return video.findViewById(R.id.video_comment_listview) != null;
        });
        // The expandable adapter is returned so tests can read comments as groups and replies as
        // children directly.
        return (CommentAdapter) ((PullToRefreshExpandableListView) video.findViewById(R.id.video_comment_listview))
                .getRefreshableView().getExpandableListAdapter();
    }

    /**
     * Idles the looper for a second so the panel's input is in place, then types and taps send.
     * The publish and reply tests below show that with no comment tapped this adds a comment, and
     * after tapping a comment body it adds a reply to it.
     */
    private void send(String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) video.findViewById(R.id.et_comment)).setText(text);
        video.findViewById(R.id.tv_send_comment).performClick();
    }

    @Test
    public void publishShowsInTheList() throws Exception {
        final CommentAdapter adapter = openComments();
        send("好看");
        // One group means the newly sent comment is the only one the panel shows.
        StandInServerRule.await(() -> adapter.getGroupCount() == 1);
        assertEquals("好看", adapter.getComment(0).comment.content);
    }

    @Test
    public void longPressOnOwnCommentOffersOnlyCopy() throws Exception {
        final CommentAdapter adapter = openComments();
        send("好看");
        // The comment is the user's own, so its long-press menu holds a single entry, which copies
        // the text.
        firstComment(adapter).performLongClick();
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(R.id.lv_dialog);
        assertEquals(1, items.getAdapter().getCount());
        // Tapping that single entry puts the comment text on the clipboard and dismisses the
        // dialog, as the next two checks show.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals("好看", ((android.content.ClipboardManager) video.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(false, dialog.isShowing());
    }

    /** The first comment's body, as the list shows it. */
    private View firstComment(CommentAdapter adapter) throws Exception {
        // Waits for exactly one group, then builds that group's view fresh, with no recycled view
        // and no parent, and returns its content area, the part that takes clicks.
        StandInServerRule.await(() -> adapter.getGroupCount() == 1);
        return adapter.getGroupView(0, true, null, null).findViewById(R.id.ll_comment_content);
    }

    @Test
    public void replyShowsUnderTheComment() throws Exception {
        // Seeded before opening so the panel loads it as its only comment; tapping its body below
        // makes the next send a reply to it.
        server.server.addVideoComment(2003, "路人", "不错");
        final CommentAdapter adapter = openComments();
        firstComment(adapter).performClick();
        send("同感");
        // The reply is counted under group 0, the seeded comment, and not as a new group.
        StandInServerRule.await(() -> adapter.getChildrenCount(0) == 1);
        assertEquals("同感", adapter.getReply(0, 0).content);
    }

    /** The report screen for another viewer's comment, opened from its long-press menu. */
    private Activity openReport() throws Exception {
        // The comment is by another viewer, so its long-press menu has more than the copy entry.
        // Item 1 of that menu starts the report screen, whose intent is taken from the video
        // activity's shadow.
        server.server.addVideoComment(2003, "路人", "加微信领红包");
        firstComment(openComments()).performLongClick();
        ((ListDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, 1, 1);
        return Robolectric.buildActivity(CommentReportActivity.class,
                shadowOf(video).getNextStartedActivity()).setup().get();
    }

    @Test
    public void reportOfAnotherViewersCommentIsSent() throws Exception {
        Activity report = openReport();
        // The report screen shows the text of the comment being reported.
        assertEquals("加微信领红包", ((TextView) report.findViewById(R.id.tv_comment_content)).getText().toString());
        GridView reasons = (GridView) report.findViewById(R.id.gv_comment_reprot);
        // Checks reason 0 by clicking its row's radio container.
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.rl_comment_radio).performClick();
        report.findViewById(R.id.btn_comment_report).performClick();
        // Success shows as the newest dialog's message equalling the commit-success string.
        StandInServerRule.await(() -> report.getString(R.string.comment_report_commit_success).equals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_message)).getText().toString()));
    }

    /** The grid recycles the checked reason's row for another reason while scrolling: that row shows unchecked, and the checked reason is sent. */
    @Test
    public void reportSendsTheCheckedReasonAfterItsRowIsRecycled() throws Exception {
        Activity report = openReport();
        GridView reasons = (GridView) report.findViewById(R.id.gv_comment_reprot);
        // Reason 2's row is built with no recycled view, and the click checks that reason.
        View row = reasons.getAdapter().getView(2, null, reasons);
        row.findViewById(R.id.rl_comment_radio).performClick();
        // Rebinds the same view to reason 5, as scrolling would, so the row now shows reason 5 and
        // its radio must read unchecked.
        reasons.getAdapter().getView(5, row, reasons);
        assertEquals(false, ((RadioButton) row.findViewById(R.id.rb_comment_report_item)).isChecked());
        report.findViewById(R.id.btn_comment_report).performClick();
        // The server records one report, and its stored line ends with the text of the reason that
        // was checked, not with reason 5.
        StandInServerRule.await(() -> server.server.videoCommentReports().size() == 1);
        assertTrue(server.server.videoCommentReports().get(0).endsWith(": 举报内容，人身攻击"));
    }
}
