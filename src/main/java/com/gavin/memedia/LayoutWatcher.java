/*
 * One-shot layout listener. On the first global layout it unregisters itself, so later layouts do
 * not repeat the work, then asks the activity to load its blur image.
 */
package com.gavin.memedia;

import android.view.ViewTreeObserver;

class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseVideoActivity baseActivity;

    LayoutWatcher(BaseVideoActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onGlobalLayout() {
        baseActivity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        baseActivity.loadBlurImage();
    }
}
