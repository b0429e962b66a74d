/*
 * Sends submit-button clicks to CreateTopicFragment.submitTopic, which validates the input and
 * starts sending.
 */
package com.gavin.memedia;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final CreateTopicFragment fragment;

    SubmitClickListener(CreateTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitTopic();
    }
}
