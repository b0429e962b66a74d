/*
 * Runs at most one daily check-in request per logged-in user, through a single lazily created
 * instance. checkIn compares the stored time of the last check-in for that username with now. If
 * the days differ, it sends the request, and CheckInCallback reports back by writing the time,
 * showing the result dialog and resetting checkingIn. The callback reads and clears the shared
 * context field.
 */
package com.gavin.memedia.util;

import android.content.Context;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.api.UserCheckInInterface;
import com.gavin.memedia.ui.checkin.CheckinDialog;
import com.gavin.memedia.ui.checkin.DialogUtils;

public class EventTracker {
    private static final String LAST_CHECK_IN_KEY_PREFIX = "last_check_in_time_by_user_";

    private static EventTracker instance;

    Context context;
    boolean checkingIn = false;

    public static EventTracker getInstance() {
        if(instance == null) {
            synchronized (EventTracker.class) {
                if(instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void checkIn(Context context) {
        if(!AppUtils.isLoggedIn(context)) {
            return;
        }
        String username = AppUtils.getUsername(context);
        long lastTime = PreferencesHelper.getValue(context, LAST_CHECK_IN_KEY_PREFIX + username,
                0L);
        // A user who never checked in reads 0 here, which falls on a different day, so a request
        // is sent.
        if(!CommonUtils.isSameDay(lastTime, System.currentTimeMillis())) {
            // The context is replaced even while a request is in flight, so the callback shows its
            // dialog on the latest caller's context.
            this.context = context;
            if(!checkingIn) {
                UserCheckInInterface checkInInterface = new UserCheckInInterface(this.context
                        .getApplicationContext(), new CheckInCallback(this));

                checkInInterface.checkIn();
                checkingIn = true;
            }
        }
    }

    final void showCheckInResult(int checkInDays, int points, int expErience) {
        CheckinDialog dialog = new CheckinDialog(context);
        dialog.setCheckinData(checkInDays, points, expErience);
        DialogUtils.showIfActive(dialog, context);
    }

    public void release() {
        // The pending request is cancelled through the application context, and the flag is
        // cleared so the next checkIn can send again.
        if(checkingIn) {
            if(context != null) {
                MMHttpClient.cancelRequests(context.getApplicationContext());
            }
            checkingIn = false;
        }
    }
}
