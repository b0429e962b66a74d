/*
 * Watches SettingUserNameActivity's name field and, after each edit, sets confirmButton's enabled
 * state from the new text; the other two callbacks do nothing.
 */
package com.gavin.memedia;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The confirm button of the nickname screen is enabled while the trimmed name is not empty.
 */
class NameTextWatcher implements TextWatcher {
    final SettingUserNameActivity activity;

    NameTextWatcher(SettingUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace alone, such as "   ", trims to empty and leaves the button disabled.
        activity.confirmButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
