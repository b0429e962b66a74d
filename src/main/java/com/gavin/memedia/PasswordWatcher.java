/*
 * After every edit to the code field, enables LoginFragment's login button only while the text
 * passes CommonUtils.isSixDigits, so deleting a digit disables the button again. The other two
 * TextWatcher callbacks are empty.
 */
package com.gavin.memedia;

import android.text.Editable;
import android.text.TextWatcher;

import com.gavin.memedia.util.CommonUtils;

class PasswordWatcher implements TextWatcher {

    final LoginFragment loginFragment;

    PasswordWatcher(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        loginFragment.loginButton.setEnabled(CommonUtils.isSixDigits(s.toString()));
    }
}
