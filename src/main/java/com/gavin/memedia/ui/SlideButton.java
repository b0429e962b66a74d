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

/**
 * 自定义滑动点击Button
 * 
 */
public class SlideButton extends View {

	private static final int TRACK_INSET = 1;
	/** 默认颜色 */
	private static final int DEFAULT_TRACK_COLOR = Color.parseColor("#ffe4311c");

	private Rect mTrackRect;
	private Rect mThumbRect;
	/** The bounds of the slide thumb on the x-axis */
	int mMinThumbX;
	int mMaxThumbX;

	/** Start slide event listener */
	SlideListener mSlideListener = null;
	/** The track color */
	private int mTrackColor;

	int mThumbX;
	/** The current alpha value of the track color overlay */
	int mAlpha;
	private int mDownX;
	/** Touch move x */
	private int mMoveX;
	private Paint mPaint = new Paint();

	/** Runs the thumb animations one at a time, in the order they were requested */
	private final ExecutorService animationExecutor = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	boolean mChecked;

	public SlideButton(Context context) {
		this(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mTrackColor = DEFAULT_TRACK_COLOR;
		mChecked = false;
	}

	/**
	 * Save the current state of drag is the initial positions of the drag or
	 * the current positions of the thumb.
	 * 用于记录拖动起始位置
	 */
	int mDragStartX = TRACK_INSET;

	/** Estimate touch move Offset of the distance */
	private int dragOffset = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Defaults are 280x140 px, used as is when the spec is UNSPECIFIED.
		setMeasuredDimension(measureDimension(280, widthMeasureSpec),
				measureDimension(140, heightMeasureSpec));
		updateLayout();
	}

	/**
	 * Update UI, Rect Assignment
	 */
	public void updateLayout() {
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		mTrackRect = new Rect(0, 0, measuredWidth, measuredHeight);
		mMinThumbX = TRACK_INSET;
		// The thumb is height - 2 wide, so with 280x140 it stops at 280 - 138 - 1 = 141, leaving a
		// 1 px right inset.
		mMaxThumbX = measuredWidth - (measuredHeight - 2) - 1;
		if (mChecked) {
			mThumbX = mMaxThumbX;
			mAlpha = 255;
		} else {
			mThumbX = TRACK_INSET;
			mAlpha = 0;
		}
		// The next drag starts from where the thumb now rests.
		mDragStartX = mThumbX;
	}

	public int measureDimension(int size, int measureSpec) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		// Measure Spec mode EXACTLY : mean the size is defined
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		// Measure Spec mode AT_MOST : mean the size is any but can not
		// larger then the parent or element
		case MeasureSpec.AT_MOST:
			result = Math.min(size, specSize);
			break;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of nearly half the height gives the pill shape, for example 69 for 140.
		float rx = mTrackRect.height() / 2 - 1;
		mPaint.setColor(Color.parseColor("#e6e6e6"));

		// 绘画背景部分
		RectF rectF = new RectF(mTrackRect);
		canvas.drawRoundRect(rectF, rx, rx, mPaint);

		mPaint.setColor(mTrackColor);
		// setColor resets alpha, so setAlpha must come after it; the overlay fades in with the
		// thumb's position.
		mPaint.setAlpha(mAlpha);
		RectF rectF2 = new RectF(mTrackRect);
		canvas.drawRoundRect(rectF2, rx, rx, mPaint);
		mThumbRect = new Rect(mThumbX, TRACK_INSET, mThumbX
				+ mTrackRect.height() - 2, mTrackRect.height() - 1);

		mPaint.setColor(0xffffffff);
		RectF rectF3 = new RectF(mThumbRect);
		canvas.drawRoundRect(rectF3, rx, rx, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (MotionEventCompat.getActionMasked(event)) {
		/** 点下事件 */
		case MotionEvent.ACTION_DOWN: {
			// Raw screen X keeps drag distances independent of the view's own coordinates.
			mDownX = (int) event.getRawX();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			mMoveX = (int) event.getRawX();
			dragOffset = mMoveX - mDownX;
			int pleft = dragOffset + mDragStartX;

			if (pleft > mMaxThumbX) {
				pleft = mMaxThumbX;
			}
			if (pleft < mMinThumbX) {
				pleft = mMinThumbX;
			}
			if (pleft < mMinThumbX || pleft > mMaxThumbX) {
				break;
			}
			mThumbX = pleft;
			// Alpha grows with thumb position, for example 141 of 141 gives 255.
			int newAlpha = (int) (255 * pleft / (float) mMaxThumbX);
			mAlpha = newAlpha;
			invalidateSafely();
			break;
		}
		/** 抬起事件 */
		case MotionEvent.ACTION_UP: {
			mDragStartX = mThumbX;

			boolean toChange = true;
			// A release past the midpoint targets the on position.
			if (mDragStartX > mMaxThumbX / 2) {
				toChange = true;
			} else {
				toChange = false;
			}
			float offset = event.getRawX() - mDownX;
			int dis = (int) offset;
			// A move under 3 px counts as a tap and flips the target, so a tap toggles the switch.
			if (Math.abs(dis) < 3) {
				if (toChange){
                    toChange = false;
                } else {
                    toChange = true;
                }
			}
			animateTo(toChange);
			break;
		}
		}
		// Every event is consumed so that MOVE and UP keep arriving after DOWN.
		return true;
	}

	final void invalidateSafely() {
		// postInvalidate is needed off the main thread, such as on the animation thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/**
	 * Listener Register
	 */
	public void setSlideListener(SlideListener slideListener) {
		mSlideListener = slideListener;
	}

	/**
	 * Animates the thumb on a background thread
	 * 
	 * @param paramBoolean
	 *            whether to slide to the on position
	 */
	public void animateTo(boolean paramBoolean) {
		AnimationCallback callback = new AnimationCallback(this);
		AnimationTask at = new AnimationTask(this, paramBoolean, callback);
		// Each call queues an animation that runs after any earlier one has finished.
		animationExecutor.execute(at);
	}

	/**
	 * 设置开关状态
	 */
	public void setChecked(boolean paramBoolean) {
		// Thumb position and alpha snap to the new state, and the listener fires on every call,
		// even when the state is unchanged.
		mChecked = paramBoolean;
		updateLayout();
		invalidateSafely();
		if (mSlideListener != null) {
			if (paramBoolean)
				mSlideListener.onSlideOn();
			else {
				mSlideListener.onSlideOff();
            }
		}
	}

	public static interface SlideListener {
	    /**
	     * 点向右开启
		 */
		public abstract void onSlideOn();
		/**
		 * 点向左关闭
		 */
		public abstract void onSlideOff();
	}

}
