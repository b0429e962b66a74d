/*
 * Handles the server reply to a topic interaction submit. On success it checks system messages,
 * hides loading and runs a comment script in the topic web view; unless handleInteractResponse
 * returns true, it also clears and hides the comment box and later shows the reward. On failure it
 * shows the description as a toast and clears the submitting flag.
 */
package com.gavin.memedia;

import android.widget.EditText;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.api.TopicInteractApi;
import com.gavin.memedia.http.model.reponse.HttpTopicInteractResponse;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.TopicScripts;

/**
 * Submit callback for topic interactions.
 */
class CommentSubmitCallback implements TopicInteractApi.TopicInteractListener {

	final TopicDetailFragment fragment;

	CommentSubmitCallback(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(HttpTopicInteractResponse response) {
		SystemMessageManager.getInstance(fragment.context).checkSystemMessages();
		fragment.loadingLayout.hide();

		String id = String.valueOf(response.commentId);
		String url = TopicScripts.loadCommentScript(fragment.context, id, response.type, response.curHp,
				response.hpValue);
		fragment.webViewContainer.getRefreshableView().loadUrl(url);

		// A true result from handleInteractResponse skips the comment box reset and the delayed
		// reward step below.
		if (!fragment.handleInteractResponse(response)) {
			((EditText) fragment.commentLayout.findViewById(R.id.comment_content)).setText(null);

			fragment.hideKeyboard(fragment.commentLayout.findViewById(R.id.comment_content));

			// onInteractSuccess runs about 2000 ms later through the fragment's static handler.
			TopicDetailFragment.handler.postDelayed(new DelayedEquipmentRunnable(this, response), 2000);
		}
	}

	@Override
	public void onFailure(int code, String description) {
		ToastUtils.showShortToast(fragment.context, description);

		// Clearing submitting here lets the user submit again after a failed request.
		fragment.submitting = false;

		fragment.loadingLayout.hide();
	}

}
