/*
 * Hosts one BaseFragment on a titled screen and passes user input on to it. onCreate sets the
 * layout and wires the action button. It then reuses the fragment already in the container, or
 * builds one through initTitleBar. Touch, back, right-button, retry and action-click handlers all
 * forward to currentFragment, so none of them may run before onCreate has set it.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gavin.memedia.util.log.Logger;

public abstract class BaseFragmentActivity extends BaseTitleActivity {
    /**
     * Set once in onCreate. Every forwarding method uses it without a null check.
     */
    protected BaseFragment currentFragment;
    private TextView actionButton;

    public BaseFragmentActivity()
    {
    }

    /**
     * The fragment gets first refusal. The activity's own back handling runs only when onBackPressed
     * returns false.
     */
    public void closeActivity()
    {
        if(!currentFragment.onBackPressed())
            super.onBackPressed();
    }

    protected int getTitleResId()
    {
        return 0;
    }

    /**
     * Called from onCreate only when the container holds no fragment. Its result becomes
     * currentFragment and is added to the container.
     */
    protected abstract BaseFragment initTitleBar();

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // The fragment's answer is returned unchanged, so a fragment that always returns true, as
        // PersonalInfoFragment does, consumes every touch that reaches the activity.
        return currentFragment.handleTouch(motionevent);
    }

    public void onBackPressed()
    {
        if(!currentFragment.consumesBack())
            super.onBackPressed();
    }

    protected void onRightButtonClicked()
    {
        currentFragment.onRightButtonClicked();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Logger.debug("BaseFragmentActivity onCreate...");
        setContentView(R.layout.host_title_fragment);
        actionButton = (TextView) findViewById(R.id.action_button);
        actionButton.setOnClickListener(new ActionClickListener(this));
        android.support.v4.app.FragmentManager supportv4fragmentmanager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment into the
        // container. Reusing it keeps a second copy from being added on top.
        currentFragment = (BaseFragment)supportv4fragmentmanager.findFragmentById(R.id.fragment_container);
        if(currentFragment == null)
        {
            currentFragment = initTitleBar();
            supportv4fragmentmanager.beginTransaction().add(R.id.fragment_container, currentFragment).commit();
        }
    }

    public void onRetry()
    {
        currentFragment.onRetry();
    }

    /**
     * The title-bar action button belongs to the current fragment: its text and visibility are set
     * through BaseFragment, and a click calls the fragment's onActionClick.
     */
    public void setActionText(int resId)
    {
        actionButton.setText(resId);
    }

    public void setActionVisibility(int visibility)
    {
        actionButton.setVisibility(visibility);
    }

    void onActionClick()
    {
        currentFragment.onActionClick();
    }
}
