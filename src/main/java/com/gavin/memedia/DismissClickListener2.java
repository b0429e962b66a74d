package com.gavin.memedia;

import android.view.View;

/**
 * Any click on the view calls onContentReady on the given activity.
 */
class DismissClickListener2 implements View.OnClickListener {
    final BaseTitleActivity target;

    DismissClickListener2(BaseTitleActivity BaseTitleActivity) {
        target = BaseTitleActivity;
    }

    @Override
    public void onClick(View v) {
        target.onContentReady();
    }
}
