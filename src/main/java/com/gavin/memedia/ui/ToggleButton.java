/*
 * A switch made of an inflated layout holding a dot image and a background image. Turning on
 * slides the dot to the layout's right edge and raises the background drawable's level to 100;
 * turning off slides the dot back and lowers the level to 0. The state field records who started a
 * change, which decides whether the ToggleInterceptor is asked and how long the animation runs.
 * Clicks, setChecked and a one-time pre-draw pass all go through dispatchChecked into
 * animateToggle, which builds and starts the AnimatorSet.
 */
package com.gavin.memedia.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gavin.memedia.R;

public class ToggleButton extends FrameLayout {

    /**
     * Records who started the current change: STATE_USER enables the interceptor and the full
     * duration, and the other states use a 1 ms animation.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PROGRAMMATIC = 1;
    private static final int STATE_USER = 2;

    private ImageView dotIcon;
    private ImageView backgroundIcon;
    private RelativeLayout toggleLayout;
    private ToggleInterceptor interceptor;
    boolean checked = false;
    private int animationDuration = 100;
    private static final int DEFAULT_DURATION = 100;
    AnimatorSet animatorSet;
    int state = STATE_NONE;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        View view = inflate(context, R.layout.custom_toggle_btn, null);
        dotIcon = (ImageView)view.findViewById(R.id.icon_toggle_dot);
        backgroundIcon = (ImageView)view.findViewById(R.id.icon_toggle_bg);
        toggleLayout = (RelativeLayout)view.findViewById(R.id.rl_toggle);

        toggleLayout.setOnClickListener(new ToggleClickListener(this));

        addView(view);

        // Starts the background at level 0, the off look, matching checked = false.
        backgroundIcon.getDrawable().setLevel(0);

        // Once the view is laid out, this listener re-applies the checked state so the positions
        // use measured sizes.
        getViewTreeObserver().addOnPreDrawListener(new TogglePreDrawListener(this));
    }


    public boolean isChecked() {
        return checked;
    }

    /**
     * Does nothing if the state already matches; otherwise it marks the change as programmatic, so
     * the interceptor is skipped and the move is near instant.
     */
    public void setChecked(boolean checked) {
        if (isChecked() != checked) {
            state = STATE_PROGRAMMATIC;
            dispatchChecked(checked);
        }
    }

    public void setUpdateValueListener(ToggleInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * The interceptor can veto only user-started changes; with no interceptor, or in any other
     * state, the toggle proceeds.
     */
    void dispatchChecked(boolean checked) {
        final boolean allowToggle;
        if (state != STATE_USER || interceptor == null) {
            allowToggle = true;
        } else {
            allowToggle = interceptor.allowToggle(checked);
        }

        if (allowToggle) {
            animateToggle(checked);
        }
    }

    /**
     * Marks the change as the user's but calls animateToggle directly, so the interceptor is not
     * consulted.
     */
    public void toggle() {
        state = STATE_USER;
        animateToggle(!isChecked());
    }

    private void animateToggle(boolean toggledOn) {
        float dotIconX = dotIcon.getX();
        float newX = 0f;
        if (toggledOn) { // 选中时圆点移到右侧
            newX = toggleLayout.getRight() - dotIcon.getWidth();
        } else { // 未选中时圆点移到左侧
            newX = toggleLayout.getX();
        }
        // User changes animate over DEFAULT_DURATION ms, while programmatic and initial ones take
        // 1 ms.
        if (state == STATE_USER)
            animationDuration = DEFAULT_DURATION;
        else
            animationDuration = 1;
        animatorSet = createAnimator(dotIcon, dotIconX, newX, toggledOn);
        animatorSet.addListener(new ToggleAnimatorListener(this, toggledOn));
        animatorSet.start();
    }

    /**
     * Plays two animators together for the same duration: translationX moves from currentX to
     * newX, and an integer animator starts from the drawable's present level, so an interrupted
     * change continues from where it stopped.
     */
    private AnimatorSet createAnimator(View view, float currentX, float newX, boolean toggledOn) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[] {currentX, newX});
        animator.setDuration(animationDuration);
        final Drawable drawable = backgroundIcon.getDrawable();
        ValueAnimator animator2 = ValueAnimator.ofInt(drawable.getLevel(),
                toggledOn ? 100 : 0);
        animator2.setDuration(animationDuration);

        // 动画更新任务
        animator2.addUpdateListener(new ToggleAnimatorUpdateListener(this, drawable));

        animatorSet.play(animator).with(animator2);
        return animatorSet;
    }

    /**
     * Called with the value about to be set; returning false cancels a user-started change.
     */
    public interface ToggleInterceptor {
        boolean allowToggle(boolean checked);
    }

}
