/*
 * Normalises mainland numbers so the same phone compares equal whether or not it carries the
 * international prefix.
 */
package com.gavin.memedia.util;

/**
 * Phone numbers of the call checks.
 */
public class PhoneNumberUtils {

    /** The number without the China country code: "+8613800138000" gives "13800138000". */
    public static String toStandardNumber(String number) {
        // Only a leading prefix is removed, and spaces or dashes stay. For example,
        // "008613800138000" gives "13800138000". number must not be null.
        if (number.startsWith("+86")) {
            return number.substring(3);
        } else if (number.startsWith("0086")) {
            return number.substring(4);
        }
        return number;
    }
}
