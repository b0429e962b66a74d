/*
 * Listener for a topic comment reply sent from TopicDetailFragment. Both outcomes hide the
 * fragment's loadingLayout. Success also drives the web view, the reply panel and the interaction
 * reward through the fragment's fields and methods.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.EditText;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.api.TopicCommentReplyApi;
import com.gavin.memedia.http.model.reponse.HttpTopicCommentReplyResponse;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.TopicScripts;
import com.gavin.memedia.util.log.Logger;

/**
 * Reply comment callback for topic detail.
 */
class TopicCommentReplyCallback implements TopicCommentReplyApi.TopicCommentReplyListener {

	final TopicDetailFragment fragment;

	TopicCommentReplyCallback(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(HttpTopicCommentReplyResponse response) {
		// Runs on a successful reply: it tells the page, clears and closes the input, then reports
		// the interaction result.
		SystemMessageManager.getInstance(fragment.context).checkSystemMessages();
		// Hidden in both outcomes, success here and failure below.
		fragment.loadingLayout.hide();

		// Uses the replyTarget set when the reply panel was opened, together with the new reply id
		// from the server.
		String url = TopicScripts.loadReplyScript(fragment.context, String.valueOf(fragment.replyTarget.commentId), String.valueOf(response.replyId));
		Logger.info("notify web reply is done: " + url);

		// The script URL is loaded into the web view inside webViewContainer, which is how the
		// page learns of the reply.
		fragment.webViewContainer.getRefreshableView().loadUrl(url);

		((EditText) fragment.commentReplyLayout.findViewById(R.id.comment_reply_content)).setText(null);

		// The keyboard is hidden before the panel closes, while the field is still attached.
		fragment.hideKeyboard(fragment.commentReplyLayout.findViewById(R.id.comment_reply_content));

		// The panel is closed only if it is still visible, so a panel that is already hidden is
		// left alone.
		if (fragment.commentReplyLayout.getVisibility() == View.VISIBLE) {
			fragment.hideCommentReply();
		}

		// The reward fields from the reply response go to onInteractSuccess unchanged, after the
		// panel work.
		fragment.onInteractSuccess(response.equipmentName, response.equipmentImgUrl, response.exp, response.chestCoinCnt);
	}

	@Override
	public void onFailure(int code, String description) {
		// The server's description is shown as it is, with no fallback text here.
		ToastUtils.showShortToast(fragment.context, description);

		// Clearing submitting on failure lets the user try again.
		fragment.submitting = false;

		fragment.loadingLayout.hide();
	}

}
