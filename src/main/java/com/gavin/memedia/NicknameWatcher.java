/*
 * TextWatcher for PersonalInfoFragment's nickname field that calls unlockFields after every edit,
 * whatever the new text is, even when empty; the other two callbacks do nothing.
 */
package com.gavin.memedia;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * An edited nickname, like a picked gender or birthday, lets the profile be saved.
 */
class NicknameWatcher implements TextWatcher {
    final PersonalInfoFragment fragment;

    NicknameWatcher(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.unlockFields();
    }
}
