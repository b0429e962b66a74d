/*
 * Shows one of the user's web-based lists: attack, cure, comment replies, live topics or dead
 * topics. The pager type passed to newInstance picks the list. onCreate reads the type, and
 * onCreateView uses it to pick the title, the web bridge and the list URL. The first load runs
 * behind a loading view with pull refresh off; UserAttributeLoadingCallback turns pull-from-start
 * on once it finishes and runs the downward paging script. A pull-down reloads the whole list, and
 * retry reloads it behind the loading view.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.TopicScripts;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Fragment that displays the user attribute web panels (attack/cure/comment/topics).
 */
public class UserAttributeFragment extends BaseFragment {
	/**
	 * 攻击类话题
	 */
	public static final int TYPE_ATTACK = 0;

	/**
	 * 治疗类话题
	 */
	public static final int TYPE_CURE = 1;

	/**
	 * 评论类话题
	 */
	public static final int TYPE_COMMENT_REPLY = 2;

	/**
	 * 普通话题
	 */
	public static final int TYPE_TOPIC = 3;

	/**
	 * 已死亡话题
	 */
	public static final int TYPE_DEAD_TOPIC = 4;

	// config type
	public static final String KEY_PAGER_TYPE = "extra_key_pager_type";

	/**
	 * Stays 0, which is TYPE_ATTACK, when there are no arguments or the key is missing.
	 */
	private int pagerType;

	// controls
	LoadingView loadingView;

	/**
	 * Pull-to-refresh wrapper whose refreshable view is the WebView that list URLs and paging
	 * scripts load into.
	 */
	MMPullToRefreshWebView webView;

	/**
	 * The type travels in the arguments under KEY_PAGER_TYPE and is read back in onCreate().
	 */
	public static UserAttributeFragment newInstance(int type) {
		Bundle args = new Bundle();
		args.putInt(KEY_PAGER_TYPE, type);

		UserAttributeFragment fragment = new UserAttributeFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			pagerType = getArguments().getInt(KEY_PAGER_TYPE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params declared on the layout's root are not
		// applied.
		View contentView = inflater.inflate(R.layout.user_attribute_layout, null);

		loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);

		webView = (MMPullToRefreshWebView) contentView.findViewById(R.id.wb_user_attribute_webview);

		// Pull refresh stays off during the first load; UserAttributeLoadingCallback switches it
		// to pull-from-start when the load finishes.
		webView.setMode(PullToRefreshBase.Mode.DISABLED);
		webView.setOnRefreshListener(new UserAttributeRefreshListener(this));
		webView.setLoadingCallback(new UserAttributeLoadingCallback(this));

		// applyTitle and bindBridge both switch on pagerType, so they must run after onCreate() has set
		// it.
		applyTitle();
		bindBridge();

		// The loading view shows before the load starts; UserAttributeBridge (attack and cure) or
		// a failed load hides it again.
		loadingView.show();
		loadPageData();

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.enableRefresh();
	}

	@Override
	public void onRetry() {
		// Each retry reloads the whole list from its URL.
		loadingView.show();
		loadPageData();
	}

	private void applyTitle() {
		// Both topic types share one title; any other pagerType leaves the title unset.
		switch (pagerType) {
			case TYPE_ATTACK:
				setTitleText(context.getString(R.string.user_total_attack_title));
				break;
			case TYPE_CURE:
				setTitleText(context.getString(R.string.user_total_cure_title));
				break;
			case TYPE_COMMENT_REPLY:
				setTitleText(context.getString(R.string.user_comment_replay_title));
				break;
			case TYPE_TOPIC:
			case TYPE_DEAD_TOPIC:
				setTitleText(context.getString(R.string.user_topic_title));
				break;
		}
	}

	/**
	 * 加载 webview 分页数据
	 */
	final void loadPageData() {
		// Each list URL carries the token from getToken2. Attack and cure share one URL builder,
		// told apart by TopicAction.
		switch (pagerType) {
			case TYPE_ATTACK:
				webView.getRefreshableView().loadUrl(ServerUrls.getMyInteractListUrl(TopicScripts.TopicAction.ATTACK,
						AppUtils.getToken2(context)));
				break;
			case TYPE_CURE:
				webView.getRefreshableView().loadUrl(ServerUrls.getMyInteractListUrl(TopicScripts.TopicAction.CURE,
						AppUtils.getToken2(context)));
				break;
			case TYPE_COMMENT_REPLY:
				webView.getRefreshableView().loadUrl(ServerUrls.getMyCommentListUrl(AppUtils.getToken2(context)));
				break;
			case TYPE_TOPIC:
				webView.getRefreshableView().loadUrl(ServerUrls.getMyTopicListUrl(TopicScripts.CharacterState.NORMAL,
						AppUtils.getToken2(context)));
				break;
			// Live and dead topics share one URL builder, told apart by CharacterState.
			case TYPE_DEAD_TOPIC:
				webView.getRefreshableView().loadUrl(ServerUrls.getMyTopicListUrl(TopicScripts.CharacterState.DEAD,
						AppUtils.getToken2(context)));
				break;
		}
	}

	/**
	 * Runs the list page's paging script for the given direction; the attack and cure lists share
	 * one script, as do both topic lists. For an unknown pagerType js stays empty and nothing
	 * loads, but the debug line is still written.
	 */
	void refreshByGesture(TopicScripts.GestureDirection type) {
		String js = "";
		switch (pagerType) {
			case TYPE_ATTACK:
				js = TopicScripts.myInteractPageScript(type);
				break;
			case TYPE_CURE:
				js = TopicScripts.myInteractPageScript(type);
				break;
			case TYPE_COMMENT_REPLY:
				js = TopicScripts.myCommentPageScript(type);
				break;
			case TYPE_TOPIC:
				js = TopicScripts.myTopicPageScript(type);
				break;
			case TYPE_DEAD_TOPIC:
				js = TopicScripts.myTopicPageScript(type);
				break;
		}
		if (!TextUtils.isEmpty(js)) {
			webView.getRefreshableView().loadUrl(js);
		}

		Logger.debug(" userAttributeFragment refresh data. (GestureType=" + type + "), (pagerType="
				+ pagerType + "), js =" + js);
	}

	private void bindBridge() {
		// Each known type gets exactly one bridge; an unknown type gets none, so no list-data
		// callback is registered.
		switch (pagerType) {
			case TYPE_ATTACK:
			case TYPE_CURE:
				webView.setMyAttackCureBridgeInterface(new UserAttributeBridge(this));
				break;
			case TYPE_COMMENT_REPLY:
				webView.setMyCommentAndReplyBridgeInterface(new FirstTopicRefreshListener(this));
				break;
			case TYPE_TOPIC:
			case TYPE_DEAD_TOPIC:
				webView.setMyTopicsBridgeInterface(new SecondTopicRefreshListener(this));
				break;
		}
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed after super.onDestroy(), so nothing may load into it afterwards.
		super.onDestroy();
		webView.getRefreshableView().destroy();
	}
}
