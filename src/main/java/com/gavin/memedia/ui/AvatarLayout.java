/*
 * Inflates an avatar with a level label that animates when the user's level rises. Two stacked
 * TextViews swap roles by alpha. animateToLevel writes the new level into the hidden one, builds
 * an AnimatorSet that fades and slides both, and starts the background AnimationDrawable. It also
 * posts levelRunnable and animationEndRunnable on a static Handler, timed from the drawable's
 * frames. onDetachedFromWindow cancels the animator and removes both runnables.
 */
package com.gavin.memedia.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.http.UserLevelManager;

import java.util.Locale;

public class AvatarLayout extends RelativeLayout {
    View animElement;
    AnimatorSet levelAnimator;
    private TextView levelText1;
    private TextView levelText2;
    /**
     * Seeded from UserLevelManager in the constructor; setCurrentLevel compares against it to
     * choose between animating and setting the text directly.
     */
    private int currentLevel = 0;
    /**
     * Static, so every instance shares one Handler; removeCallbacks with this instance's runnables
     * removes only its own posts.
     */
    private static Handler handler = new Handler();
    private Runnable levelRunnable = new LevelTextSwitchTask(this);
    private Runnable animationEndRunnable = new AvatarLayoutTask(this);
    OnAvatarClickListener clickListener;

    public void setOnAvatarClickListener(OnAvatarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AvatarLayout(Context context) {
        this(context, null);
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.avatar_layout, this, true);

        animElement = findViewById(R.id.anim_element);
        levelText1 = (TextView) findViewById(R.id.level_1);
        levelText2 = (TextView) findViewById(R.id.level_2);
        currentLevel = UserLevelManager.getInstance(context).getLevelNumber();
        findViewById(R.id.avatar_layout).setOnClickListener(new AvatarClickListener(this));
    }

    /**
     * levelText1 counts as showing only when its alpha is exactly 1; any other alpha, including a
     * midway one, makes levelText2 the showing label.
     */
    private TextView getCurrentShowingLevelTextView() {
        return levelText1.getAlpha() == 1 ? levelText1 : levelText2;
    }

    private TextView getCurrentHidingLevelTextView() {
        return levelText1.getAlpha() == 1 ? levelText2 : levelText1;
    }

    public ImageView getAvatarImageView() {
        return (ImageView) findViewById(R.id.avatar);
    }

    public ImageView getDecorationImageView() {
        return (ImageView) findViewById(R.id.header_border);
    }

    public void showNewMessageTip() {
        findViewById(R.id.new_message_tip).setVisibility(VISIBLE);
    }

    public void hideNewMessageTip() {
        findViewById(R.id.new_message_tip).setVisibility(GONE);
    }

    private void animateToLevel(int newLevel) {
        if(isLevelAnimating()) return;
        // The slide distance is 1.3 times the label height, so the outgoing label moves fully
        // above and the incoming one starts fully below.
        float height = getCurrentShowingLevelTextView().getHeight()*1.3f;
        getCurrentHidingLevelTextView().setText(String.format(Locale.CHINA, "%d级", newLevel));

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(getCurrentShowingLevelTextView(), "alpha", 1f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(getCurrentHidingLevelTextView(), "alpha", 0f, 1f);
        ObjectAnimator translation1 = ObjectAnimator.ofFloat(getCurrentShowingLevelTextView(), "translationY", 0, -height);
        ObjectAnimator translation2 = ObjectAnimator.ofFloat(getCurrentHidingLevelTextView(), "translationY", height, 0);


        levelAnimator = new AnimatorSet();
        levelAnimator.play(animator1).with(animator2).with(translation1).with(translation2);
        AnimationDrawable animationDrawable = (AnimationDrawable) animElement.getBackground();
        // Without an AnimationDrawable background the animator is built, but nothing is posted or
        // started.
        if(animationDrawable == null) return;
        int frameCount = animationDrawable.getNumberOfFrames();
        int duration = animationDrawable.getDuration(0);
        int noChangeFrames = 7;
        // Timing uses frame 0's duration for every frame. Example: 20 frames of 50 ms give an
        // animator of (20-7-1)*50 = 600 ms, levelRunnable at 7*50 = 350 ms and
        // animationEndRunnable at 20*50 = 1000 ms.
        levelAnimator.setDuration((frameCount - noChangeFrames - 1) * duration);

        handler.postDelayed(levelRunnable, noChangeFrames * duration);
        handler.postDelayed(animationEndRunnable, frameCount * duration);

        findViewById(R.id.shadow).setVisibility(GONE);
        animationDrawable.start();
    }

    public void setCurrentLevel(int newLevelNumber) {
        // Non-positive levels are ignored. An equal or lower level is written to both labels, so
        // whichever one is visible shows it. currentLevel is updated even when animateToLevel
        // returned early because an animation was running.
        if(newLevelNumber <= 0) return;

        if(newLevelNumber > currentLevel) {
            animateToLevel(newLevelNumber);
        } else {
            getCurrentHidingLevelTextView().setText(String.format(Locale.CHINA, "%d级", newLevelNumber));
            getCurrentShowingLevelTextView().setText(String.format(Locale.CHINA, "%d级", newLevelNumber));
        }
        currentLevel = newLevelNumber;
    }

    private boolean isLevelAnimating() {
        // Reports animating only while the drawable and levelAnimator are both running.
        return animElement.getBackground() != null && ((AnimationDrawable) animElement.getBackground()).isRunning() && levelAnimator != null && levelAnimator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(levelAnimator != null && levelAnimator.isRunning()) levelAnimator.cancel();
        handler.removeCallbacks(levelRunnable);
        handler.removeCallbacks(animationEndRunnable);
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(View avatarLayout);
    }
}
