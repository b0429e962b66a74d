/*
 * Dialog that lists ChestItems from random_chest_layout, each row showing a text and an icon. The
 * content is inflated in the constructor, so setItems can fill the rows before or after show.
 * onCreate attaches the content, lets back or an outside touch cancel the dialog, and sizes the
 * window to full width and content height, centered. The type of each ChestItem's value decides
 * how its icon is loaded.
 */
package com.gavin.memedia.ui.checkin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ChestDialog extends Dialog {

	private View contentView;

	private LinearLayout itemContainer;

	private Context context;

	public ChestDialog(Context context) {
		super(context, R.style.Custom_Dialog);
		this.context = context;
		initView();
	}

	private void initView() {
		contentView = View.inflate(context, R.layout.random_chest_layout, null);
		itemContainer = (LinearLayout) contentView
				.findViewById(R.id.ll_random_chest_items);
		contentView.findViewById(R.id.iv_close).setOnClickListener(
				new ChestCloseListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(contentView);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

	/**
	 * With null items the current rows stay as they are; otherwise the rows are replaced, and an
	 * empty list clears them.
	 */
	public void setItems(List<ChestItem> items) {
		if (itemContainer != null && items != null) {
			itemContainer.removeAllViews();
			for (ChestItem item : items) {
				itemContainer.addView(createItemView(item, itemContainer));
			}
		}
	}

	private View createItemView(ChestItem item, ViewGroup root) {
		// Inflating against the container with attachToRoot false gives the row the container's
		// layout params; setItems then adds it.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.random_chest_item, root, false);
		TextView text = (TextView) itemView
				.findViewById(R.id.tv_random_chest_item_text);
		ImageView icon = (ImageView) itemView
				.findViewById(R.id.iv_random_chest_item_icon);
		text.setText(item.text);
		// an Integer value is a drawable resource, anything else an image URL
		if (item.value instanceof Integer) {
			icon.setImageResource((Integer) item.value);
		} else {
			ImageLoader.getInstance().displayImage((String) item.value, icon,
					imageOptions);
		}
		return itemView;
	}

	/**
	 * Although declared after the constructor, this field is initialized before the constructor
	 * body runs; createItemView uses it for URL icons.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_small_thumbnail)
			.showImageForEmptyUri(R.drawable.default_small_thumbnail)
			.showImageOnFail(R.drawable.default_small_thumbnail)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * value is either an Integer drawable id or a String URL, as createItemView reads it, and text
	 * is the row label.
	 */
	public static class ChestItem {

		public Object value;

		public String text;

		public ChestItem(Object value, String text) {
			this.value = value;
			this.text = text;
		}
	}

}
