package com.gavin.memedia.util;

import com.gavin.memedia.http.api.UserCheckInInterface;
import com.gavin.memedia.http.model.reponse.HttpUserCheckInResponse;

/**
 * Writes straight into EventTracker's package-private fields. The preference key built here must
 * match EventTracker's LAST_CHECK_IN_KEY_PREFIX, or the same-day check never sees the saved time.
 */
class CheckInCallback implements UserCheckInInterface.UserCheckInCallback {
    final EventTracker owner;

    CheckInCallback(EventTracker tracker) {
        owner = tracker;
    }

    @Override
    public void onSuccess(HttpUserCheckInResponse response) {
        // A null response leaves checkingIn true, so no new request starts until release() is
        // called.
        if(response != null) {
            PreferencesHelper.putValue(owner.context, "last_check_in_time_by_user_" + AppUtils.getUsername
                    (owner.context), System.currentTimeMillis());

            owner.showCheckInResult(response.signinDays, response.exp, response
                    .experience);
            owner.context = null;
            owner.checkingIn = false;
        }
    }

    @Override
    public void onFailure() {
        // No time is stored on failure, so a later checkIn on the same day sends again.
        owner.checkingIn = false;
    }

    @Override
    public void onAlreadyCheckedIn() {
        // The server reporting an earlier check-in counts as done for today, but no dialog is
        // shown.
        PreferencesHelper.putValue(owner.context, "last_check_in_time_by_user_" + AppUtils.getUsername
                (owner.context), System.currentTimeMillis());
        owner.context = null;
        owner.checkingIn = false;
    }
}
