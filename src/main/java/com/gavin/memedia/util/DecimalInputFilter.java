/*
 * Tests each keystroke or paste against what the field would contain after the edit, not against
 * the inserted text alone.
 */
package com.gavin.memedia.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only edits that leave a plain decimal number with at most two decimals, such as
 * "12", "12." or "12.50". Anything else (a second dot, a third decimal, a letter) is dropped.
 */
public class DecimalInputFilter implements InputFilter {

    private static final String DECIMAL_PATTERN = "\\d*(\\.\\d{0,2})?";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // Splices the new text into the current text at the edited range. For example, dest "12.5"
        // with "0" typed at the end gives "12.50", which is accepted; typing "1" next gives
        // "12.501", which is rejected.
        String result = new StringBuilder(dest).replace(dstart, dend,
                source.subSequence(start, end).toString()).toString();
        // null keeps the edit as typed and "" discards it. "" and "." both match the pattern, so
        // the field can still be cleared.
        return result.matches(DECIMAL_PATTERN) ? null : "";
    }
}
