/*
 * Handles clicks on the add-image tile of a TopicImageAdapter. It reports the click for
 * statistics, then opens the image chooser with a limit of the slots left out of nine; for
 * example, 3 selected images leave 6.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AdStatistics;

class AddImageClickListener implements View.OnClickListener {
    final CreateTopicFragment.TopicImageAdapter adapter;

    AddImageClickListener(CreateTopicFragment.TopicImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AdStatistics.reportAddPictureClick(view.getContext());
        // open image chooser
        Navigator.getNavigator(view.getContext()).openImageChooser(view.getContext(),
                2, 9 - adapter.selectedImages.size());
    }
}
