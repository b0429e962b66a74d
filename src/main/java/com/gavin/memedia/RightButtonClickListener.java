/*
 * Click listener that keeps one BaseTitleActivity from construction and ignores which view was
 * clicked, so a single instance can serve any view.
 */
package com.gavin.memedia;

import android.view.View;

/**
 * Any click on the view calls onRightButtonClicked on the given activity.
 */
class RightButtonClickListener implements View.OnClickListener {
    final BaseTitleActivity target;

    RightButtonClickListener(BaseTitleActivity BaseTitleActivity) {
        target = BaseTitleActivity;
    }

    @Override
    public void onClick(View v) {
        target.onRightButtonClicked();
    }
}
