/*
 * Holds one topic-creation response and, when the dialog it listens to is dismissed, opens that
 * topic through the callback's fragment with topicId as a string.
 */
package com.gavin.memedia;

import android.content.DialogInterface;

import com.gavin.memedia.http.model.reponse.HttpCreateTopicResponse;

class OpenCreatedTopicListener implements DialogInterface.OnDismissListener {
    final TopicCreateCallbackImpl callback;
    final HttpCreateTopicResponse response;

    OpenCreatedTopicListener(TopicCreateCallbackImpl callback, HttpCreateTopicResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal opens the topic, however the dialog was closed.
        callback.fragment.openTopicById(String.valueOf(response.topicId));
    }
}
