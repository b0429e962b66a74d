package com.gavin.memedia;

import android.view.View;

/**
 * Click listener used by the preview fragments to close the activity.
 */
class FinishClickListener implements View.OnClickListener {

	final TopicImagesPreviewActivity.ImageFragment owner;

	FinishClickListener(TopicImagesPreviewActivity.ImageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Finishes the activity returned by the owner's getActivity(), which closes the preview.
		owner.getActivity().finish();
	}

}
