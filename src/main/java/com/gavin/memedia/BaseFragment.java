/*
 * Base class for fragments hosted in a BaseFragmentActivity. Its protected helpers forward title,
 * resource, number, right-button and action-bar calls to the host, and each helper is guarded by a
 * null check on hostActivity. Its public hooks for back, retry, touch and button events do nothing
 * or return false by default, so a subclass overrides only what it needs.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * hostActivity and context are set in onAttach(Activity), which needs a BaseFragmentActivity host, or the
 * cast fails. After onDestroy(), hostActivity is null and the helpers do nothing.
 */
public class BaseFragment extends android.support.v4.app.Fragment {

    protected Context context;

    protected BaseFragmentActivity hostActivity = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment lifecycle calls onAttach before onCreate, so subclasses such as
        // LoginFragment can already use context in onCreate.
        if (activity != null) {
            hostActivity = (BaseFragmentActivity) activity;
            context = hostActivity;
        }
    }

    protected void setTitleText(String msg) {
        if (hostActivity != null) {
            hostActivity.setTitleText(msg);
        }
    }

    protected void setTitleText(int resId) {
        if (hostActivity != null) {
            hostActivity.setTitleText(resId);
        }
    }

    protected void showResource(int resId) {
        // -1 is the sentinel for no number, so this shows the resource without calling showNumber.
        showResourceWithNumber(resId, -1);
    }

    protected void showResourceWithNumber(int resId, int number) {
        if (hostActivity != null) {
            hostActivity.showResource(resId);
            if (number != -1) {
                hostActivity.showNumber(number);
            }
        }
    }

    protected void showResourceOnly(int resId) {
        // Unlike showResource, a resId of -1 is skipped here rather than passed to the host.
        if (hostActivity != null && resId != -1) {
            hostActivity.showResource(resId);
        }
    }

    protected void setRightButtonEnabled(boolean enabled) {
        if (hostActivity != null) {
            hostActivity.setRightButtonEnabled(enabled);
        }
    }

    public boolean consumesBack() {
        return false;
    }

    /**
     * Returns false by default. LoginFragment overrides it only to hide the keyboard and still
     * returns this result.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void showHostLoadFailView() {
        if (hostActivity != null) {
            hostActivity.showLoadFailView();
        }
    }

    public void onRetry() {

    }

    public void onRightButtonClicked() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only hostActivity is cleared and context keeps its value. LoginFragment unregisters its
        // receiver before calling this.
        if (hostActivity != null) {
            hostActivity = null;
        }

    }

    public void updateProgress(int msg) {
        if (hostActivity != null) {
            hostActivity.setRightText(msg);
        }
    }

    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    protected void setActionText(int resId) {
        if (hostActivity != null) {
            hostActivity.setActionText(resId);
        }
    }

    protected void setActionVisibility(int visibility) {
        if (hostActivity != null) {
            hostActivity.setActionVisibility(visibility);
        }
    }

    /**
     * Called when the host's title-bar action button is clicked.
     */
    public void onActionClick() {
    }

    public void setActionIcon(String noticeText, Drawable out) {
        if (hostActivity != null) {
            hostActivity.setActionIcon(noticeText, out);
        }
    }

}
