/*
 * Normalises a free-form list of codes into one comma-separated string for display or sending.
 */
package com.gavin.memedia.util;

import android.text.TextUtils;

/**
 * Reads the coupon codes out of an order's snCode. The codes may be separated by commas,
 * semicolons, '|' or line breaks; blanks around them are dropped.
 */
public class CouponParser {

    /**
     * Returns the codes joined by ",", or "" when snCode holds none. For example " A1; B2 ,,"
     * gives "A1,B2".
     */
    public static String parseCouponCodes(String snCode) {
        if (TextUtils.isEmpty(snCode)) {
            return "";
        }
        StringBuilder codes = new StringBuilder();
        // The character class splits on each separator on its own, so ",," or "\r\n" produce empty
        // pieces, which the length check then skips.
        for (String code : snCode.split("[,;|\\r\\n]")) {
            code = code.trim();
            if (code.length() > 0) {
                // A comma goes only between codes, so the result never starts or ends with one.
                if (codes.length() > 0) {
                    codes.append(',');
                }
                codes.append(code);
            }
        }
        return codes.toString();
    }
}
