/*
 * Classifies mobile numbers by operator from number prefixes, and also validates number format and
 * strips a country code. getOperatorType trims and strips the number, takes its first three digits
 * (four for numbers starting 170), then checks the telecom, mobile and unicom lists in that order.
 * The lists are read from preferences under fixed keys, with the built-in strings as defaults.
 * saveCustomPrefixes writes those same keys, so it changes the result of later classifications.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperatorUtils {
    /**
     * Default comma-separated prefix lists; matching uses String.contains on the whole list, so a
     * prefix present in more than one list resolves to the first list checked.
     */
    private static final String telecomPrefixes = "133,153,177,180,181,189,134,1700";
    private static final String mobilePrefixes = "134,135,136,137,138,139,150,151,152,157,158,159,182,183,184,187,178,188,147,1705";
    private static final String unicomPrefixes = "130,131,132,145,155,156,176,185,186,1709";
    private static final String telecomKey = "sp_china_telecom";
    private static final String mobileKey = "sp_china_mobile";
    private static final String unicomKey = "sp_china_unicom";
    private static final String phonePattern = "^1[3|4|5|7|8][0-9]\\d{8}$";

    public static final Map<OperatorType, String> operatorNames = new OperatorNameMap();
    public enum OperatorType {
        TYPE_TELECOM,
        TYPE_MOBILE,
        TYPE_UNICOM,
        TYPE_UNKNOWN
    }

    public static String operatorName(OperatorType type) {
        return operatorNames.get(type);
    }

    private OperatorUtils() {
    }

    public static OperatorType getOperatorType(String phoneNumber, Context context) {
        if (phoneNumber != null) {
            phoneNumber = phoneNumber.trim();
            phoneNumber = stripCountryCode(phoneNumber);

            // Numbers shorter than three characters after stripping fall through to TYPE_UNKNOWN.
            if (phoneNumber.length() >= 3) {
                String operator = phoneNumber.substring(0, 3);

                //专门处理170开头的号段
                if (operator.equals("170")) {
                    // Example: "17051234567" yields "1705", which is looked up as a four-digit
                    // prefix; a bare "170" has no fourth digit and is unknown.
                    if (phoneNumber.length() >= 4) {
                        operator = phoneNumber.substring(0, 4);
                    } else {
                        return OperatorType.TYPE_UNKNOWN;
                    }
                }

                // Preferences are read on every call, so saved prefixes take effect on the next
                // lookup; for example "13912345678" gives "139", which is absent from the default
                // telecom list and found in the mobile one.
                if (((String) PreferencesHelper.getValue(context, telecomKey, telecomPrefixes)).contains(operator)) {
                    return OperatorType.TYPE_TELECOM;
                } else if (((String) PreferencesHelper.getValue(context, mobileKey, mobilePrefixes)).contains(operator)) {
                    return OperatorType.TYPE_MOBILE;
                } else if (((String) PreferencesHelper.getValue(context, unicomKey, unicomPrefixes)).contains(operator)) {
                    return OperatorType.TYPE_UNICOM;
                }
            }
        }

        return OperatorType.TYPE_UNKNOWN;
    }

    /**
     * A null or empty argument leaves that operator's stored list unchanged, so callers can update
     * one list at a time.
     */
    public static void saveCustomPrefixes(String telecomPrefixes, String mobilePrefixes, String unicomPrefixes, Context context) {
        if (!TextUtils.isEmpty(telecomPrefixes)) {
            PreferencesHelper.putValue(context, telecomKey, telecomPrefixes);
        }
        if (!TextUtils.isEmpty(mobilePrefixes)) {
            PreferencesHelper.putValue(context, mobileKey, mobilePrefixes);
        }
        if (!TextUtils.isEmpty(unicomPrefixes)) {
            PreferencesHelper.putValue(context, unicomKey, unicomPrefixes);
        }
    }

    /**
     * 检查手机号码是否有效
     */
    public static boolean isValidPhone(String phone) {
        // The anchors make find succeed only when the whole string matches; the pattern is
        // compiled again on each call.
        Pattern pattern = Pattern.compile(phonePattern);
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }

    /**
     * 去掉 国家地区的手机号开头
     * 比如将+86、86、0086开头的号码,去掉开头的86转换成11位的手机号码
     */
    public static String stripCountryCode(String phone) {
        // Only the first matching prefix is removed; for example "+8613812345678" becomes
        // "13812345678". A null or empty input yields "", which getOperatorType then treats as
        // unknown.
        if (!TextUtils.isEmpty(phone)) {
            if (phone.startsWith("+86")) {    //+86
                phone = phone.substring(3, phone.length());
            } else if (phone.startsWith("86")) {    //86
                phone = phone.substring(2, phone.length());
            } else if (phone.startsWith("0086")) {    //0086
                phone = phone.substring(4, phone.length());
            }
        } else {
            phone = "";
        }
        return phone;
    }
}
