/*
 * Holds one activity and sends every click on the view it is attached to into that activity's
 * onActionClick; it keeps no other state.
 */
package com.gavin.memedia;

import android.view.View;

/**
 * A click on the title-bar action button goes to the activity's current fragment.
 */
class ActionClickListener implements View.OnClickListener {
    final BaseFragmentActivity target;

    ActionClickListener(BaseFragmentActivity target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.onActionClick();
    }
}
