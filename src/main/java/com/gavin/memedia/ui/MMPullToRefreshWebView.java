package com.gavin.memedia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

@SuppressWarnings("unused")
public class MMPullToRefreshWebView extends
		PullToRefreshWebView {

	public interface LoadingCallback {
		public void onLoadingStarted();

		public void onLoadingProgress(int progress);

		public void onLoadingFinished();
	}

	public interface PageLoadStartedCallback {
		public void onPageLoadStarted(String url);
	}

	public interface TopicListBridge {
		public void onTopicListLoaded(String param);

		public void onTopicShared(String topic);
	}

	public interface TopicDetailBridge {
		public void onTopicLoginRequired();

		public void onTopicPageLoaded(String param);

		public void onTopicCommentDisplayed(String req, String rsp,
				String topicId, String columnUrl);

		public void onTopicInteractionToggled(boolean isLike,
				boolean interactionSuccess);

		public void onTopicCommentReplied(String params, String url,
				String token, String topicId);
	}

	public interface CommentDetailBridge {
		public void onCommentLoginRequired();

		public void onCommentReplied(String params, String url, String token,
				String topicId);

		public void onCommentPageLoaded(String param);
	}

	public interface MyTopicsBridge {
		public void onMyTopicsReceived(String param);
	}

	public interface MyAttackCureBridge {
		public void onMyAttackCureReceived(String param);
	}

	public interface MyCommentAndReplyBridge {
		public void onMyCommentAndReplyReceived(String param);
	}

	public interface MyInteractionBridge {
		public void onMyInteractionReceived(String param);
	}

	/** Parameter **/
	private static final String TOPIC_JUMP_URL = "TOPIC://jmp";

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
	PageLoadStartedCallback pageLoadStartedCallback;

	/** Bridge Interface **/
	TopicListBridge topicListBridge;
	TopicDetailBridge topicDetailBridge;
	CommentDetailBridge commentDetailBridge;
	MyTopicsBridge myTopicsBridge;
	MyAttackCureBridge myAttackCureBridge;
	MyCommentAndReplyBridge myCommentAndReplyBridge;
	MyInteractionBridge myInteractionBridge;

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

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void setupWebView() {
		this.setOverScrollMode(ViewGroup.OVER_SCROLL_NEVER);
		this.getRefreshableView().setOverScrollMode(
				ViewGroup.OVER_SCROLL_NEVER);
		this.getRefreshableView().setBackgroundColor(Color.WHITE);
		this.getRefreshableView().getSettings().setJavaScriptEnabled(true); // 允许JS
		if (Build.VERSION.SDK_INT >= 21) {
			this.getRefreshableView()
					.getSettings()
					.setMixedContentMode(
							WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // HTTP图片加载
		}
		this.getRefreshableView().setWebChromeClient(new RefreshChromeClient(this));
		this.getRefreshableView().setWebViewClient(new RefreshWebViewClient(this));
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

	public void enableRefresh() {
		refreshEnabled = true;
	}

	public void disableRefresh() {
		refreshEnabled = false;
	}

	/**
	 * 供页面JS调用，各回调投递到UI线程执行
	 */
	public class AndroidJSInterface {
		@JavascriptInterface
		public void didFinishTopicPage(final String param) {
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
		public void commentReply(final String params, final String url,
				final String token, final String topicId) {
			MMPullToRefreshWebView.this.post(new CommentReplyTask(this, params,
					url, token, topicId));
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
			return ScreenUtils.getScreenWidth(MMPullToRefreshWebView.this.getContext());
		}

		@JavascriptInterface
		public void topicShare(final String callbackId, final String appNames,
				final String desc, final String link) {
			Logger.log ("get share topic data....");
			MMPullToRefreshWebView.this.post(new TopicShareTask(this, callbackId,
					appNames, desc, link));
		}
	}
}
