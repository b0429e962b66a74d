/*
 * Turns long-video screen events into stored records: each action has a variant that takes its
 * source from getPlaySource and a by-key variant that always passes "3". saveAction builds a
 * UserAction row with the user name, a random UUID and the current time and saves it through the
 * model, while savePlayRecord hands off to UserActionReporter instead. getInstance makes a fresh,
 * cheap object on every call.
 */
package com.gavin.memedia.http;

import android.content.Context;

/**
 * The old version's entry to the server requests. It keeps only the application context.
 */
public class ApiClient {
    /**
     * Holds the application context, so an instance never keeps an Activity alive.
     */
    private final Context context;

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Not a singleton: every call returns a new object.
     */
    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    /**
     * Play source of a long video not opened by advert key, i.e. from the call overlay (guess:
     * "3" is the by-key source LongVideoActivity names; the overlay's value is not in the tree).
     */
    public String getPlaySource() {
        // Always "1"; every action without the by-key suffix is recorded with it.
        return "1";
    }

    /** A play of an advert, stored as the current play record ("3|<source>"). */
    public void savePlayRecord(int advertKey, boolean completed, int duration, String source) {
        // The source is parsed with Integer.parseInt, so "1" or "3" become ints and any
        // non-numeric text throws NumberFormatException; the last argument is always false.
        UserActionReporter.getInstance(context).reportPlayRecord(advertKey, completed, duration,
                Integer.parseInt(source), false);
    }

    public void savePlayStart(int advertKey) {
        saveAction("play_start", advertKey, getPlaySource());
    }

    /**
     * By-key variants pass "3" directly instead of getPlaySource.
     */
    public void savePlayStartByKey(int advertKey) {
        saveAction("play_start", advertKey, "3");
    }

    public void savePause(int advertKey) {
        saveAction("pause", advertKey, getPlaySource());
    }

    public void savePauseByKey(int advertKey) {
        saveAction("pause", advertKey, "3");
    }

    public void saveResume(int advertKey) {
        saveAction("resume", advertKey, getPlaySource());
    }

    public void saveResumeByKey(int advertKey) {
        saveAction("resume", advertKey, "3");
    }

    public void saveExit(int advertKey) {
        saveAction("exit", advertKey, getPlaySource());
    }

    public void saveExitByKey(int advertKey) {
        saveAction("exit", advertKey, "3");
    }

    public void saveClose(int advertKey) {
        saveAction("close", advertKey, getPlaySource());
    }

    public void saveCloseByKey(int advertKey) {
        saveAction("close", advertKey, "3");
    }

    public void saveShare(int advertKey) {
        saveAction("share", advertKey, getPlaySource());
    }

    public void saveShareByKey(int advertKey) {
        saveAction("share", advertKey, "3");
    }

    public void savePraise(int advertKey) {
        saveAction("praise", advertKey, getPlaySource());
    }

    public void savePraiseByKey(int advertKey) {
        saveAction("praise", advertKey, "3");
    }

    public void saveDownload(int advertKey) {
        saveAction("download", advertKey, getPlaySource());
    }

    public void saveDownloadByKey(int advertKey) {
        saveAction("download", advertKey, "3");
    }

    /**
     * button_click is the only action without a by-key variant.
     */
    public void saveButtonClick(int advertKey) {
        saveAction("button_click", advertKey, getPlaySource());
    }

    /**
     * The long video screen's action log. No current reporter stands for these actions and their
     * server codes are not in the tree, so each is kept as a user action row named after the
     * action (guess), carrying the play source, and committed by CommitUserActionService with the
     * others.
     */
    private void saveAction(String actionCode, int advertKey, String source) {
        com.gavin.memedia.model.UserAction action = new com.gavin.memedia.model.UserAction();
        action.mActionCode = actionCode;
        action.mAdvertsKey = advertKey;
        action.mAdditionalData = source;
        // mSubType is always -1 for these rows.
        action.mSubType = -1;
        // Time of the event in milliseconds since the epoch, taken when the row is built.
        action.mLogDate = System.currentTimeMillis();
        action.mUserPhone = com.gavin.memedia.util.AppUtils.getUsername(context);
        // A random UUID gives each row its own identifier even when code, key and time are equal.
        action.mUUID = java.util.UUID.randomUUID().toString();
        action.save();
    }

    /**
     * The kind of call the call video came with ("1" incoming, "2" outgoing), kept as a user
     * action row like the long video's actions.
     */
    public void commitCallType(String callType) {
        // The advert key is -1 because no advert is involved; the call type goes in the field that
        // otherwise holds the play source.
        saveAction("call_type", -1, callType);
    }
}
