/*
 * Gives every instance, whichever constructor builds it, the typeface loaded from the
 * fonts/FZS3JW.TTF asset.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Customized TextView, to specify the default font
 */
public class MMFontTextView extends TextView {
    public MMFontTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    public MMFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public MMFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont();
    }

    private void applyCustomFont() {
        // A new Typeface is loaded from the asset for each view that is created.
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZS3JW.TTF");
        setTypeface(customFont);
    }
}
