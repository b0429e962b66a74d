package com.gavin.memedia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.gavin.memedia.R;

/**  
 * @Description: Slide toggle button
 *
 */  
public class SlideToggleView extends View {
    
    /** default state*/
    private static final int DEFAULT_STATE = 1;
    /**
     * These fields are package-visible because SlideAnimator changes them from its own thread
     * while the view draws them.
     */
    int alpha;
    int minLeft;
    int maxLeft;
    /**
     * Left edge of the thumb when the current drag started. updateLayout overwrites this starting
     * value on the first measure.
     */
    int lastLeft = DEFAULT_STATE;
    int currentLeft;
    
    /** stroke bar background rect*/
    private Rect trackRect;

    /** slide block rect*/
    private Rect thumbRect;
    
    private int downX;
    
    private int moveX;
    
    /** delta move distance*/
    private int deltaX = 0;
    
    SlideListener slideListener = null;
    
    private Paint paint = new Paint();
    
    /** runs slide animations one at a time, in the order they were requested*/
    private final ExecutorService animationExecutor = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    
    private int themeColor;
    
    /***  checked state*/
    boolean checked ;
    
    public SlideToggleView(Context context) {
        this(context, null);
    }
    
    public SlideToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        themeColor = getResources().getColor(R.color.theme_red);
        checked = false;
    }
    
    /**
     * <p>Measures the view and updates its layout.</p>
     *
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Falls back to 280x140 px when the parent does not fix the size.
        int width = measureSize(280, widthMeasureSpec);
        int height = measureSize(140, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Positions depend on the measured size, so every measure recomputes them and snaps
        // currentLeft back to match checked.
        updateLayout();
    }

    /**
     * update bar line position
     */
    public void updateLayout() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        trackRect = new Rect(0, 0, w, h);
        minLeft = 1;
        // The thumb is a square of side h-2 with a 1 px margin. For example, 280x140 gives maxLeft
        // = 280 - 138 - 1 = 141.
        maxLeft = w - (h - 2) - 1;
        if(checked) {
            currentLeft = maxLeft;
            alpha = 255;
        } else {
            currentLeft = minLeft;
            alpha = 0;
        }
        lastLeft = currentLeft;
    }
    
    /**
     * Determines the size of this view
     *
     * @param defaultSize the size used when the spec does not constrain it
     * @param measureSpec A measureSpec packed into an int
     * @return The size of the view, honoring constraints from measureSpec
     */
	public int measureSize(int defaultSize, int measureSpec) {
    	// UNSPECIFIED keeps the default, AT_MOST caps the default at the spec size, and EXACTLY
    	// uses the spec size. For example, default 280 with AT_MOST 200 gives 200.
    	int result = defaultSize;
        // Decode the measurement specifications.
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Radius for a fully rounded end, e.g. height 140 gives 69.
        int radius = trackRect.height()/2 - 1;
        // draw stroke bar
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawRoundRect(new RectF(trackRect), radius, radius, paint);
        // draw square block background
        paint.setColor(themeColor);
        // setColor also sets alpha, so alpha must come after it. The theme overlay fades from 0
        // (off) to 255 (on).
        paint.setAlpha(alpha);
        canvas.drawRoundRect(new RectF(trackRect), radius, radius, paint);
        // The thumb is inset 1 px on every side of the track.
        thumbRect = new Rect(currentLeft, 1, currentLeft + trackRect.height() - 2, trackRect.height() - 1);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(thumbRect), radius, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
        case MotionEvent.ACTION_DOWN :
            downX = (int)ev.getRawX();
            break;
        case MotionEvent.ACTION_MOVE :
            moveX = (int)ev.getRawX();
            // Raw screen coordinates keep the delta consistent even if the view moves during the
            // gesture.
            deltaX = moveX - downX;
            int left = deltaX + lastLeft;
            if(left > maxLeft) {
                left = maxLeft;
            }
            if(left < minLeft) {
                left = minLeft;
            }
            if(left >= minLeft && left <= maxLeft) {
                currentLeft = left;
                // Overlay opacity follows the thumb position, e.g. currentLeft 70 of maxLeft 141
                // gives alpha 126.
                alpha = (int)(255.0f * currentLeft / maxLeft);
                refresh();
            }
            break;
        case MotionEvent.ACTION_UP :
            lastLeft = currentLeft;
            // A thumb past the halfway point counts as on.
            boolean isSlideOn = lastLeft > maxLeft / 2;
            int offset = (int)(ev.getRawX() - downX);
            // A movement under 3 px is a tap and flips the state. A longer drag settles to the
            // nearer side.
            if(Math.abs(offset) < 3) {
                animateToChecked(!isSlideOn);
            } else {
                animateToChecked(isSlideOn);
            }
            break;
        default :
            break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * refresh the view in UI thread
     */
    final void refresh() {
        // Called from both the UI thread and SlideAnimator's thread, so it picks invalidate or
        // postInvalidate.
        if ((Looper.getMainLooper() == Looper.myLooper())) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * set toggle button slide listener
     * @param slideListener the listener notified of state changes
     */
    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }
    
    /**
     * animate to target checked state.
     * @param isChecked the toggle state
     */
    public void animateToChecked(boolean isChecked) {
        // The handler binds to the calling thread's looper, so listener callbacks run on that
        // thread. Each call queues an animation that runs after any earlier one has finished.
        SlideHandler handler = new SlideHandler(this);
        animationExecutor.execute(new SlideAnimator(this, isChecked, handler));
    }
    
    /**
     * set the view checked state
     * @param checked the view checked state
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Jumps to the end position without animation and notifies the listener synchronously.
        updateLayout();
        refresh();
        if(slideListener != null) {
            if(checked) {
                slideListener.onSlideOn();
            } else {
                slideListener.onSlideOff();
            }
        }
    }
    
    
    /**
     * Slide listener
     */
    public interface SlideListener {
        void onSlideOn();
        void onSlideOff();
    }
    
    
}
