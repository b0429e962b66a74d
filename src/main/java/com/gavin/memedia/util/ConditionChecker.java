/*
 * Stores one boolean preference that reads as true until setNeedSecurityNotice saves false.
 */
package com.gavin.memedia.util;

public class ConditionChecker {
    private static final String NEED_SECURITY_NOTICE_KEY = "need_security_notice";

    /**
     * True until the user confirms the old splash's security notice with its box ticked.
     */
    public static boolean needSecurityNotice(android.content.Context context) {
        return PreferencesHelper.getValue(context, NEED_SECURITY_NOTICE_KEY, true);
    }

    public static void setNeedSecurityNotice(android.content.Context context, boolean need) {
        PreferencesHelper.putValue(context, NEED_SECURITY_NOTICE_KEY, need);
    }
}
