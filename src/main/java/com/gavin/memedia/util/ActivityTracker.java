/*
 * Keeps one process-wide stack of activities, created lazily by the synchronized getInstance.
 * addActivity pushes an activity. popActivity removes the newest entry without finishing it.
 * closeAll finishes and removes every entry, newest first, and leaves the stack empty. popActivity
 * takes no argument and ignores which screen calls it, so entries must be popped in the reverse
 * order they were added.
 */
package com.gavin.memedia.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The old video screens on top of each other, so a call event can close them all.
 */
public class ActivityTracker {
    private static ActivityTracker instance;
    private final Stack<Activity> activities = new Stack<Activity>();
    private boolean incomingCall;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.push(activity);
    }

    /** Drops the newest tracked screen. */
    public void popActivity() {
        if (!activities.isEmpty()) {
            activities.pop();
        }
    }

    /** Finishes every tracked screen. */
    public void closeAll() {
        while (!activities.isEmpty()) {
            // Popping before finish removes each entry from the stack even if its finish leads to
            // further calls.
            activities.pop().finish();
        }
    }

    /** Records that the current call is an incoming one. */
    public void markIncomingCall() {
        incomingCall = true;
    }
}
