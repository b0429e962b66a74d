/*
 * Wires a shared title bar into each subclass's layout at the moment setContentView is called. It
 * caches the bar's views and attaches listeners that lead back into the abstract hooks. Subclasses
 * supply the title resource and the three hooks. The public helpers let fragments change the
 * title, turn the right button into text, an icon or a count, enable it, or show the load-fail
 * view. Every helper uses fields set in setContentView, so none may run before it.
 */
package com.gavin.memedia;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Screen with a title bar: back button (left_button), title, right button and a load-fail view
 * over the content. The content layout passed to setContentView must hold these ids.
 * The title-bar back closes through closeActivity, the right button calls onRightButtonClicked and
 * the load-fail view calls onRetry.
 */
public abstract class BaseTitleActivity extends TrackedActivity {
    View loadFailView;
    private View titleBar;
    private TextView titleView;
    private TextView rightButton;

    @Override
    public void setContentView(int layoutResID) {
        // The ids are looked up only after super has inflated the layout; before that,
        // findViewById would return null.
        super.setContentView(layoutResID);
        titleBar = findViewById(R.id.title_bar);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (TextView) findViewById(R.id.right_button);
        loadFailView = findViewById(R.id.load_fail_view);
        findViewById(R.id.left_button).setOnClickListener(new ButtonClickListener(this));
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        loadFailView.setOnClickListener(new LoadFailRetryListener(this));
        // 0 means no title resource, so the title keeps whatever text the layout gives it;
        // getTitleResId is called twice here.
        if (getTitleResId() != 0) {
            titleView.setText(getTitleResId());
        }
    }

    public abstract void closeActivity();

    protected abstract void onRightButtonClicked();

    public abstract void onRetry();

    protected abstract int getTitleResId();

    /**
     * Hides the soft keyboard of the window the given view belongs to; the view must be attached,
     * because its window token is used.
     */
    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /**
     * Resolves the resource to text and goes through the String overload, so both overloads set
     * the same view.
     */
    public void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    /**
     * Shows the right button with this text, e.g. "save".
     */
    public void setRightText(int resId) {
        rightButton.setText(resId);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightButton(int resId, ColorStateList colors) {
        setRightText(resId);
        rightButton.setTextColor(colors);
    }

    public void setRightButtonText(String text, int color) {
        rightButton.setText(text);
        rightButton.setTextColor(color);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right button with this icon left of its text.
     */
    public void setActionIcon(String noticeText, Drawable icon) {
        // The icon goes in the left slot at its intrinsic size, and the top, right and bottom
        // slots are cleared to null.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        rightButton.setText(noticeText);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void showResource(int drawableResId) {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the right button's text with the number, e.g. 3 shows "3"; any icon set earlier
     * stays.
     */
    public void showNumber(int number) {
        rightButton.setText(String.valueOf(number));
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Enables the right button: a fragment turns it on once something can be saved.
     */
    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * Called by the fragments when a load failed: shows the load-fail view, whose click retries.
     */
    public void showLoadFailView() {
        loadFailView.setVisibility(View.VISIBLE);
    }
}
