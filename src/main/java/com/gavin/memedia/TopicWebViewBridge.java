/*
 * Receives callbacks from the topic detail web page and turns them into fragment state and UI
 * changes. It ends a pull refresh when the page reports it loaded, opens login and opens the reply
 * box for a tapped comment. It also passes the attack and cure switches on and stores share data.
 * The reply path sets commentMode to 2, which ReplyShowAnimationListener and the panels read.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * Internal bridge implementation for topic web view interactions.
 */
class TopicWebViewBridge implements MMPullToRefreshWebView.TopicDetailBridge {

	final TopicDetailFragment fragment;

	TopicWebViewBridge(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTopicPageLoaded(String topic) {
		fragment.webViewContainer.onRefreshComplete();
	}

	@Override
	public void onTopicLoginRequired() {
		Navigator.getNavigator(fragment.context).openLogin(fragment.context, fragment.topicRequestId);
	}

	@Override
	public void onTopicCommentReplied(String anchorId, String commentId, String commentUserId, String commentUserName) {
		// Replying needs a logged-in user with a user name; each failed check opens its own screen
		// and the reply box stays closed.
		if (!AppUtils.isLoggedIn(fragment.context)) {
			Navigator.getNavigator(fragment.context).openLogin(fragment.context, fragment.loginRequestId);
		} else if (!AppUtils.hasUserName(fragment.context)) {
			Navigator.getNavigator(fragment.context).openSettingUserName(fragment.context, fragment.propsRequestId);
		} else {
			// reply mode
			fragment.commentMode = 2;

			// The comment and props panels are hidden at once, without animation, so only the
			// reply box will be showing.
			if (fragment.commentLayout.getVisibility() == View.VISIBLE) {
				fragment.commentLayout.setVisibility(View.GONE);
			}

			if (fragment.propsLayout.getVisibility() == View.VISIBLE) {
				fragment.propsLayout.setVisibility(View.GONE);

			}

			fragment.updatePropsButton();

			EditText commentText = (EditText) fragment.commentLayout.findViewById(R.id.comment_content);
			// Focus leaves the comment box so the reply field can take it below.
			if (commentText.hasFocus()) {
				commentText.clearFocus();
			}

			// TopicCommentReplyCallback reads replyTarget on success to build the reply script, so
			// it has to be set before a reply is submitted.
			fragment.replyTarget = TopicDetailFragment.ReplyTarget.of(commentUserId, commentId);

			// The hint is "回复" followed by the replied user's name and a colon.
			fragment.commentReplyLayout.setVisibility(View.VISIBLE);
			((EditText) fragment.commentReplyLayout.findViewById(R.id.comment_reply_content)).setHint("回复" + commentUserName + ":");
			fragment.commentReplyLayout.findViewById(R.id.comment_reply_content).setEnabled(true);

			// Enabling, focusing and then opening the keyboard on the reply field, in that order,
			// lets typing start at once.
			fragment.commentReplyLayout.findViewById(R.id.comment_reply_content).requestFocus();
			fragment.showKeyboard(fragment.commentReplyLayout.findViewById(R.id.comment_reply_content));
		}
	}

	@Override
	public void onTopicInteractionToggled(boolean canAttack, boolean canCure) {
		// Attack and cure switches from the page apply only for a logged-in user; otherwise the
		// fragment's current flags stay as they are.
		if (AppUtils.isLoggedIn(fragment.context)) {
			fragment.setAttackEnabled(canAttack);
			fragment.setCureEnabled(canCure);
		}
	}

	@Override
	public void onTopicShareReceived(String title, String summary, String image, String shareUrl) {
		// Share data is kept only when shareUrl is non-empty and passes CommonUtils.isUrl. A new
		// ShareBean then replaces the old one and the share icon becomes the action icon. Data
		// that fails the check leaves any earlier ShareBean in place.
		if (!TextUtils.isEmpty(shareUrl) && CommonUtils.isUrl(shareUrl)) {
			fragment.shareBean = new TopicDetailFragment.ShareBean();
			fragment.shareBean.content = summary;
			fragment.shareBean.imageUrl = image;
			fragment.shareBean.url = shareUrl;
			fragment.shareBean.title = title;

			Logger.info("get share topic data: " + fragment.shareBean);

			fragment.setActionIcon("", fragment.context.getResources().getDrawable(R.drawable.ic_share_selector));
		}
	}

}
