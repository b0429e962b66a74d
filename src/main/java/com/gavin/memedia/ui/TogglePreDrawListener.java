/*
 * Runs once, on the first pre-draw after layout: it removes itself, marks the state as initial,
 * cancels any running animation and re-applies the current checked state with measured sizes.
 */
package com.gavin.memedia.ui;

import android.view.ViewTreeObserver;

class TogglePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ToggleButton toggle;

    TogglePreDrawListener(ToggleButton toggle) {
        this.toggle = toggle;
    }

    public boolean onPreDraw() {
        toggle.getViewTreeObserver().removeOnPreDrawListener(this);
        // 初始状态，非用户触发
        toggle.state = 0;
        if (toggle.animatorSet != null && toggle.animatorSet.isRunning()) {
            toggle.animatorSet.cancel();
        }
        toggle.dispatchChecked(toggle.isChecked());
        return true;
    }
}
