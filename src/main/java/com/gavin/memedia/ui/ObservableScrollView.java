package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.gavin.memedia.util.log.Logger;

public class ObservableScrollView extends ScrollView {
	
	public interface OnScrollChangedListener {
		void onScrolled (int x, int y, int oldx, int oldy);
	}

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
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Logger.log ("onScrollChanged");
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
}
