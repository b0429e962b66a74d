/*
 * Stores two int settings through PreferencesHelper: a statistics on/off switch and a threshold
 * value, each under its own key.
 */
package com.gavin.memedia;

import android.content.Context;

import com.gavin.memedia.util.PreferencesHelper;

public class UmengSettings {

	private static final String KEY_STATISTIC_SWITCH = "umeng_statistic_switch";
	private static final String KEY_COMMIT_THRESHOLD = "user_action_commit_threshold";
	private static final int DEFAULT_COMMIT_THRESHOLD = 1;

	public static void setStatisticSwitch(Context context, int value) {
		PreferencesHelper.putValue(context, KEY_STATISTIC_SWITCH, value);
	}

	/**
	 * 0 means enabled and any other stored value means disabled. When the read yields the default
	 * -1, 0 is written back, so a first call enables the switch and later reads see the stored
	 * value.
	 */
	public static boolean isStatisticEnabled(Context context) {
		int switchMode = PreferencesHelper.getValue(context, KEY_STATISTIC_SWITCH, -1);
		if (switchMode == -1) {
			setStatisticSwitch(context, 0);
			switchMode = 0;
		}
		return switchMode == 0 ? true : false;
	}

	public static void setCommitThreshold(Context context, int threshold) {
		PreferencesHelper.putValue(context, KEY_COMMIT_THRESHOLD, threshold);
	}

	/**
	 * Falls back to 1 when no threshold has been stored.
	 */
	public static int getCommitThreshold(Context context) {
		return PreferencesHelper.getValue(context, KEY_COMMIT_THRESHOLD, DEFAULT_COMMIT_THRESHOLD);
	}

}
