/*
 * Stores the user-info answer on PersonalInfoFragment and records the outcome in userInfoStatus, 1
 * on success and 2 on failure, before it wakes statusHandler.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.UserInfoSearchInterface;
import com.gavin.memedia.http.model.reponse.HttpUserInfo;

/**
 * The user-info half of the profile load; like UserAddressCallback it posts message 1 either way.
 */
class UserInfoCallback implements UserInfoSearchInterface.UserInfoSearchCallback {
    final PersonalInfoFragment fragment;

    UserInfoCallback(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HttpUserInfo userInfo) {
        fragment.userInfo = userInfo;
        fragment.userInfoStatus = 1;
        fragment.statusHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // userInfo keeps its earlier value, so only the status tells the handler that this half
        // failed.
        fragment.userInfoStatus = 2;
        fragment.statusHandler.sendEmptyMessage(1);
    }
}
