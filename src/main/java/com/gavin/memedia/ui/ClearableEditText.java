/*
 * An EditText that shows its right-hand compound drawable as a clear button only while the field
 * has focus and holds text, and empties the field when a touch lifts over that drawable.
 * onFocusChange records focus in a flag that onTextChanged reads, and both paths go through
 * setClearIconVisible, which swaps only the right drawable in or out. shake plays a short sideways
 * jiggle on the view.
 */
package com.gavin.memedia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class ClearableEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * Kept even while removed from the view; if no right drawable was declared it stays null, so
     * setClearIconVisible(true) also sets null and no icon ever shows.
     */
    private Drawable clearIcon;

    /**
     * Mirrors the latest focus callback and starts false, so text changes made while unfocused,
     * such as a setText from code, never reveal the icon.
     */
    private boolean hasFocus;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The right compound drawable, if declared, is read once here and kept as the clear icon
        // even while hidden; without one no clear icon is shown.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon != null) {
            // setCompoundDrawables draws with the drawable's own bounds rather than its intrinsic
            // size, so without this the icon would have empty bounds.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        // This replaces any focus listener set earlier, and a listener set later replaces this
        // one, which stops the icon from following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reading the current drawable rather than clearIcon means a tap only clears while the
            // icon is showing.
            if (getCompoundDrawables()[2] != null) {
                // The hit band runs from the start of the right padding area to the inner edge of
                // the plain padding. For example, width 400, paddingRight 10 and totalPaddingRight
                // 60 give x strictly between 340 and 390.
                boolean isClearCloseSelected = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isClearCloseSelected) {
                    // This fires onTextChanged with length 0, which hides the icon when focused;
                    // the event still reaches super below for cursor and focus handling.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The other three drawables are re-read each time, so they survive every toggle.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void shake() {
        startAnimation(createShakeAnimation(5));
    }

    /**
     * 创建晃动动画
     */
    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator yields values from -1 to 1, so the view swings between -10 and +10
        // pixels, counts times in 1000 ms; with 5 from shake, each swing takes 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
