// A small stand-in, written for this project, for the ActiveAndroid ORM that no package
// registry serves. It holds only what the app calls.
package com.activeandroid.util;

import java.util.Comparator;

/**
 * Orders strings so that runs of digits compare by their numeric value: "2.png" before "10.png".
 * Other characters compare one by one; strings equal in that sense fall back to plain order.
 */
public class NaturalOrderComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (isDigit(ca) && isDigit(cb)) {
                int endA = digitsEnd(a, i);
                int endB = digitsEnd(b, j);
                int result = compareNumbers(a.substring(i, endA), b.substring(j, endB));
                if (result != 0) {
                    return result;
                }
                i = endA;
                j = endB;
            } else {
                if (ca != cb) {
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        if (i < a.length() || j < b.length()) {
            return i < a.length() ? 1 : -1; // the string with characters left is longer
        }
        return a.compareTo(b);
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static int digitsEnd(String s, int start) {
        int end = start;
        while (end < s.length() && isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }

    /** Compares two digit runs by value, without overflow: leading zeros dropped, then length, then digits. */
    private static int compareNumbers(String x, String y) {
        x = stripZeros(x);
        y = stripZeros(y);
        if (x.length() != y.length()) {
            return x.length() - y.length();
        }
        return x.compareTo(y);
    }

    private static String stripZeros(String digits) {
        int k = 0;
        while (k < digits.length() - 1 && digits.charAt(k) == '0') {
            k++;
        }
        return digits.substring(k);
    }
}
