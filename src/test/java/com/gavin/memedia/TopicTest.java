/*
 * Exercises topic creation, the topic and comment web pages, replies, fighting, sharing and chest
 * dialogs under Robolectric against StandInServerRule's server, after every test first registers a
 * user through the register screen. Screens started by the app are picked up by next, which passes
 * the intent through a Parcel before building the activity and keeps its controller so
 * closeScreens can tear it down. What the server stored is checked by fetching the rendered topic
 * page with page, while the web views' loads are driven by calling their clients' onPageStarted
 * and onPageFinished. The bridge object the pages call is reached with js, and chest dialogs are
 * read back through chest and chestRows.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.api.CreateTopicInterface;
import com.gavin.memedia.http.model.reponse.HttpCreateTopicResponse;
import com.gavin.memedia.http.model.request.HttpCreateTopicRequest;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.TopicDetailParams;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

/** Creating a topic with pictures, reading and fighting in a topic, and a comment's detail page. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * A new rule per test; tests reach its server through server.server for codes, chests and
     * stopping it.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain activity that Navigator starts screens from; those starts are recorded on the
     * application's shadow, where next reads them.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Holds the controllers of screens built here, in start order, so each can be closed after the
     * test.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<Activity>> started = new java.util.ArrayList<>();

    /**
     * Fails when nothing was started; otherwise the intent is written to a Parcel and read back,
     * so the built screen gets extras as copies just as a real start would deliver them.
     */
    private Activity next() throws Exception {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertNotNull(sent);
        // delivered as Android delivers it: through a Parcel, so the extras are copies
        android.os.Parcel parcel = android.os.Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        started.add(Robolectric.buildActivity(cls, intent).setup());
        return started.get(started.size() - 1).get();
    }

    /** Screens are closed at the end, as the app's own listeners expect. */
    @org.junit.After
    public void closeScreens() {
        // Each controller goes through pause, stop and destroy in that order, matching the
        // lifecycle the app's listeners are written for.
        for (org.robolectric.android.controller.ActivityController<Activity> c : started) {
            c.pause().stop().destroy();
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * new char[n] holds n NUL characters, each replaced by s: repeat("长", 31) is 31 characters,
     * one over the title limit.
     */
    private static String repeat(String s, int n) {
        return new String(new char[n]).replace("\0", s);
    }

    /** The topic page as the stand-in serves it to this user. */
    private static String page(String topicId) throws Exception {
        // The URL carries the logged-in user's token, so the page is rendered as that user sees
        // it; the "\\A" delimiter reads the whole body as one token.
        URL url = new URL(ServerUrls.getTopicDetailUrl(topicId, AppUtils.getToken2(RuntimeEnvironment.getApplication())));
        return new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Registers through the register screen: a code is requested, the test waits for the server to
     * hold it, then name and code are typed and the screen finishing marks success.
     */
    @Before
    public void registerAndLogIn() throws Exception {
        // the equipment sounds are raw resources: let Robolectric's MediaPlayer accept them
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        Navigator.getNavigator(host).openRegister(host, "13900000001");
        Activity a = next();
        a.findViewById(R.id.get_code).performClick();
        StandInServerRule.await(() -> server.server.verificationCode("13900000001") != null);
        type(a, R.id.et_user_name, "话题王");
        // The verification code goes into the field with the password id, which the register
        // screen reads as the code.
        type(a, R.id.password, server.server.verificationCode("13900000001"));
        a.findViewById(R.id.btn_register).performClick();
        StandInServerRule.await(a::isFinishing);
    }

    /** Two pictures in the media store, as the chooser queries it. */
    private void mediaStoreImages() throws Exception {
        // Reports external storage as mounted so the chooser goes on to query the media store.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            // Writes two real 64 by 48 PNG files into the cache directory so the chooser's
            // thumbnails have files to open.
            File f = new File(app.getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = f.getPath();
        }
        // A single DATA column, one row per file path, which is what the chooser reads from each
        // row.
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        rows.addRow(new Object[]{paths[0]});
        rows.addRow(new Object[]{paths[1]});
        // Registered under the "media" authority; query returns the same cursor whatever is asked,
        // and the other methods return nothing.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return rows; }
            public String getType(android.net.Uri u) { return null; }
            public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
            public int delete(android.net.Uri u, String s, String[] a) { return 0; }
            public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /**
     * Measuring and laying out the list makes it create view holders;
     * findViewHolderForAdapterPosition returns null for a position with no holder, which the
     * awaits rely on.
     */
    private static RecyclerView.ViewHolder item(Activity a, int id, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private String createTopic(String title) throws Exception {
        // A one-element array lets the anonymous callback hand back the response to this method.
        HttpCreateTopicResponse[] got = new HttpCreateTopicResponse[1];
        CreateTopicInterface api = new CreateTopicInterface(app);
        api.setListener(new CreateTopicInterface.CreateTopicCallback() {
            @Override
            public void onSuccess(HttpCreateTopicResponse response) {
                got[0] = response;
            }

            // Errors are ignored, so a refused creation leaves got[0] null and the await below
            // never holds.
            @Override
            public void onError(String errorMsg) {
            }
        });
        HttpCreateTopicRequest request = new HttpCreateTopicRequest();
        request.channelId = 1;
        request.title = title;
        // repeat("内容", 10) gives 20 characters, the minimum content length the create screen
        // enforces.
        request.content = repeat("内容", 10);
        api.submit(request);
        StandInServerRule.await(() -> got[0] != null);
        return String.valueOf(got[0].topicId);
    }

    @Test
    public void createTopicWithPictureOpensIt() throws Exception {
        mediaStoreImages();
        Navigator.getNavigator(host).openCreateTopic(host, 1, "综合");
        Activity create = next();
        assertEquals("发布频道: 综合", ((TextView) create.findViewById(R.id.channel_name)).getText().toString());
        // Each submit below breaks one rule and checks its toast: a title of 1 character against
        // the minimum of 5, 31 against the maximum of 30, then content of 2 against 20 and 3001
        // against 3000.
        type(create, R.id.topic_title, "短");
        create.findViewById(R.id.create_topic_button).performClick();
        assertEquals("话题名称最少5个字符哦~", ShadowToast.getTextOfLatestToast());
        type(create, R.id.topic_title, repeat("长", 31));
        create.findViewById(R.id.create_topic_button).performClick();
        assertEquals("话题名称最多30个字符哦~", ShadowToast.getTextOfLatestToast());
        type(create, R.id.topic_title, "今天的天气");
        type(create, R.id.topic_content, "太短");
        create.findViewById(R.id.create_topic_button).performClick();
        assertEquals("话题内容最少20个字符哦~", ShadowToast.getTextOfLatestToast());
        type(create, R.id.topic_content, repeat("长", 3001));
        create.findViewById(R.id.create_topic_button).performClick();
        assertEquals("话题内容最多3000个字符哦~", ShadowToast.getTextOfLatestToast());

        // With no pictures yet, item 0 of the picture list opens the image chooser.
        item(create, R.id.recycler_view, 0).itemView.performClick();
        Activity chooser = next();
        StandInServerRule.await(() -> item(chooser, R.id.image_chooser_recycler_view, 0) != null);
        item(chooser, R.id.image_chooser_recycler_view, 0).itemView.performClick();
        item(chooser, R.id.image_chooser_recycler_view, 1).itemView.performClick();
        chooser.findViewById(R.id.confirm).performClick();
        // Runs the chooser's result on the main looper so the create screen's picture count
        // updates.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("话题图片: (2/9)", ((TextView) create.findViewById(R.id.images_count)).getText().toString());

        // Item 0 is now the first chosen picture, and tapping it opens its preview, whose delete
        // drops one of the two.
        item(create, R.id.recycler_view, 0).itemView.performClick();
        Activity preview = next();
        preview.findViewById(R.id.delete_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("话题图片: (1/9)", ((TextView) create.findViewById(R.id.images_count)).getText().toString());

        // Six characters repeated four times gives 24, enough for the 20-character minimum.
        type(create, R.id.topic_content, repeat("今天天气很好", 4));
        create.findViewById(R.id.create_topic_button).performClick();
        StandInServerRule.await(create::isFinishing);
        assertEquals("恭喜发布成功，获得20经验值", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The topic id travels in the TopicDetailParams extra; its page must now contain the
        // uploaded picture's img tag.
        String topicId = ((TopicDetailParams) detail.getSerializableExtra("topic_detail_key_extra")).getKey();
        assertTrue(page(topicId).contains("<img src="));
    }

    @Test
    public void chooserStopsAtPictureLimit() throws Exception {
        mediaStoreImages();
        // Multi-select mode limited to one picture: the second tap is refused with a toast and the
        // count stays at 1.
        Navigator.getNavigator(host).openImageChooser(host, ImageChooserFragment.MODE_MULTI, 1);
        Activity chooser = next();
        StandInServerRule.await(() -> item(chooser, R.id.image_chooser_recycler_view, 1) != null);
        item(chooser, R.id.image_chooser_recycler_view, 0).itemView.performClick();
        item(chooser, R.id.image_chooser_recycler_view, 1).itemView.performClick();
        assertEquals("你最多能选择1张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) chooser.findViewById(R.id.select_count)).getText().toString());
    }

    @Test
    public void createTopicUploadFailureStays() throws Exception {
        Navigator.getNavigator(host).openCreateTopic(host, 1, "综合");
        Activity create = next();
        type(create, R.id.topic_title, "今天的天气");
        type(create, R.id.topic_content, repeat("今天天气很好", 4));
        // Stopping the server before submitting makes the upload fail; the screen shows the
        // failure toast and stays open.
        server.server.stop();
        create.findViewById(R.id.create_topic_button).performClick();
        StandInServerRule.await(() -> "抱歉,发表话题失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());
    }

    /** Opens the topic page the way the app does and plays its load, as the web view reports it. */
    private TopicDetailFragment openTopic(String topicId) throws Exception {
        // Opens the topic through Navigator, builds the activity from the started intent and
        // records it for closing.
        Navigator.getNavigator(host).openTopicDetail(host, topicId, false);
        org.robolectric.android.controller.ActivityController<TopicDetailActivity> c = Robolectric.buildActivity(
                TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The raw cast lets a TopicDetailActivity controller join the list of Activity
        // controllers.
        started.add((org.robolectric.android.controller.ActivityController) c);
        TopicDetailFragment f = (TopicDetailFragment) c.get().currentFragment;
        WebView web = (WebView) f.webViewContainer.getRefreshableView();
        String url = ServerUrls.getTopicDetailUrl(topicId, AppUtils.getToken2(app));
        // The page URL must carry the user's token, as page() builds it.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The two client calls replay a load, since the Robolectric web view reports none itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return f;
    }

    /** A link in a topic to another site opens outside the app, away from the page's appJsObject; one to the server stays in the page. */
    @Test
    public void topicLinkToAnotherSiteOpensOutsideTheApp() throws Exception {
        TopicDetailFragment f = openTopic(createTopic("今天的天气"));
        WebView web = f.webViewContainer.getRefreshableView();
        // false for a server URL means the web view keeps loading it; true for another site means
        // the app handled it by starting a view intent.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ServerUrls.getTopicListUrl(1)));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/offer"));
        assertEquals("https://example.com/offer", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The bridge object the topic page calls. */
    private static MMPullToRefreshWebView.AndroidJSInterface js(TopicDetailFragment f) {
        // The bridge registered under the name appJsObject, as the topic page calls it.
        return (MMPullToRefreshWebView.AndroidJSInterface) shadowOf((WebView) f.webViewContainer.getRefreshableView())
                .getJavascriptInterface("appJsObject");
    }

    /**
     * Types the comment, submits it, waits for the answer and checks the topic page now holds the
     * text.
     */
    private void comment(TopicDetailFragment f, String topicId, String text) throws Exception {
        ((EditText) f.commentLayout.findViewById(R.id.comment_content)).setText(text);
        f.getView().findViewById(R.id.commit_comment_button).performClick();
        // the app clears the input when its answer lands: only then runs the 2 s delayed result
        StandInServerRule.await(() -> ((EditText) f.commentLayout.findViewById(R.id.comment_content)).length() == 0);
        assertTrue(page(topicId).contains(text));
        // Three seconds of main-looper time covers that 2 s delayed result with time to spare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void readTopicCommentAttackAndCure() throws Exception {
        String topicId = createTopic("今天的天气");
        TopicDetailFragment f = openTopic(topicId);
        comment(f, topicId, "说得好");
        assertTrue(!f.submitting);

        // Flags are passed as strings, as the page would pass them; idle runs the UI change the
        // call posts.
        js(f).enableInteract("true", "false");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The next chest is 50 hundredths, shown as "金币 +0.50" in the rows checked below.
        server.server.setNextChest(50);
        f.getView().findViewById(R.id.attack_button).performClick();
        // The page changes only once the attack is recorded, and the full-health text must then be
        // gone.
        StandInServerRule.await(() -> page(topicId).contains("攻击 -"));
        assertTrue(!page(topicId).contains("HP 100/100"));

        // Five seconds of looper time lets the attack animation end, after which the chest rows
        // are shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("金币 +0.50;经验 +3;", chestRows()); // shown once the attack animation ends
        assertTrue(!f.submitting);
        // The second flag now enables the cure button for the next step.
        js(f).enableInteract("true", "true");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        f.getView().findViewById(R.id.cure_button).performClick();
        StandInServerRule.await(() -> page(topicId).contains("治疗 +"));
    }

    /** The reply call of the page's first comment: anchor, comment id, author key. */
    private static java.util.regex.Matcher firstComment(String topicId) throws Exception {
        // The page escapes quotes as &#39;, so the pattern matches them literally; group 1 is the
        // anchor, group 2 the comment id, group 3 the author key.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("commentReply\\(&#39;(c\\d+)&#39;,&#39;(\\d+)&#39;,&#39;(\\d+)&#39;")
                .matcher(page(topicId));
        assertTrue(m.find());
        return m;
    }

    /** The comment's detail page, opened from the topic page and loaded. */
    private CommentDetailFragment openCommentDetail(TopicDetailFragment f, String topicId, String commentId) throws Exception {
        // The bridge call starts the comment screen; idle runs the posted start before next picks
        // it up.
        js(f).displayComment(topicId, "1", commentId);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CommentDetailFragment d = (CommentDetailFragment) ((TopicCommentDetailActivity) next()).currentFragment;
        WebView web = (WebView) d.commentWebView.getRefreshableView();
        String url = ServerUrls.getCommentDetailUrl(commentId, AppUtils.getToken2(app));
        // The comment page URL carries the user's token; the two client calls then replay its
        // load.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return d;
    }

    @Test
    public void commentDetailReply() throws Exception {
        String topicId = createTopic("今天的天气");
        TopicDetailFragment f = openTopic(topicId);
        comment(f, topicId, "说得好");
        CommentDetailFragment d = openCommentDetail(f, topicId, firstComment(topicId).group(2));
        Activity a = d.getActivity();

        // A chest of 20 hundredths appears as "金币 +0.20" once the reply is in.
        server.server.setNextChest(20);
        type(a, R.id.comment_main_reply_content, "同意");
        a.findViewById(R.id.commit_comment_main_reply_button).performClick();
        StandInServerRule.await(() -> page(topicId).contains("话题王 回复 话题王: </small>同意"));
        // replying returns to false once the reply's answer has been handled, before the chest
        // rows are read.
        StandInServerRule.await(() -> !d.replying);
        assertEquals("金币 +0.20;经验 +2;", chestRows());
    }

    @Test
    public void commentDetailReplyToReply() throws Exception {
        String topicId = createTopic("今天的天气");
        TopicDetailFragment f = openTopic(topicId);
        comment(f, topicId, "说得好");
        java.util.regex.Matcher m = firstComment(topicId);
        String commentId = m.group(2);
        CommentDetailFragment d = openCommentDetail(f, topicId, commentId);
        WebView web = (WebView) d.commentWebView.getRefreshableView();
        // the page's reply call: topic, replied user, comment, replied user's name
        ((MMPullToRefreshWebView.AndroidJSInterface) shadowOf(web).getJavascriptInterface("appJsObject"))
                .commentReply(topicId, m.group(3), commentId, "话题王");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) d.subReplyLayout.findViewById(R.id.comment_sub_reply_content)).setText("楼中楼");
        d.getView().findViewById(R.id.commit_comment_sub_reply_button).performClick();
        StandInServerRule.await(() -> page(topicId).contains("话题王 回复 话题王: </small>楼中楼"));
        // After the sub-reply is stored, the web view is told to run loadReply for this comment,
        // which reloads its replies.
        StandInServerRule.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:loadReply('" + commentId + "'"));
    }

    @Test
    public void shareTopicToWeChat() throws Exception {
        // The same resolver entry for the text/plain ACTION_SEND intent and for the bare package
        // intent, so the share target resolves both ways.
        android.content.pm.ResolveInfo share = new android.content.pm.ResolveInfo();
        share.activityInfo = new android.content.pm.ActivityInfo();
        share.activityInfo.packageName = "com.tencent.mm";
        share.activityInfo.name = "com.tencent.mm.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain"), share);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setPackage("com.tencent.mm"), share);

        String topicId = createTopic("今天的天气");
        TopicDetailFragment f = openTopic(topicId);
        // The page hands over the share data; the right button then sends it as an ACTION_SEND
        // intent.
        js(f).topicShare("今天的天气", "内容", "", "http://127.0.0.1/topic/" + topicId);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        f.getActivity().findViewById(R.id.right_button).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("今天的天气", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/topic/" + topicId));
    }

    @Test
    public void replyToComment() throws Exception {
        String topicId = createTopic("今天的天气");
        TopicDetailFragment f = openTopic(topicId);
        comment(f, topicId, "说得好");
        java.util.regex.Matcher m = firstComment(topicId);
        // Called from the topic page with the first comment's anchor, id and author key; the reply
        // input's hint names the user replied to.
        js(f).commentReply(m.group(1), m.group(2), m.group(3), "话题王");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText reply = (EditText) f.commentReplyLayout.findViewById(R.id.comment_reply_content);
        assertEquals("回复话题王:", reply.getHint().toString());
        reply.setText("谢谢");
        f.getView().findViewById(R.id.commit_comment_reply_button).performClick();
        StandInServerRule.await(() -> page(topicId).contains("话题王 回复 话题王: </small>谢谢"));
    }

    @Test
    public void loggedOutCommentAsksLogin() throws Exception {
        String topicId = createTopic("今天的天气");
        // Clearing the user info after creating the topic leaves the topic in place but the app
        // logged out.
        AppUtils.setUserInfo(app, null);
        TopicDetailFragment f = openTopic(topicId);
        f.commentLayout.performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login request carries loginRequestId as its page, so the topic screen can match the
        // login's result to this request.
        assertEquals(f.loginRequestId, ((com.gavin.memedia.params.LoginExtra) login.getSerializableExtra(
                com.gavin.memedia.params.LoginExtra.KEY)).getPage());
    }

    /** The last chest dialog shown (the day's check-in dialog may come after it), or null. */
    private static android.app.Dialog chest() {
        // Keeps the last ChestDialog among all shown dialogs, so a later dialog of another type
        // does not hide it.
        android.app.Dialog found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            found = d instanceof com.gavin.memedia.ui.checkin.ChestDialog ? d : found;
        }
        return found;
    }

    /** The texts of the rows the last chest dialog shows. */
    private static String chestRows() {
        android.widget.LinearLayout rows = (android.widget.LinearLayout) chest().findViewById(R.id.ll_random_chest_items);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's text is followed by ';': two rows give "金币 +1.50;经验 +5;".
            texts.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_random_chest_item_text)).getText()).append(';');
        }
        return texts.toString();
    }

    @Test
    public void chestWonByCommentIsShownInsteadOfToast() throws Exception {
        String topicId = createTopic("今天的天气");
        TopicDetailFragment f = openTopic(topicId);
        // 150 hundredths shows as "金币 +1.50".
        server.server.setNextChest(150);
        // Clearing earlier toasts makes the zero count below refer to this comment only.
        ShadowToast.reset();
        comment(f, topicId, "说得好");
        android.app.Dialog chest = chest();
        assertTrue(chest.isShowing());
        assertEquals("金币 +1.50;经验 +5;", chestRows());
        assertEquals(0, ShadowToast.shownToastCount());
        chest.findViewById(R.id.iv_close).performClick();
        // Closing the dialog dismisses it and leaves the topic screen no longer submitting.
        assertTrue(!chest.isShowing() && !f.submitting);
    }

    @Test
    public void chestWonByNewTopicOpensItWhenClosed() throws Exception {
        // The chest is set before creation, so the new topic wins it and shows "金币 +1.00".
        server.server.setNextChest(100);
        Navigator.getNavigator(host).openCreateTopic(host, 1, "综合");
        Activity create = next();
        type(create, R.id.topic_title, "今天的天气");
        type(create, R.id.topic_content, repeat("今天天气很好", 4));
        create.findViewById(R.id.create_topic_button).performClick();
        StandInServerRule.await(() -> chest() != null);
        assertEquals("金币 +1.00;经验 +20;", chestRows());
        // While the chest is open, the create screen neither starts the topic page nor finishes.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null && !create.isFinishing());
        chest().findViewById(R.id.iv_close).performClick();
        // Closing runs the dismiss listener, which starts the topic page and finishes the create
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dismiss listener runs as a message
        assertEquals(TopicDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(create.isFinishing());
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        // Topic 999999 is never created, so the server refuses the comment and its message is
        // shown as a toast.
        TopicDetailFragment f = openTopic("999999");
        ((EditText) f.commentLayout.findViewById(R.id.comment_content)).setText("说得好");
        f.getView().findViewById(R.id.commit_comment_button).performClick();
        StandInServerRule.await(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!f.submitting);
    }
}
