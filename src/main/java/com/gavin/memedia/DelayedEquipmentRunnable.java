/*
 * Holds an interaction response until a delayed handler post fires. It then passes the response's
 * equipment name, image URL, exp and chest coin count to the fragment reached through the parent
 * callback.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.model.reponse.HttpTopicInteractResponse;

/**
 * Delayed handling of the interaction result after posting a comment.
 */
class DelayedEquipmentRunnable implements Runnable {
	final CommentSubmitCallback parent;
	final HttpTopicInteractResponse response;

	DelayedEquipmentRunnable(CommentSubmitCallback parent, HttpTopicInteractResponse response) {
		this.parent = parent;
		this.response = response;
	}

	@Override
	public void run() {
		parent.fragment.onInteractSuccess(response.equipmentName, response.equipmentImgUrl, response.exp, response.chestCoinCnt);
	}
}
