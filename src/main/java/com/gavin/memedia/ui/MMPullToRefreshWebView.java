/*
 * Wraps a pull-to-refresh WebView, sets up its inner WebView in every constructor, tracks page
 * loads and relays calls from the page's JavaScript to listener interfaces set by the host. The
 * chrome client forwards progress. The web view client sets the shared busy flag when a page
 * starts and clears it on error or finish, so onLoadingFinished is reported at most once per load.
 * Calls from the page arrive on the JavaScript object and are wrapped in Runnables posted to this
 * view, so each bridge method runs on the UI thread. The navigation tasks switch pulling off
 * through refreshEnabled, and only enableRefresh() switches it back on.
 */
package com.gavin.memedia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.UrlOpener;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

@SuppressWarnings("unused")
public class MMPullToRefreshWebView extends
		PullToRefreshWebView {

	/**
	 * onLoadingProgress gets WebChromeClient's raw 0–100 values, onLoadingFailed comes from
	 * onReceivedError, and onLoadingFinished comes only from an onPageFinished that arrives while
	 * busy is set.
	 */
	public interface LoadingCallback {
		public void onLoadingFailed();

		public void onLoadingProgress(int progress);

		public void onLoadingFinished();
	}

	/**
	 * Called with each URL the WebView starts loading, except the about:blank page shown after an
	 * error.
	 */
	public interface PageLoadStartedCallback {
		public void onPageLoadStarted(String url);
	}

	/**
	 * Fed by didFinishTopicPage and displayTopic; both strings are passed on as the page sent
	 * them, unparsed.
	 */
	public interface TopicListBridge {
		public void onTopicListLoaded(String param);

		public void onTopicClicked(String topic);
	}

	/**
	 * Fed by requireLogin, didFinishCommentPage, commentReply, enableInteract and topicShare from
	 * the page.
	 */
	public interface TopicDetailBridge {
		public void onTopicLoginRequired();

		public void onTopicPageLoaded(String param);

		public void onTopicCommentReplied(String anchorId, String commentId,
				String commentUserId, String commentUserName);

		/**
		 * Both flags come from Boolean.parseBoolean, so only the text "true", in any letter case,
		 * gives true; null or any other text gives false.
		 */
		public void onTopicInteractionToggled(boolean isLike,
				boolean interactionSuccess);

		public void onTopicShareReceived(String title, String summary,
				String image, String shareUrl);
	}

	/**
	 * Fed by requireLogin, commentReply and didFinishReplyPage from the page.
	 */
	public interface CommentDetailBridge {
		public void onCommentLoginRequired();

		public void onCommentReplied(String topicId, String replyUserId, String commentId,
				String replyUserName);

		public void onCommentPageLoaded(String param);
	}

	/**
	 * Fed by didFinishMyTopicPage.
	 */
	public interface MyTopicsBridge {
		public void onMyTopicsReceived(String param);
	}

	/**
	 * Fed by didFinishMyInteractPage.
	 */
	public interface MyAttackCureBridge {
		public void onMyAttackCureReceived(String param);
	}

	/**
	 * Fed by didFinishMyCommentPage.
	 */
	public interface MyCommentAndReplyBridge {
		public void onMyCommentAndReplyReceived(String param);
	}

	/**
	 * Fed by didFinishUserInteractAndCommentPage.
	 */
	public interface MyInteractionBridge {
		public void onMyInteractionReceived(String param);
	}

	/** Parameter **/
	private static final String TOPIC_JUMP_URL = "TOPIC://jmp";

	/**
	 * Loaded over a failed page. With a null base URL the WebView reports this load as
	 * about:blank, which onPageStarted skips.
	 */
	private static final String EMPTY_HTML = "<html><body></body></html>";

	private static final String TOPIC_KEY = "topic";
	private static final String URL_KEY = "url";

	/** Bridge **/
	private static final String JS_INTERFACE_NAME = "appJsObject";

	/** Loading Status **/
	boolean busy = false;
	boolean refreshEnabled = true; // 允许下拉刷新

	/** Callback **/
	LoadingCallback loadingCallback;
	/**
	 * Each listener field holds one listener and is read when its event fires; a later setter call
	 * replaces it, and null drops those events.
	 */
	PageLoadStartedCallback pageLoadStartedCallback;

	/** Bridge Interface **/
	TopicListBridge topicListBridge;
	TopicDetailBridge topicDetailBridge;
	CommentDetailBridge commentDetailBridge;
	MyTopicsBridge myTopicsBridge;
	MyAttackCureBridge myAttackCureBridge;
	MyCommentAndReplyBridge myCommentAndReplyBridge;
	MyInteractionBridge myInteractionBridge;

	/**
	 * Every constructor calls setupWebView() after super(), once the superclass has created the
	 * inner WebView that getRefreshableView() returns.
	 */
	public MMPullToRefreshWebView(Context context) {
		super(context);
		setupWebView();
	}

	public MMPullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupWebView();
	}

	public MMPullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
		setupWebView();
	}

	public MMPullToRefreshWebView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
		setupWebView();
	}

	/**
	 * JavaScript must be enabled for the bridge object to be callable. Over-scroll is turned off
	 * on both the outer layout and the inner WebView, so neither draws an over-scroll effect.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void setupWebView() {
		this.setOverScrollMode(ViewGroup.OVER_SCROLL_NEVER);
		this.getRefreshableView().setOverScrollMode(
				ViewGroup.OVER_SCROLL_NEVER);
		this.getRefreshableView().setBackgroundColor(Color.WHITE);
		this.getRefreshableView().getSettings().setJavaScriptEnabled(true); // 允许JS
		// setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
		// insecure resources such as images.
		if (Build.VERSION.SDK_INT >= 21) {
			this.getRefreshableView()
					.getSettings()
					.setMixedContentMode(
							WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // HTTP图片加载
		}
		// Both clients keep a reference to this view, because they read and write its busy flag
		// and callbacks.
		this.getRefreshableView().setWebChromeClient(new RefreshChromeClient(this));
		this.getRefreshableView().setWebViewClient(new RefreshWebViewClient(this));
		// The page reaches the bridge as a global object named appJsObject. From API 17 only
		// methods marked @JavascriptInterface are callable.
		this.getRefreshableView().addJavascriptInterface(
				new AndroidJSInterface(), JS_INTERFACE_NAME);
	}

	public void setLoadingCallback(LoadingCallback callback) {
		loadingCallback = callback;
	}

	public void setOnPageLoadStartedCallback(PageLoadStartedCallback callback) {
		pageLoadStartedCallback = callback;
	}

	public void setTopicListBridgeInterface(TopicListBridge bridge) {
		topicListBridge = bridge;
	}

	public void setTopicDetailBridgeInterface(TopicDetailBridge bridge) {
		topicDetailBridge = bridge;
	}

	public void setCommentDetailBridgeInterface(CommentDetailBridge bridge) {
		commentDetailBridge = bridge;
	}

	public void setMyTopicsBridgeInterface(MyTopicsBridge bridge) {
		myTopicsBridge = bridge;
	}

	public void setMyAttackCureBridgeInterface(MyAttackCureBridge bridge) {
		myAttackCureBridge = bridge;
	}

	public void setMyCommentAndReplyBridgeInterface(MyCommentAndReplyBridge bridge) {
		myCommentAndReplyBridge = bridge;
	}
	
	public void setMyInteractionBridgeInterface (MyInteractionBridge bridge) {
		myInteractionBridge = bridge;
	}

	/**
	 * After construction, this is the only place refreshEnabled is set back to true once a
	 * navigation task has cleared it.
	 */
	public void enableRefresh() {
		refreshEnabled = true;
	}

	public void disableRefresh() {
		refreshEnabled = false;
	}

	/**
	 * Forgets a load in progress, so only the next page's finish is reported.
	 */
	public void resetLoadState() {
		busy = false;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Both conditions must hold. Example: refreshEnabled false with the WebView scrolled to
		// the top gives false, so the library does not start a pull.
		return refreshEnabled && super.isReadyForPullStart();
	}

	/**
	 * Reports the page's progress to the loading callback.
	 */
	static class RefreshChromeClient extends WebChromeClient {
		final MMPullToRefreshWebView owner;

		RefreshChromeClient(MMPullToRefreshWebView owner) {
			this.owner = owner;
		}

		/**
		 * Progress is forwarded on every change, whatever the busy flag says.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (owner.loadingCallback != null) {
				owner.loadingCallback.onLoadingProgress(newProgress);
			}
		}
	}

	/**
	 * A page start goes to the page-load callback; a failed page is blanked and reported through
	 * onLoadingFailed(); a page that finishes without error is reported through
	 * onLoadingFinished().
	 */
	static class RefreshWebViewClient extends WebViewClient {
		final MMPullToRefreshWebView owner;

		RefreshWebViewClient(MMPullToRefreshWebView owner) {
			this.owner = owner;
		}

		/**
		 * Links to the server, whose pages these are, stay here, where the page has its JS bridge;
		 * links to other sites go to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the hosts are compared, so a different scheme or port on the server's host
			// still loads here. TextUtils.equals treats two nulls as equal, so a URL with no host
			// goes to UrlOpener unless the base URL also has no host.
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ServerUrls.getBaseUrl()).getHost())) {
				return false;
			}
			UrlOpener.openUrl(view.getContext(), url);
			// Returning true stops the WebView from loading the URL itself.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The blank page shown after an error is not a load of its own.
			owner.busy = !"about:blank".equals(url);
			// The busy flag is set before the callback runs, so a callback that calls
			// resetLoadState() cancels the finish report for this load.
			if (owner.busy && owner.pageLoadStartedCallback != null) {
				owner.pageLoadStartedCallback.onPageLoadStarted(url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Clearing busy first means the onPageFinished that follows for the failing page does
			// not report onLoadingFinished after onLoadingFailed.
			owner.busy = false;
			view.loadDataWithBaseURL(null, EMPTY_HTML, "text/html", "utf-8", null);
			if (owner.loadingCallback != null) {
				owner.loadingCallback.onLoadingFailed();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The WebView can call onPageFinished more than once for one load. Example: A starts,
			// so busy is true; its first finish reports once and clears busy; a second finish for
			// A reports nothing.
			if (owner.busy) {
				owner.busy = false;
				if (owner.loadingCallback != null) {
					owner.loadingCallback.onLoadingFinished();
				}
			}
		}
	}

	/**
	 * 供页面JS调用，各回调投递到UI线程执行
	 */
	public class AndroidJSInterface {
		@JavascriptInterface
		public void didFinishTopicPage(final String param) {
			// Methods called from the page do not run on the UI thread, so each one only captures
			// its arguments in a task and posts it.
			MMPullToRefreshWebView.this.post(new TopicPageFinishedTask(this, param));
		}

		@JavascriptInterface
		public void displayTopic(final String topic) {
			MMPullToRefreshWebView.this.post(new DisplayTopicTask(this, topic));
		}

		@JavascriptInterface
		public void didFinishCommentPage(final String param) {
			MMPullToRefreshWebView.this.post(new CommentPageFinishedTask(this, param));
		}

		@JavascriptInterface
		public void displayComment(final String topic, final String imageID,
				final String comment) {
			MMPullToRefreshWebView.this.post(new DisplayCommentTask(this, topic,
					imageID, comment));
		}

		@JavascriptInterface
		public void enableInteract(final String likeInfo, final String isValidInfo) {
			MMPullToRefreshWebView.this.post(new EnableInteractTask(this, likeInfo,
					isValidInfo));
		}

		@JavascriptInterface
		public void requireLogin() {
			MMPullToRefreshWebView.this.post(new RequireLoginTask(this));
		}

		@JavascriptInterface
		public void commentReply(final String firstId, final String secondId,
				final String thirdId, final String replyUserName) {
			MMPullToRefreshWebView.this.post(new CommentReplyTask(this, firstId,
					secondId, thirdId, replyUserName));
		}

		@JavascriptInterface
		public void didFinishReplyPage(final String param) {
			MMPullToRefreshWebView.this.post(new ReplyPageFinishedTask(this, param));
		}

		@JavascriptInterface
		public void didFinishMyTopicPage(final String param) {
			MMPullToRefreshWebView.this.post(new MyTopicPageFinishedTask(this, param));
		}

		@JavascriptInterface
		public void didFinishMyInteractPage(final String param) {
			MMPullToRefreshWebView.this.post(new MyInteractPageFinishedTask(this, param));
		}

		@JavascriptInterface
		public void didFinishMyCommentPage(final String param) {
			MMPullToRefreshWebView.this.post(new MyCommentPageFinishedTask(this, param));
		}

		@JavascriptInterface
		public void didFinishUserInteractAndCommentPage(final String param) {
			MMPullToRefreshWebView.this.post(
					new UserInteractAndCommentPageFinishedTask(this, param));
		}

		@JavascriptInterface
		public int getDeviceWidth() {
			// The only bridge method that returns a value to the page. It runs directly on the
			// bridge thread, because posting could not hand a result back to the page.
			return ScreenUtils.getScreenWidth(MMPullToRefreshWebView.this.getContext());
		}

		@JavascriptInterface
		public void topicShare(final String title, final String summary,
				final String image, final String shareUrl) {
			// Only the share call is logged before it is posted.
			Logger.log ("get share topic data....");
			MMPullToRefreshWebView.this.post(new TopicShareTask(this, title,
					summary, image, shareUrl));
		}
	}

	/**
	 * Each task stores its arguments when it is posted but reads the bridge field when it runs, so
	 * a bridge set or cleared in between decides who receives the event.
	 */
	class TopicPageFinishedTask implements Runnable {
		final String param;

		TopicPageFinishedTask(AndroidJSInterface jsInterface, String param) {
			this.param = param;
		}

		@Override
		public void run() {
			if (topicListBridge != null) {
				topicListBridge.onTopicListLoaded(param);
			}
		}
	}

	/**
	 * A topic tapped in a list page is reported to the bridge and opened; pulling stays off until
	 * the list's screen resumes.
	 */
	class DisplayTopicTask implements Runnable {
		final String topic;

		DisplayTopicTask(AndroidJSInterface jsInterface, String topic) {
			this.topic = topic;
		}

		@Override
		public void run() {
			if (topicListBridge != null) {
				// The list bridge is told about the topic before pulling is turned off and the
				// detail screen opens.
				topicListBridge.onTopicClicked(topic);
			}
			// Turns pulling off on this view before the next screen opens.
			disableRefresh();
			Navigator.getNavigator(getContext()).openTopicDetail(getContext(), topic, false);
		}
	}

	class CommentPageFinishedTask implements Runnable {
		final String param;

		CommentPageFinishedTask(AndroidJSInterface jsInterface, String param) {
			this.param = param;
		}

		@Override
		public void run() {
			if (topicDetailBridge != null) {
				topicDetailBridge.onTopicPageLoaded(param);
			}
		}
	}

	/**
	 * A comment tapped in the topic page opens its detail screen; pulling stays off until the
	 * topic screen resumes.
	 */
	class DisplayCommentTask implements Runnable {
		final String topic;
		final String imageID;
		final String comment;

		DisplayCommentTask(AndroidJSInterface jsInterface, String topic,
				String imageID, String comment) {
			this.topic = topic;
			this.imageID = imageID;
			this.comment = comment;
		}

		@Override
		public void run() {
			// Unlike DisplayTopicTask, no bridge is told about the tap; only navigation happens.
			disableRefresh();
			Navigator.getNavigator(getContext()).openCommentDetail(getContext(),
					comment, topic, imageID);
		}
	}

	class EnableInteractTask implements Runnable {
		final String likeInfo;
		final String isValidInfo;

		EnableInteractTask(AndroidJSInterface jsInterface, String likeInfo,
				String isValidInfo) {
			this.likeInfo = likeInfo;
			this.isValidInfo = isValidInfo;
		}

		@Override
		public void run() {
			// Example: the page passes "true" and "false", so the bridge gets isLike true and
			// interactionSuccess false; passing "1" would give false.
			if (topicDetailBridge != null) {
				topicDetailBridge.onTopicInteractionToggled(
						Boolean.parseBoolean(likeInfo),
						Boolean.parseBoolean(isValidInfo));
			}
		}
	}

	class RequireLoginTask implements Runnable {
		RequireLoginTask(AndroidJSInterface jsInterface) {
		}

		@Override
		public void run() {
			// Both bridges are asked, because the same page call serves the topic and comment
			// pages. Each one that is set is called, the topic bridge first.
			if (topicDetailBridge != null) {
				topicDetailBridge.onTopicLoginRequired();
			}
			if (commentDetailBridge != null) {
				commentDetailBridge.onCommentLoginRequired();
			}
		}
	}

	/**
	 * A reply asked for in the topic page or the comment page; both bridges open their reply
	 * panel. The topic page passes anchor, comment id and user id, the comment page topic id,
	 * user id and comment id.
	 */
	class CommentReplyTask implements Runnable {
		final String firstId;
		final String secondId;
		final String thirdId;
		final String replyUserName;

		CommentReplyTask(AndroidJSInterface jsInterface, String firstId,
				String secondId, String thirdId, String replyUserName) {
			this.firstId = firstId;
			this.secondId = secondId;
			this.thirdId = thirdId;
			this.replyUserName = replyUserName;
		}

		@Override
		public void run() {
			// The same four strings go to both bridges unchanged; only their meaning differs by
			// page, as the class comment describes.
			if (topicDetailBridge != null) {
				topicDetailBridge.onTopicCommentReplied(firstId, secondId, thirdId, replyUserName);
			}
			if (commentDetailBridge != null) {
				commentDetailBridge.onCommentReplied(firstId, secondId, thirdId, replyUserName);
			}
		}
	}

	class ReplyPageFinishedTask implements Runnable {
		final String param;

		ReplyPageFinishedTask(AndroidJSInterface jsInterface, String param) {
			this.param = param;
		}

		@Override
		public void run() {
			// The reply page's finish goes to the comment detail bridge, not to a reply-specific
			// one.
			if (commentDetailBridge != null) {
				commentDetailBridge.onCommentPageLoaded(param);
			}
		}
	}

	class MyTopicPageFinishedTask implements Runnable {
		final String param;

		MyTopicPageFinishedTask(AndroidJSInterface jsInterface, String param) {
			this.param = param;
		}

		@Override
		public void run() {
			// Forwards the page's string unchanged; if no bridge is set, it is dropped.
			if (myTopicsBridge != null) {
				myTopicsBridge.onMyTopicsReceived(param);
			}
		}
	}

	class MyInteractPageFinishedTask implements Runnable {
		final String param;

		MyInteractPageFinishedTask(AndroidJSInterface jsInterface, String param) {
			this.param = param;
		}

		@Override
		public void run() {
			// didFinishMyInteractPage is delivered to the myAttackCureBridge listener.
			if (myAttackCureBridge != null) {
				myAttackCureBridge.onMyAttackCureReceived(param);
			}
		}
	}

	class MyCommentPageFinishedTask implements Runnable {
		final String param;

		MyCommentPageFinishedTask(AndroidJSInterface jsInterface, String param) {
			this.param = param;
		}

		@Override
		public void run() {
			// The "my comment" page is delivered to the comment-and-reply listener.
			if (myCommentAndReplyBridge != null) {
				myCommentAndReplyBridge.onMyCommentAndReplyReceived(param);
			}
		}
	}

	class UserInteractAndCommentPageFinishedTask implements Runnable {
		final String param;

		UserInteractAndCommentPageFinishedTask(AndroidJSInterface jsInterface,
				String param) {
			this.param = param;
		}

		@Override
		public void run() {
			// didFinishUserInteractAndCommentPage is delivered to the interaction listener.
			if (myInteractionBridge != null) {
				myInteractionBridge.onMyInteractionReceived(param);
			}
		}
	}

	/**
	 * The topic page's share data goes to the topic detail bridge, which keeps it for the share
	 * button.
	 */
	class TopicShareTask implements Runnable {
		final String title;
		final String summary;
		final String image;
		final String shareUrl;

		TopicShareTask(AndroidJSInterface jsInterface, String title,
				String summary, String image, String shareUrl) {
			this.title = title;
			this.summary = summary;
			this.image = image;
			this.shareUrl = shareUrl;
		}

		@Override
		public void run() {
			// Nothing is stored in this view, so share data sent when no topic detail bridge is
			// set is lost.
			if (topicDetailBridge != null) {
				topicDetailBridge.onTopicShareReceived(title, summary, image, shareUrl);
			}
		}
	}
}
