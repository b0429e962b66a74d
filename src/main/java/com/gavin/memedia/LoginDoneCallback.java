package com.gavin.memedia;

import android.support.v4.d.s;
import android.text.TextUtils;

/**
 * Registration started from the login screen ends the same way a login does: broadcast only if a
 * requester id is set, then finish.
 */
class LoginDoneCallback extends RegisterFragment.RegisterDoneReceiver {

    final LoginFragment loginFragment;

    LoginDoneCallback(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void onRegisterDone() {
        if (!TextUtils.isEmpty(loginFragment.requesterId)) {
            s.a(loginFragment.context).a(loginFragment.createLoginDoneIntent());
        }

        loginFragment.r().finish();
    }
}
