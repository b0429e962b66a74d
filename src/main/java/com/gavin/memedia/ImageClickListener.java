/*
 * Opens the topic image preview on the adapter's live list of selected paths. It starts at the
 * position captured when the tile was bound; each rebind of the adapter replaces that listener.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;

class ImageClickListener implements View.OnClickListener {
    final CreateTopicFragment.TopicImageAdapter adapter;
    final int position;

    ImageClickListener(CreateTopicFragment.TopicImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // show image preview
        Navigator.getNavigator(view.getContext()).openTopicImagesPreview(view.getContext(),
                adapter.selectedImages, position);
    }
}
