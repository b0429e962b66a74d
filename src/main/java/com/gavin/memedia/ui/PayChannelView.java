/*
 * Presents the children of pay_container in the inflated pay_channel_layout as a single-choice
 * group. Tapping one checks it and unchecks the rest, and getPayChannel returns the tag of the
 * last tapped view. The showDivider flag, defaulting to false in every shorter constructor,
 * decides whether the outer container draws dividers at its start and end.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gavin.memedia.R;

public class PayChannelView extends FrameLayout implements android.view.View.OnClickListener{

	private CheckedTextView selectedChannel;
	private ViewGroup payContainer;

	public PayChannelView(Context context) {
		this(context, false);
	}

	public PayChannelView(Context context, boolean showDivider) {
		this(context, null, 0, showDivider);
	}

	public PayChannelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PayChannelView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, false);
	}

	public PayChannelView(Context context, AttributeSet attrs, int defStyle, boolean showDivider) {
		super(context, attrs, defStyle);
		
		View root = LayoutInflater.from(context).inflate(R.layout.pay_channel_layout, this);
		LinearLayout container = (LinearLayout) root.findViewById(R.id.container);
		if (showDivider) {
			container.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_END);
		} else {
			container.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		}
		payContainer = (ViewGroup) root.findViewById(R.id.pay_container);
		// Every child gets this view as its click listener, and onClick casts each one to
		// CheckedTextView, so the layout must contain only CheckedTextViews here.
		for (int i = 0; i < payContainer.getChildCount(); i++) {
			payContainer.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		selectedChannel = (CheckedTextView) v;
		selectedChannel.setChecked(true); // 设置选中状态

		// Unchecks every other child, so exactly one stays checked after any click, even if the
		// same view is tapped twice.
		for (int i = 0; i < payContainer.getChildCount(); i++) {
			if (v != payContainer.getChildAt(i)) {
				((CheckedTextView) payContainer.getChildAt(i)).setChecked(false);
			}
		}
	}
	
	public String getPayChannel () {
		// Null until a channel has been tapped. The tag must be a String set in the layout or the
		// cast fails.
		if (selectedChannel != null) {
			return (String) selectedChannel.getTag();
		} else {
			return null;
		}
	}

}
