/*
 * Drives pull gestures with synthetic touch events on the home topic list, a web view inside a
 * pull-to-refresh view, and on a series list, and calls the topic web view's JavaScript bridge.
 * pull sends one down, two moves and one up, then runs the main looper so the refresh the gesture
 * starts happens before the assertions. onJsThread calls bridge methods on their own thread, as a
 * WebView does, and then drains the main looper so whatever they posted has run. Recorder is
 * registered for every bridge and records each call with its arguments, failing if a call arrives
 * off the main thread.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pulls on the home topic list and a series list, and the topic web view's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A finger down at from, moved past the touch slop, then on to to, and lifted. */
    private static void pull(View view, float from, float to) {
        // The second point is 30 px toward the target and the last point is repeated for the lift:
        // from 100 to 500 gives 100, 130, 500, 500, and from 500 to 100 gives 500, 470, 100, 100.
        float[] ys = {from, from + Math.signum(to - from) * 30, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All four events share one down time and are 20 ms apart.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // x stays at 100 and the meta state is 0; only y changes.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, actions[i], 100, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the banners have loaded, so the home screen's startup requests do not
        // overlap the test.
        StandInServerRule.await(() -> !main.loadingBanners);
        return main;
    }

    private static void onJsThread(Runnable call) throws InterruptedException {
        // Joining waits for the call to end before the main looper is drained.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownOnTopicListReloadsItAndThePageEndsTheRefresh() throws Exception {
        MainActivity main = openHome();
        WebView web = (WebView) main.topicListView.getRefreshableView();
        // A known page is loaded first, so a reload shows as a new last URL and a pull that does
        // nothing leaves this one.
        web.loadUrl("about:blank");

        pull(main.topicListView, 100, 500);
        // A pull down loads the first page of the topic list; the header stays out until the page
        // reports back.
        assertEquals(ServerUrls.getTopicListUrl(1), shadowOf(web).getLastLoadedUrl());
        assertTrue(main.topicListView.getScrollY() < 0); // the header stays out while refreshing

        MMPullToRefreshWebView.AndroidJSInterface js =
                (MMPullToRefreshWebView.AndroidJSInterface) shadowOf(web).getJavascriptInterface("appJsObject");
        // The page reporting that it finished is what scrolls the header back and hides the
        // loading layout.
        onJsThread(() -> js.didFinishTopicPage("{}"));
        assertEquals(0, main.topicListView.getScrollY());
        assertFalse(main.loadingLayout.isShowing());
    }

    @Test
    public void pullUpOnTopicListDoesNotReload() throws Exception {
        MainActivity main = openHome();
        WebView web = (WebView) main.topicListView.getRefreshableView();
        web.loadUrl("about:blank");
        pull(main.topicListView, 500, 100);
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // A pull up neither loads anything nor leaves the header pulled out.
        assertEquals(0, main.topicListView.getScrollY());
    }

    @Test
    public void topicPageLoadErrorShowsTheListsFailure() throws Exception {
        MainActivity main = openHome();
        WebView web = (WebView) main.topicListView.getRefreshableView();
        // The web view is hidden and pulling disabled first, so the assertions show the error
        // handler restoring both.
        web.setVisibility(View.GONE);
        main.topicListView.setMode(PullToRefreshBase.Mode.DISABLED);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", ServerUrls.getTopicListUrl(1));
        assertEquals("话题列表加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(main.loadingLayout.isShowing());
        // An empty page replaces the failed one.
        assertEquals("<html><body></body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        pull(main.topicListView, 100, 500); // pulling works again, to retry
        assertEquals(ServerUrls.getTopicListUrl(1), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failedPullDownOnTopicListEndsTheRefresh() throws Exception {
        MainActivity main = openHome();
        WebView web = (WebView) main.topicListView.getRefreshableView();
        web.loadUrl("about:blank");
        pull(main.topicListView, 100, 500);
        assertTrue(main.topicListView.getScrollY() < 0); // refreshing
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", ServerUrls.getTopicListUrl(1));
        // The header scrolls back with a delay, so one second of main-looper time is run before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, main.topicListView.getScrollY());
    }

    @Test
    public void seriesListPullsDownForNewerAndUpForOlder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.getNavigator(host).openSeriesList(host, 501);
        // Navigator starts the series list for 501 from a plain host activity;
        // RewardMallTest.start builds the activity that was started.
        SeriesListActivity activity = RewardMallTest.start(SeriesListActivity.class);
        SeriesListFragment fragment = (SeriesListFragment) activity.currentFragment;
        // The first load must bring two videos; the pulls below must leave that count.
        StandInServerRule.await(() -> fragment.videos.size() == 2);

        pull(fragment.refreshListView, 100, 500);
        // A pull down sets loadMode 1 and a pull up below sets 2; each ends with the header back
        // at 0 and a toast.
        assertEquals(1, fragment.loadMode);
        StandInServerRule.await(() -> fragment.refreshListView.getScrollY() == 0);
        assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());

        ListView list = fragment.refreshListView.getRefreshableView();
        list.setSelection(list.getCount() - 1); // the end of the list, where a pull up starts
        // 100 ms of main-looper time lets the list settle at its last item before the pull up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(fragment.refreshListView, 500, 100);
        assertEquals(2, fragment.loadMode);
        StandInServerRule.await(() -> fragment.refreshListView.getScrollY() == 0);
        assertEquals("无更多视频", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.videos.size());
    }

    /** Every bridge the screens set, recording each call with the thread it ran on. */
    static class Recorder implements MMPullToRefreshWebView.TopicListBridge, MMPullToRefreshWebView.TopicDetailBridge,
            MMPullToRefreshWebView.CommentDetailBridge, MMPullToRefreshWebView.MyTopicsBridge,
            MMPullToRefreshWebView.MyAttackCureBridge, MMPullToRefreshWebView.MyCommentAndReplyBridge,
            MMPullToRefreshWebView.MyInteractionBridge {
        /**
         * Kept in call order, so the test checks which bridge method each JS call reached and in
         * what order.
         */
        final List<String> calls = new ArrayList<>();

        void rec(String name, Object... args) {
            // Throws if a bridge method runs on a thread other than the main looper's.
            assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
            // Name plus Arrays.toString of the arguments, so onTopicInteractionToggled(true,
            // false) is recorded as "interact[true, false]" and a call with no arguments as
            // "topicLogin[]".
            calls.add(name + Arrays.toString(args));
        }

        public void onTopicListLoaded(String p) { rec("topicListLoaded", p); }
        public void onTopicClicked(String t) { rec("topicClicked", t); }
        public void onTopicLoginRequired() { rec("topicLogin"); }
        public void onTopicPageLoaded(String p) { rec("topicPageLoaded", p); }
        public void onTopicCommentReplied(String a, String b, String c, String d) { rec("topicReply", a, b, c, d); }
        public void onTopicInteractionToggled(boolean a, boolean b) { rec("interact", a, b); }
        public void onTopicShareReceived(String a, String b, String c, String d) { rec("topicShare", a, b, c, d); }
        public void onCommentLoginRequired() { rec("commentLogin"); }
        public void onCommentReplied(String a, String b, String c, String d) { rec("commentReply", a, b, c, d); }
        public void onCommentPageLoaded(String p) { rec("commentPageLoaded", p); }
        public void onMyTopicsReceived(String p) { rec("myTopics", p); }
        public void onMyAttackCureReceived(String p) { rec("myAttackCure", p); }
        public void onMyCommentAndReplyReceived(String p) { rec("myComments", p); }
        public void onMyInteractionReceived(String p) { rec("myInteraction", p); }
    }

    @Test
    public void eachJsCallReachesItsBridgeOnTheMainThread() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MMPullToRefreshWebView view = new MMPullToRefreshWebView(host);
        host.setContentView(view); // the page's calls are posted to the attached view
        Recorder r = new Recorder();
        // One recorder stands in for every bridge, so a single list shows where each JS call goes.
        view.setTopicListBridgeInterface(r);
        view.setTopicDetailBridgeInterface(r);
        view.setCommentDetailBridgeInterface(r);
        view.setMyTopicsBridgeInterface(r);
        view.setMyAttackCureBridgeInterface(r);
        view.setMyCommentAndReplyBridgeInterface(r);
        view.setMyInteractionBridgeInterface(r);
        MMPullToRefreshWebView.AndroidJSInterface js = (MMPullToRefreshWebView.AndroidJSInterface)
                shadowOf(view.getRefreshableView()).getJavascriptInterface("appJsObject");
        // Eleven calls give thirteen records: requireLogin reaches both the topic and the comment
        // login, and commentReply both reply methods.
        onJsThread(() -> {
            js.didFinishTopicPage("p1");
            js.didFinishCommentPage("p2");
            js.enableInteract("true", "false");
            js.requireLogin();
            js.commentReply("a", "b", "c", "d");
            js.didFinishReplyPage("p3");
            js.didFinishMyTopicPage("p4");
            js.didFinishMyInteractPage("p5");
            js.didFinishMyCommentPage("p6");
            js.didFinishUserInteractAndCommentPage("p7");
            js.topicShare("t", "s", "i", "http://x/share");
        });
        // The mapping as it stands: didFinishTopicPage goes to onTopicListLoaded,
        // didFinishCommentPage to onTopicPageLoaded, didFinishReplyPage to onCommentPageLoaded,
        // didFinishMyInteractPage to onMyAttackCureReceived, didFinishMyCommentPage to
        // onMyCommentAndReplyReceived and didFinishUserInteractAndCommentPage to
        // onMyInteractionReceived.
        assertEquals(Arrays.asList("topicListLoaded[p1]", "topicPageLoaded[p2]", "interact[true, false]",
                "topicLogin[]", "commentLogin[]", "topicReply[a, b, c, d]", "commentReply[a, b, c, d]",
                "commentPageLoaded[p3]", "myTopics[p4]", "myAttackCure[p5]", "myComments[p6]",
                "myInteraction[p7]", "topicShare[t, s, i, http://x/share]"), r.calls);

        // displayTopic both records the click and starts TopicDetailActivity through the
        // application context.
        onJsThread(() -> js.displayTopic("7"));
        assertEquals("topicClicked[7]", r.calls.get(r.calls.size() - 1));
        assertEquals(TopicDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // displayComment starts the comment detail screen; the recorder list is not checked for
        // it.
        onJsThread(() -> js.displayComment("7", "2", "3"));
        assertEquals(TopicCommentDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(js.getDeviceWidth() > 0);
    }
}
