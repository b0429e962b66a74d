/*
 * Reports every scroll change to a listener and detects when scrolling stops after the finger is
 * lifted. onTouchEvent starts a check on lift or cancel. stopCheck polls the vertical position
 * every STOP_CHECK_DELAY milliseconds until two reads match, then calls onScrollStop. Only the
 * vertical position is compared, so a horizontal-only change is not waited for.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.gavin.memedia.util.log.Logger;

public class ObservableScrollView extends ScrollView {
	
	public interface OnScrollChangedListener {
		void onScrolled (int x, int y, int oldx, int oldy);

		/**
		 * Called once the scroll position stays the same for STOP_CHECK_DELAY after the finger
		 * is lifted, so a fling is followed to its end.
		 */
		void onScrollStop (int x, int y);
	}

	private static final int STOP_CHECK_DELAY = 100;
	private int lastCheckedY;
	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			// Example: lifted at y=500 with a fling ending at 800. The checks see 650, 780 and 800
			// and repost each time; the fourth sees 800 again and reports the stop about 400 ms
			// after lift.
			if (lastCheckedY == getScrollY()) {
				if (scrollListener != null) {
					scrollListener.onScrollStop(getScrollX(), getScrollY());
				}
			} else {
				lastCheckedY = getScrollY();
				postDelayed(this, STOP_CHECK_DELAY);
			}
		}
	};

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private OnScrollChangedListener scrollListener;
	
	public void setOnScrollChangeListener (OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastCheckedY = getScrollY();
			// Dropping a pending check first keeps repeated lifts from running two polling chains
			// at once.
			removeCallbacks(stopCheck);
			postDelayed(stopCheck, STOP_CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Logger.log ("onScrollChanged");
		if (scrollListener != null) {
			// Runs for every scroll change, including those during a fling after lift.
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
}
