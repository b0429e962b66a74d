/*
 * Draws one small circle per page of a ViewFlow, plus a larger filled circle whose x position
 * follows the flow's horizontal scroll, so the marker glides between dots while swiping.
 * setViewFlow and onFlowScrolled store the flow's width and scroll offset and invalidate, and
 * onDraw maps them to a position. startFadeOut can run a FadeOutTask that counts down fadeDelay
 * off the UI thread and then plays the platform fade_out animation. The end of that animation
 * hides the view, and each scroll makes it visible again.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.util.ScreenUtils;

public class CircleFlowIndicator extends View implements Animation.AnimationListener, ViewFlow.FlowIndicator {

    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;

    private ViewFlow viewFlow;

    /**
     * These defaults are overwritten in the constructor with dp-based values.
     */
    private float circleRadius = 10;
    private float circleSpacing = circleRadius*2 + circleRadius;
    private float selectedOffset = 0.5f;

    private Animation fadeOutAnimation;
    private FadeOutTask fadeOutTask;
    private int fadeDelay = 0;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int scrollOffset = 0;
    private int flowWidth = 0;

    /**
     * Listener for the fade-out animation. It defaults to this view, so onAnimationEnd hides it.
     */
    public Animation.AnimationListener animationListener = this;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        int fillColor = getResources().getColor(R.color.theme_color);
        circleRadius = ScreenUtils.dpToPx(context, 3);
        // Centres sit four radii apart, leaving a two-radius gap. Example: a 9 px radius gives 36
        // px spacing and 18 px gaps.
        circleSpacing = circleRadius * 3 + circleRadius;
        selectedOffset = 0.5f;
        fadeDelay = 0;
        int strokeColor = Color.WHITE;
        int activeType1 = STYLE_FILL;
        int activeType2 = STYLE_FILL;
        // Both styles passed are STYLE_FILL, so normal dots are filled white and the selected dot
        // is filled with the theme colour.
        setPaintStyles(fillColor, strokeColor, activeType1, activeType2);
    }

    /**
     * @param activeType1 style of the selected circle
     * @param activeType2 style of the normal circles
     */
    private void setPaintStyles(int fillColor, int strokeColor, int activeType1, int activeType2) {
        switch (activeType2) {
            case STYLE_FILL:
                strokePaint.setStyle(Paint.Style.FILL);
                break;
            default:
                strokePaint.setStyle(Paint.Style.STROKE);
                break;
        }
        strokePaint.setColor(strokeColor);

        switch (activeType1) {
            case STYLE_STROKE:
                fillPaint.setStyle(Paint.Style.STROKE);
                break;
            default:
                fillPaint.setStyle(Paint.Style.FILL);
                break;
        }
        fillPaint.setColor(fillColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Three dots are drawn until a ViewFlow is set.
        final int viewsCount = (viewFlow == null) ? 3 : viewFlow.getViewsCount();
        final int paddingLeft = getPaddingLeft();
        float x = paddingLeft + circleRadius;
        float y = getPaddingTop() + circleRadius;

        for (int iLoop = 0; iLoop < viewsCount; iLoop++) {
            canvas.drawCircle(x, y, circleRadius, strokePaint);
            x += circleSpacing;
        }
        // The marker moves one spacing per flow width scrolled. Example: flowWidth 720,
        // scrollOffset 1080 and spacing 36 give 1080*36/720 = 54 px, halfway between the second
        // and third dots. A zero flowWidth keeps it on the first dot.
        x = (paddingLeft + circleRadius) + (flowWidth != 0 ? (scrollOffset * circleSpacing / flowWidth) : 0);
        // selectedOffset makes the marker half a pixel larger, so it covers the dot beneath it.
        canvas.drawCircle(x, y, circleRadius + selectedOffset, fillPaint);
    }

    @Override
    public void onViewSwitched(View view, int position) {
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        startFadeOut();
        viewFlow = view;
        flowWidth = viewFlow.getWidth();
        invalidate();
    }

    @Override
    public void onFlowScrolled(int l, int t, int oldl, int oldt) {
        setVisibility(View.VISIBLE);
        startFadeOut();
        flowWidth = viewFlow.getWidth();
        // The scroll is wrapped into the total width of all pages. When that product is zero, the
        // raw scroll is kept to avoid a modulo by zero.
        if ((viewFlow.getViewsCount() * flowWidth) != 0) {
            scrollOffset = l % (viewFlow.getViewsCount() * flowWidth);
        }else
        {
            scrollOffset = l;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            final int count = (viewFlow == null) ? 3 : viewFlow.getViewsCount();
            // An unconstrained width fits every dot. Example: 3 dots, radius 9 and spacing 36 give
            // 54 + 2*18 + 1 = 91 px plus padding; AT_MOST caps this at the spec size.
            result = (int) ((getPaddingLeft() + getPaddingRight() + (count * 2 * circleRadius) + (count - 1)
                    * (circleSpacing - 2 * circleRadius) + 1));
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One diameter plus vertical padding and one extra pixel.
            result = (int) (2 * circleRadius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Set the color to be used for drawing the selected circle.
     */
    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Set the color to be used for drawing the normal circle(Stroke).
     */
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    private void startFadeOut() {
        // Nothing happens while fadeDelay is 0, the constructor's value. If a task is already
        // running its count is reset, so the fade is postponed rather than started twice.
        if (fadeDelay > 0) {
            if (fadeOutTask != null && fadeOutTask.running) {
                fadeOutTask.resetTimer();
            } else {
                fadeOutTask = new FadeOutTask();
                fadeOutTask.execute();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    private class FadeOutTask extends AsyncTask<Void, Void, Void> {
        private int elapsed = 0;
        private boolean running = true;

        public void resetTimer() {
            elapsed = 0;
        }

        /**
         * Sleeps about 1 ms per step and stops only when elapsed equals fadeDelay exactly.
         * resetTimer sets elapsed back to 0 from the UI thread while this loop runs.
         */
        protected Void doInBackground(Void... params) {
            // counts milliseconds until the fade delay is reached
            while (running) {
                try {
                    Thread.sleep(1);
                    elapsed++;
                    if (elapsed == fadeDelay) {
                        running = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread once the countdown ends; a new fade animation is loaded on each
         * run.
         */
        protected void onPostExecute(Void result) {
            fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            fadeOutAnimation.setAnimationListener(animationListener);
            startAnimation(fadeOutAnimation);
        }
    }

}
