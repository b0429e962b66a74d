/*
 * SpannableStringBuilder with chainable helpers that append text and attach spans to exactly the
 * appended range. Every span set through applySpan uses one flags value, exclusive-exclusive
 * unless setSpanFlags changes it, and a change affects only spans set afterwards. highlightAll
 * scans the current text for a term and asks a supplier for a fresh span at each match.
 */
package com.gavin.memedia.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class SpanTextBuilder extends SpannableStringBuilder {
    private int spanFlags;

    public interface SpanSupplier {
        Object createSpan();
    }

    public SpanTextBuilder() {
        super("");
        spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }

    public SpanTextBuilder(CharSequence text) {
        super(text);
        spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }

    public SpanTextBuilder(CharSequence text, Object span) {
        super(text);
        spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        applySpan(span, 0, text.length());
    }

    /**
     * Each span covers the whole initial text; a call with a single span resolves to the
     * single-span constructor instead.
     */
    public SpanTextBuilder(CharSequence text, Object... spans) {
        super(text);
        spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        for (Object span : spans)
            applySpan(span, 0, length());
    }

    public SpanTextBuilder appendWithSpans(CharSequence text, Object... spans) {
        append(text);
        // The appended range runs from the old length to the new one; for example, appending "abc"
        // to "xy" spans 2 to 5.
        for (Object span : spans)
                applySpan(span, length() - text.length(), length());
        return this;
    }

    public SpanTextBuilder appendWithSpan(CharSequence text, Object span) {
        append(text);
        applySpan(span, length() - text.length(), length());
        return this;
    }

    public SpanTextBuilder appendImage(CharSequence text, ImageSpan span) {
        // A leading "." is a one-character placeholder and the image span covers only it, so the
        // image draws in its place before the text; for example "xy" plus "go" gives "xy.go" with
        // the span on 2 to 3.
        CharSequence holderString = "." + text;
        append(holderString);
        applySpan(span, length() - holderString.length(), length() - holderString.length() + 1);

        return this;
    }

    @Override
    public SpanTextBuilder append(CharSequence text) {
        super.append(text);

        return this;
    }

    public void setSpanFlags(int flags) {
        spanFlags = flags;
    }

    public SpanTextBuilder addSpan(Object span, int start, int end) {
        applySpan(span, start, end);
        return this;
    }

    private void applySpan(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

    public SpanTextBuilder highlightAll(CharSequence text, SpanSupplier supplier) {
        // an empty search text would match at the same index forever
        if (text.length() == 0) {
            return this;
        }
        int start = 0;
        // The search resumes after each match, so matches never overlap: in "aaaa" the term "aa"
        // is found at 0 and 2.
        while (start != -1) {
            start = toString().indexOf(text.toString(), start);
            if (start != -1) {
                // A new span object is needed per match because setting the same span object again
                // only moves it to the new range.
                addSpan(supplier.createSpan(), start, start + text.length());
                start += text.length();
            }
        }

        return this;
    }

    /**
     * Works on a separate SpannableString and always uses exclusive-exclusive flags, whatever the
     * builder's flags are.
     */
    public static SpannableString createSpannedString(CharSequence source, Object span, int start, int end) {
        SpannableString targetSpan = new SpannableString(source);
        targetSpan.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return targetSpan;
    }
}
