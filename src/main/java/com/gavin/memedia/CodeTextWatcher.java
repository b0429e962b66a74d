/*
 * Keeps the register button in step with the code field: it is enabled only while the code holds
 * exactly 6 characters and the user name is not empty. UserNameTextWatcher applies the same rule
 * from the other field, so the button state follows whichever field changed last.
 */
package com.gavin.memedia;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class CodeTextWatcher implements TextWatcher {

    final RegisterFragment owner;

    CodeTextWatcher(RegisterFragment owner) {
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
        // The check counts characters only; whether they are all digits is left to submitRegister.
        if (s.length() == 6 && !TextUtils.isEmpty(owner.userNameInput.getText())) {
            owner.registerButton.setEnabled(true);
        } else {
            owner.registerButton.setEnabled(false);
        }
    }
}
