/*
 * Runs a ValueAnimator from a start value derived from the target up to the target, handing each
 * frame to an update listener built with this view. withNumber stores the target, picks integer or
 * float mode and computes the start. withDuration sets the length, and start() launches the
 * animator. The builder methods return this, so withNumber and withDuration can be chained before
 * start().
 */
package com.gavin.memedia.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 *
 * 文本的滚动增长动画View
 *
 */
@SuppressWarnings("unused")
public class RiseNumberTextView extends TextView implements NumberRiser {
    /**
     * 动画结束事件监听器
     */
    public interface OnNumberEndListener {
        void onEnd();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;

    /**
     * 各位数的上限值，用于计算位数
     */
    static final int[] LEVELS = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    int state = STATE_IDLE;

    /**
     * 设定的开始值
     */
    private float startNumber;
    /**
     * 终点值
     */
    private float endNumber;

    /**
     * 用来保留几位小数
     */
    DecimalFormat decimalFormat;

    /**
     * 动画持续时间
     */
    private long duration = 1500;

    /**
     * 动画类型，1: 整数，2: 浮点数
     */
    private int animationMode = 2;

    OnNumberEndListener endListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return 是否在运行
     */
    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    private void startFloatAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(startNumber, endNumber);
        animator.setDuration(duration);
        animator.addUpdateListener(new FloatUpdateListener(this));
        animator.start();
    }

    private void startIntAnimation() {
        // Both ends are cast to int; they are already whole numbers when withNumber(int) set them.
        ValueAnimator animator = ValueAnimator.ofInt((int) startNumber, (int) endNumber);
        animator.setDuration(duration);
        animator.addUpdateListener(new RiseNumberUpdateListener(this));
        animator.start();
    }

    /**
     * 计算非负整数的十进制位数
     */
    static int countDigits(int num) {
        int count = 0;
        int i = 0;
        // Stops at the first LEVELS entry that num does not exceed. 12345 passes 9, 99, 999 and
        // 9999 and stops at 99999 with i = 4, giving 5 digits. Integer.MAX_VALUE as the last entry
        // ends the loop for any int, and zero or negatives give 1.
        while (num > LEVELS[i]) {
            ++i;
        }
        count = i + 1;

        return count;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At least one integer digit and exactly two decimals: 3.5 formats as "3.50".
        decimalFormat = new DecimalFormat("##0.00");
    }

    @Override
    public void start() {
        // start() runs the animator only while state is not RUNNING, and state is set before the
        // animator begins.
        if (!isRunning()) {
            state = STATE_RUNNING;
            if (animationMode == 1) {
                startIntAnimation();
            } else {
                startFloatAnimation();
            }
        }
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        endNumber = number;
        animationMode = 2;
        // 12345 has 5 digits, so the start is 12345 − 10^3 = 11345. 1500.5 is cast to 1500 for
        // counting, giving 4 digits and a start of 1400.5. A target of 1000 or less starts from
        // half: 800 starts at 400.
        if (number > 1000) { // 大于一千，起点为终点减去 10^(位数-2)
            startNumber = number - (float) Math.pow(10, countDigits((int) number) - 2);
        } else { // 小于一千，保留二分之一
            startNumber = number / 2;
        }

        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        endNumber = number;
        animationMode = 1;
        if (number > 1000) {
            startNumber = (float) number - (float) Math.pow(10, countDigits(number) - 2);
        } else {
            // Integer division before storing as a float: 7 starts from 3, not 3.5.
            startNumber = number / 2;
        }
        return this;
    }

    @Override
    public RiseNumberTextView withDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(OnNumberEndListener callback) {
        endListener = callback;
    }

}
