package com.gavin.memedia;

/**
 * Refreshes the fragment's count label when the adapter reports a changed selection.
 */
class AdapterSelectListener implements ImageChooserFragment.ImageChooserAdapter.SelectListener {
    final ImageChooserFragment.LoadImagesTask task;

    AdapterSelectListener(ImageChooserFragment.LoadImagesTask task) {
        this.task = task;
    }

    @Override
    public void onSelectChanged() {
        task.fragment.updateSelectCount();
    }
}
