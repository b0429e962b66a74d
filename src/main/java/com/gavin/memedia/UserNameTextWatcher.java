/*
 * Enables the register button only while the user name has at least one character and the code
 * field holds exactly 6, mirroring CodeTextWatcher so the button follows whichever field changed
 * last.
 */
package com.gavin.memedia;

import android.text.Editable;
import android.text.TextWatcher;

class UserNameTextWatcher implements TextWatcher {

    final RegisterFragment owner;

    UserNameTextWatcher(RegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= 1 && owner.codeInput.getText().length() == 6) {
            owner.registerButton.setEnabled(true);
        } else {
            owner.registerButton.setEnabled(false);
        }
    }
}
