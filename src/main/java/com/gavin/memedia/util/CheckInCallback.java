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
        // A null response shows nothing and stores no time, so a later checkIn sends again.
        if(response != null) {
            PreferencesHelper.putValue(owner.context, "last_check_in_time_by_user_" + AppUtils.getUsername
                    (owner.context), System.currentTimeMillis());

            // The response carries the gained experience and no gold.
            owner.showCheckInResult(response.signinDays, response.experience, 0);
            owner.context = null;
        }
        owner.checkingIn = false;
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
