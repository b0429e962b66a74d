/*
 * Decides what the profile page shows once both of its loads have answered.
 */
package com.gavin.memedia;

import android.os.Handler;
import android.os.Message;

import com.gavin.memedia.util.ToastUtils;

class PersonalInfoHandler extends Handler {
    final PersonalInfoFragment fragment;

    PersonalInfoHandler(PersonalInfoFragment personalinfofragment) {
        fragment = personalinfofragment;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // The message is ignored while either status is still -1. If both are 1, the form is shown
        // and filled; if either is 2, the page closes with a failure toast. For example, user info
        // 1 with address -1 waits, and a later address result of 2 closes the page.
        if(message.what == 1 && fragment.userInfoStatus != -1 && fragment.addressStatus != -1)
            if(fragment.userInfoStatus == 1 && fragment.addressStatus == 1)
            {
                fragment.loadingView.hide();
                fragment.infoLayout.setVisibility(0);
                fragment.bindUserInfo();
            } else
            if(fragment.userInfoStatus == 2 || fragment.addressStatus == 2)
            {
                fragment.loadingView.hide();
                ToastUtils.showShortToast(fragment.context, R.string.fail);
                fragment.closePage();
            }
    }
}
