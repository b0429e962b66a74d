/*
 * Handles a tap on the toggle area: marks the change as user-started (2 is STATE_USER) and
 * requests the opposite state.
 */
package com.gavin.memedia.ui;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final ToggleButton toggle;

    ToggleClickListener(ToggleButton toggle) {
        this.toggle = toggle;
    }

    public void onClick(View view) {
        // 用户点击触发
        toggle.state = 2;
        toggle.dispatchChecked(!toggle.isChecked());
    }
}
