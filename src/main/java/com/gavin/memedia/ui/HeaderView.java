/*
 * A TextView with centred text taken from R.string.favorite_edit. It has no AttributeSet
 * constructor, so it can only be created in code, not inflated from XML.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.gavin.memedia.R;

/**
 * The button at the top of the favorites list, revealed by pulling the list down. A click enters
 * edit mode; it is disabled while editing.
 */
public class HeaderView extends TextView {

    public HeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.favorite_edit);
    }
}
