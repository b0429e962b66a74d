/*
 * Handles a tap on one grid cell of the image chooser. In multi mode it toggles the path in the
 * adapter's selection, refusing additions past maxSelected, then notifies the select listener and
 * rebinds that cell; in single mode it opens the crop screen for the path.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

class ItemClickListener implements View.OnClickListener {
    final ImageChooserFragment.ImageChooserAdapter adapter;
    final int position;

    ItemClickListener(ImageChooserFragment.ImageChooserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mode == ImageChooserFragment.MODE_MULTI) {
            if (adapter.selectedImages != null && adapter.selectedImages.contains(adapter.images.get(position))) {
                // Removes the first entry equal to this path.
                adapter.selectedImages.remove(adapter.images.get(position));
            } else {
                if (adapter.selectedImages == null) {
                    adapter.selectedImages = new ArrayList<>();
                }
                // With maxSelected 9 and 9 already picked, a new tap shows the limit toast and
                // returns before any listener call or rebind.
                if (adapter.selectedImages.size() < adapter.maxSelected) {
                    adapter.selectedImages.add(adapter.images.get(position));
                } else {
                    ToastUtils.showShortToast(v.getContext(), String.format(Locale.CHINA, "你最多能选择%d张照片", adapter.maxSelected));
                    return;
                }
            }
            if (adapter.selectListener != null) {
                adapter.selectListener.onSelectChanged();
            }
            adapter.notifyItemChanged(position);
        } else {
            Navigator.getNavigator(v.getContext()).cropImage(v.getContext(), adapter.images.get(position));
        }
    }
}
