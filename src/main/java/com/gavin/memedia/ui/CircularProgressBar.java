package com.gavin.memedia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.gavin.memedia.R;
import com.gavin.memedia.util.log.Logger;

/**
 * A {@link View} which is able to draw a ring as a progress bar.
 */
public class CircularProgressBar extends View {

    /**
     * 所有Key
     */
    private static final String SAVED_STATE_KEY = "saved_state";
    private static final String PROGRESS_KEY = "progress";
    private static final String MARKER_PROGRESS_KEY = "marker_progress";
    private static final String PROGRESS_BACKGROUND_COLOR_KEY
            = "progress_background_color";
    private static final String PROGRESS_COLOR_KEY = "progress_color";

    private final RectF arcBounds = new RectF();
    private int offsetX = 0;
    private int offsetY = 0;
    private float radius;
    private boolean initializing = true;

    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint backgroundStrokePaint = new Paint();
    private Paint markerPaint;
    private Paint arcPaint = new Paint();
    private float progress = 0.3f;
    private float markerProgress = 0.0f;
    private float centerX, centerY;
    private float markerX, markerY;
    private int progressColor;
    private int progressBackgroundColor;
    private boolean overflowed = false;
    private boolean markerVisible = false;


    // 设置圆环大小，单位：像素
    private int strokeWidth = 14;
    private boolean showBackground = false;
    private boolean hasMarker = false;

    private int gravity = Gravity.CENTER;

