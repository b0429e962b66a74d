/*
 * Keeps the adapter's tip image in step with the box: ticking makes it INVISIBLE, which keeps its
 * layout space, and unticking shows it again; it holds no state of its own.
 */
package com.gavin.memedia;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The agreement checkbox on the guide's last page: its tip shows while the box is not ticked.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final UserGuideActivity.GuideAdapter adapter;

    CheckedChangeListener(UserGuideActivity.GuideAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.tipImage.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
    }
}
