/*
 * Treats the registration-done broadcast as a finished login. It sends the local login-done
 * broadcast with the requester id when one was given, then finishes the host activity.
 */
package com.gavin.memedia;

import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

class LoginDoneCallback extends RegisterFragment.RegisterDoneReceiver {

    final LoginFragment loginFragment;

    LoginDoneCallback(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void onRegisterDone() {
        if (!TextUtils.isEmpty(loginFragment.requesterId)) {
            LocalBroadcastManager.getInstance(loginFragment.context).sendBroadcast(loginFragment.createLoginDoneIntent());
        }

        loginFragment.getActivity().finish();
    }
}