    /**
     * Creates an instance of a <code>CircularProgressBar</code>.
     * 创建真实的进度条，构造方法
     *
     * @param context The Context of the View.
     */
    public CircularProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Creates an instance of a <code>CircularProgressBar</code>.
     *
     * @param context The Context of the View.
     * @param attrs   The AttributeSet for the View.
     */
    public CircularProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.circularProgressBarStyle);
    }

    /**
     * Creates an instance of a <code>CircularProgressBar</code>.
     *
     * @param context  The Context of the View.
     * @param attrs    The AttributeSet for the View.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may either be an
     *                 attribute resource, whose value will be retrieved from the current theme, or an
     *                 explicit style resource.
     */
    public CircularProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Indices 0 to 5 are positions in R.styleable.CircularProgressBar; reordering that
        // array changes which value each call reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyle, 0);
        if (a != null) {
            try {
                // These setters run while initializing is true, so setProgress skips its
                // invalidate; the paint init methods still invalidate.
                setProgressColor(a.getColor(4, Color.CYAN));
                setProgressBackgroundColor(a.getColor(5,
                        Color.GREEN));
                setProgress(a.getFloat(2, 0f));
                setMarkerProgress(a.getFloat(3, 0f));
                // getDimension returns pixels as a float; the cast drops the fraction, so 14.7
                // becomes a 14 px stroke.
                setWheelSize((int) a.getDimension(1,
                        8f));

                gravity = a.getInt(0, Gravity.CENTER);
            } finally {
                a.recycle();
            }
        }

        // init paints
        initBackgroundPaint();
        initMarkerPaint();
        initProgressPaints();

        // From here on, setProgress redraws the view.
        initializing = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     * 通过这些paint画图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float currentRotation = getCurrentRotation();

        // Everything below is drawn relative to the ring centre, which is why arcBounds is centred
        // on the origin.
        canvas.translate(centerX, centerY);

        // Once progress has overflowed past 1, the full progress ring covers this track, so the
        // track is not drawn.
        if (showBackground && !overflowed) {
            canvas.drawArc(arcBounds, 0, 360, false,
                    backgroundStrokePaint);
        }

        // A filled disc one stroke width inside the ring radius, leaving a gap between disc and
        // ring.
        canvas.drawCircle(0, 0, radius - strokeWidth, backgroundPaint);

        // The progress arc and both dots appear only after showMarker(); before that only the
        // track and disc are drawn.
        if (markerVisible) {
            // Canvas angles run clockwise from 3 o'clock, so 270 starts at the top. When
            // overflowed, progress holds only the remainder, so a full 360 sweep is drawn instead.
            canvas.drawArc(arcBounds, 270,
                    !overflowed ? currentRotation : 360,
                    false, progressPaint);
            if (hasMarker) {
                float markerRotation = getMarkerRotation();

                canvas.save();
                // Subtracting 90 lines a zero rotation up with the arc start at the top. The dot
                // sits at (radius, 0) in this rotated frame.
                canvas.rotate(markerRotation - 90);
                // This dot is pushed two stroke widths along the rotated y axis, off the ring
                // point.
                canvas.drawCircle(markerX, +markerY + strokeWidth * 2,
                        strokeWidth / 2, markerPaint);
                // save/restore keeps this rotation from carrying into the next dot.
                canvas.restore();
            }
            canvas.save();
            // Example: progress 0.25 gives 90 degrees, so the rotation is 0 and the dot lands at 3
            // o'clock, the end of the arc.
            canvas.rotate(currentRotation - 90);

            canvas.drawCircle(markerX, +markerY,
                    strokeWidth / 2, markerPaint);
            canvas.restore();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     * 返回视图的宽度和高度尺寸。
     *
     * 此方法是由视图的父视图调用根据父视图所提出的等级。
     * 该方法的实现必须调用 setMeasuredDimension(int, int)来存储测量宽度和高度这个视图的。
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight()
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth()
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);

        // A measure spec of 0 is mode UNSPECIFIED with size 0.
        if (heightMeasureSpec == 0) {
            // The Height is unspecified, so the size follows the Width
            updateOffsets(0, 0);
        } else if (widthMeasureSpec == 0) {
            // The Width is unspecified, so the size follows the Height
            updateOffsets(0, 0);
            width = height;
        } else {
            // The view is made square on its shorter side, and the spare space goes to the gravity
            // offsets. Example: 300x200 gives min 200 and updateOffsets(100, 0); centred, offsetX
            // is 50.
            final int min = Math.min(width, height);
            updateOffsets(width - min, height - min);
            width = min;
        }

        setMeasuredDimension(width, width);

        // The stroke is centred on the radius, so half the stroke plus half a pixel is subtracted
        // to keep it inside the square. Example: width 200, stroke 14 gives 100 - 7 - 0.5 = 92.5.
        radius = width * 0.5f - strokeWidth / 2f - 0.5f;

        arcBounds.set(-radius, -radius, radius, radius);

        // cos(0) and sin(0) put the unrotated dot at (radius, 0); onDraw rotates the canvas to
        // move it.
        markerX = (float) (radius * Math.cos(0f));
        markerY = (float) (radius * Math.sin(0f));

        centerX = width * 0.5f + offsetX;
        centerY = width * 0.5f + offsetY;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Only the Bundle built by onSaveInstanceState is unpacked; any other state goes to View
        // unchanged.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // 恢复进度与标记进度
            setProgress(bundle.getFloat(PROGRESS_KEY));
            setMarkerProgress(bundle.getFloat(MARKER_PROGRESS_KEY));

            final int progressColor = bundle
                    .getInt(PROGRESS_COLOR_KEY);
            // Paints are rebuilt only when the restored colour differs.
            if (progressColor != this.progressColor) {
                this.progressColor = progressColor;
                initProgressPaints();
            }

            final int backgroundColor = bundle
                    .getInt(PROGRESS_BACKGROUND_COLOR_KEY);
            if (backgroundColor != this.progressBackgroundColor) {
                this.progressBackgroundColor = backgroundColor;
                initBackgroundPaint();
            }

            // View gets back its own nested state, not the wrapping Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(SAVED_STATE_KEY));

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onSaveInstanceState()
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // View's own state is nested under SAVED_STATE_KEY so it survives alongside these fields.
        bundle.putParcelable(SAVED_STATE_KEY, super.onSaveInstanceState());
        bundle.putFloat(PROGRESS_KEY, this.progress);
        bundle.putFloat(MARKER_PROGRESS_KEY, this.markerProgress);
        bundle.putInt(PROGRESS_COLOR_KEY, this.progressColor);

        bundle.putInt(PROGRESS_BACKGROUND_COLOR_KEY,
                this.progressBackgroundColor);

        return bundle;
    }

    /**
     * @return The current progress marker. Should be a value between 0 and 1.0f.
     */
    public float getMarkerProgress() {
        return markerProgress;
    }

    /**
     * @return The current progress. Should be a value between 0 and 1.0f.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * @param markerProgress The marker progress to be set, stored as given.
     */
    public void setMarkerProgress(final float markerProgress) {
        // Does not redraw; the new value shows on the next draw.
        this.markerProgress = markerProgress;
    }

    /**
     * @param progress The progress to be set. If <code>progress <code> is
     *                 not between 0 and 1, then <code>progress % 1.0</code> will be applied.
     */
    public void setProgress(float progress) {
        // An unchanged value returns early without a redraw. Exactly 1 is kept as a full ring
        // without overflow; 1.25 sets overflowed and stores 0.25. Java's % keeps the sign, so
        // -0.25 stays -0.25.
        if (progress != this.progress) {
            if (progress == 1f) {
                this.overflowed = false;
                this.progress = 1f;
            } else {
                if (progress >= 1f) {
                    this.overflowed = true;
                } else {
                    this.overflowed = false;
                }

                this.progress = progress % 1.0f;
            }
            if (!initializing) {
                invalidate();
            }
        }
    }

    /**
     * 设置进度条的背景颜色
     */
    public void setProgressBackgroundColor(final int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;

        // The marker paint is rebuilt here too, although it takes progressColor.
        initMarkerPaint();
        initBackgroundPaint();
    }

    /**
     * Set the progress color
     * 设置进度条的颜色
     */
    public void setProgressColor(final int progressColor) {
        this.progressColor = progressColor;

        initProgressPaints();
    }

    /**
     * Every paint carries strokeWidth, so all three are rebuilt. radius and arcBounds are computed
     * only in onMeasure.
     */
    public void setWheelSize(int px) {
        this.strokeWidth = px;
        Logger.debug("mCircleStrokeWidth:" + strokeWidth);
        initBackgroundPaint();
        initMarkerPaint();
        initProgressPaints();

    }

    public void showMarker() {
        Logger.trace();
        this.markerVisible = true;
        invalidate();
    }

    @SuppressLint({"NewApi", "RtlHardcoded"})
    private void updateOffsets(int width, int height) {
        int hgravity = gravity;
        // Resolves START/END against the layout direction before masking.
        if (Build.VERSION.SDK_INT >= 16) {
            hgravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        }

        // width and height here are spare space, not view size. The default branch covers center
        // and fill, splitting the spare space evenly.
        switch (hgravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                offsetX = 0;
                break;
            case Gravity.RIGHT:
                offsetX = width;
                break;
            default: //handles center and fill_horizontal
                offsetX = width / 2;
                break;
        }

        switch (hgravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                offsetY = 0;
                break;
            case Gravity.BOTTOM:
                offsetY = height;
                break;
            default:
                offsetY = height / 2;
                break;
        }
    }

    private float getCurrentRotation() {
        return 360 * progress;
    }

    private float getMarkerRotation() {
        return 360 * markerProgress;
    }

    /**
     * Initializes the {@link Paint} objects with the desired values.
     * 初始化背景的paint
     */
    private void initBackgroundPaint() {
        backgroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundStrokePaint.setColor(progressBackgroundColor);
        backgroundStrokePaint.setStyle(Paint.Style.STROKE);
        backgroundStrokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Initializes the {@link Paint} objects with the desired values.
     * 初始化始末点画笔，使用进度条颜色
     */
    private void initMarkerPaint() {
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(progressColor);
        markerPaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    /**
     * Initializes the {@link Paint} objects with the desired values.
     * 初始化
     */
    private void initProgressPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(progressColor);
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        // The inner disc is always white, whatever progressBackgroundColor is.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

}
