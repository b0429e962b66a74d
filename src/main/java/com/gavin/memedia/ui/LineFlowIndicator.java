/*
 * Draws a row of short horizontal segments, one per page of an attached ViewFlow, plus one segment
 * in another colour that slides across them as the flow scrolls. The ViewFlow reports scroll
 * positions through onFlowScrolled, which stores a wrapped offset and the flow width; onDraw
 * scales these into segment spacing. Measurement sizes the view to fit the segments and the stroke
 * unless the parent fixes the size. A background FadeOutTask can fade the view out after a quiet
 * spell, and onAnimationEnd then hides it, but restartFadeOutTask only starts or rearms that task
 * while fadeFrames is positive.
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

public class LineFlowIndicator extends View implements Animation.AnimationListener, ViewFlow.FlowIndicator {
    private float itemWidth = 10.0f;
    private float strokeWidth = 5.0f;
    /**
     * Uses the field default width of 10, so the constructor has to recompute it after converting
     * itemWidth.
     */
    private float itemSpacing = itemWidth / 2.0f;
    private int fadeFrames = 0;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private int progressOffset = 0;
    private int totalWidth = 0;
    private LineFlowIndicator.FadeOutTask fadeOutTask;
    /**
     * Given to the fade animation in fadeOut; if another listener is put here, onAnimationEnd no
     * longer hides the view.
     */
    public Animation.AnimationListener animationListener = this;

    public LineFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int colorNormal = getResources().getColor(R.color.theme_color);
        int colorHighlight = Color.WHITE;
        itemWidth = ScreenUtils.dpToPx(context, 10.0f);
        // Recomputed here because the field initializer ran with the unconverted width.
        itemSpacing = itemWidth / 2;
        strokeWidth = ScreenUtils.dpToPx(context, 2.0f);
        this.fadeFrames = 0;
        // Background segments are drawn white and the moving segment in the theme colour.
        this.initPaints(colorNormal, colorHighlight);
    }

    private void initPaints(int colorNormal, int colorHighlight) {
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setColor(colorHighlight);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(colorNormal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Three segments are drawn until a ViewFlow is attached.
        int count = 3;
        if (this.viewFlow != null) {
            count = this.viewFlow.getViewsCount();
        }

        int paddingLeft = this.getPaddingLeft();

        for (int i = 0; i < count; ++i) {
            // Segment i starts at i times (width plus spacing); with width 30 and spacing 15, the
            // third segment spans 90 to 120.
            float startX = (float) (paddingLeft + i * itemWidth + i * itemSpacing + 0);
            float startY = this.getPaddingTop();
            float endX = startX + itemWidth;
            float endY = startY;
            canvas.drawLine(startX, startY, endX, endY, this.backgroundPaint);
        }

        float progressLineStartX = 0.0F;
        // A zero width means the flow has not been laid out yet, so the moving segment stays at
        // the first position instead of dividing by zero.
        if (this.totalWidth != 0) {
            // Maps one full page of scroll onto one segment step; with a 1080 wide flow, offset
            // 1080 and step 45, the segment starts at 45, over the second segment.
            progressLineStartX = this.progressOffset * (itemWidth + itemSpacing) / this.totalWidth;
        }

        float pathStartX = (float) (progressLineStartX + paddingLeft) + 0;
        float pathStartY = (float) this.getPaddingTop();
        float pathEndX = pathStartX + itemWidth;
        float pathEndY = pathStartY;
        canvas.drawLine(pathStartX, pathStartY, pathEndX, pathEndY, this.progressPaint);
    }

    @Override
    public void onViewSwitched(View view, int position) {
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        this.restartFadeOutTask();
        this.viewFlow = view;
        // The flow may still report width 0 here if it is not laid out; onFlowScrolled reads the
        // width again on each scroll.
        this.totalWidth = this.viewFlow.getWidth();
        this.invalidate();
    }

    @Override
    public void onFlowScrolled(int currentX, int currentY, int oldX, int oldY) {
        // Undoes the GONE that onAnimationEnd sets after a fade.
        this.setVisibility(View.VISIBLE);
        this.restartFadeOutTask();
        // setViewFlow must have been called first, or this dereference fails.
        this.totalWidth = this.viewFlow.getWidth();
        // A zero product (no views or no width) would make the int modulo throw, so the raw
        // position is kept instead.
        if (this.viewFlow.getViewsCount() * this.totalWidth != 0) {
            // Wraps the offset into one cycle of pages; with 3 pages of width 1080, currentX 3500
            // becomes 3500 % 3240 = 260.
            this.progressOffset = currentX % (this.viewFlow.getViewsCount() * this.totalWidth);
        } else {
            this.progressOffset = currentX;
        }
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int count = 3;
            if (this.viewFlow != null) {
                count = this.viewFlow.getViewsCount();
            }

            // Fits all segments and the gaps between them; three 30 wide segments with 15 spacing
            // and no padding give 120.
            result = (int) (this.getPaddingLeft() + this.getPaddingRight() + count * itemWidth + (count - 1) * itemSpacing);
            if (specMode == MeasureSpec.AT_MOST) {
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
            // One stroke thickness plus vertical padding, truncated to an int.
            result = (int) (this.strokeWidth + this.getPaddingTop() + this.getPaddingBottom());
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private void restartFadeOutTask() {
        if (this.fadeFrames > 0) {
            if (this.fadeOutTask != null && this.fadeOutTask.running) {
                // Zeroing the count restarts the wait of the task that is already sleeping, so no
                // second task is started.
                this.fadeOutTask.reset();
            } else {
                this.fadeOutTask = new LineFlowIndicator.FadeOutTask();
                this.fadeOutTask.execute(new Void[0]);
            }
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view stays hidden until the next onFlowScrolled makes it visible again.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    // Waits fadeFrames milliseconds in the background, then fades the indicator out.
    private class FadeOutTask extends AsyncTask<Void, Void, Void> {
        private boolean running = true;
        private int frameCount = 0;

        private FadeOutTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return this.waitFrames(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            this.fadeOut(result);
        }

        public void reset() {
            // Called from the UI thread while waitFrames is looping, which then counts up from
            // zero again.
            this.frameCount = 0;
        }

        protected Void waitFrames(Void... params) {
            while (this.running) {
                try {
                    Thread.sleep(1);
                    ++this.frameCount;
                    // The loop ends only when the count exactly equals fadeFrames.
                    if (this.frameCount == LineFlowIndicator.this.fadeFrames) {
                        this.running = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        protected void fadeOut(Void result) {
            // Runs on the UI thread after the wait, so starting the animation on the view is
            // allowed here.
            Animation anim = AnimationUtils.loadAnimation(LineFlowIndicator.this.getContext(), android.R.anim.fade_out);
            anim.setAnimationListener(LineFlowIndicator.this.animationListener);
            LineFlowIndicator.this.startAnimation(anim);
        }
    }
}
