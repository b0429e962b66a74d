/*
 * Shows one HttpEquipment as a card built from equipment_detail_layout: its name, an attribute
 * line that depends on its type, its image, quality, description and an active button. The
 * one-argument constructor inflates the layout, looks up the child views, stores the context and
 * wires three click listeners. Those listeners read the package-visible listener and equipment
 * fields, so a click on the body or the close icon reports onClose, and a click on the active
 * button reports onActive with the last bound equipment. bind relies on the child views and the
 * context that the one-argument constructor sets up.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class EquipmentDetailView extends FrameLayout {

	private ImageView imageView;

	private TextView nameView;

	private TextView attributeView;

	private TextView qualityView;

	private ImageView activeButton;

	private TextView describeView;

	private Context context;

	/**
	 * Holds the last equipment passed to bind and is read by EquipmentActiveClickListener, so it
	 * stays null until bind receives a non-null value.
	 */
	HttpEquipment equipment;

	/**
	 * Receives the close and active events and is set through setOnClickEquipmentStatueListener;
	 * every click listener checks it for null before calling it.
	 */
	EquipmentListener listener;

	/**
	 * Uses the same small default thumbnail while loading, for an empty URL and on failure, and
	 * caches the loaded images in memory and on disk.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_small_thumbnail)
			.showImageForEmptyUri(R.drawable.default_small_thumbnail)
			.showImageOnFail(R.drawable.default_small_thumbnail)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	public EquipmentDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EquipmentDetailView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.equipment_detail_layout, null);
		EquipmentBodyClickListener equipmentBodyClickListener = new EquipmentBodyClickListener(
				this);
		// The whole inflated body reports a close on click; child views that have their own
		// listeners, such as the close icon and the active button, handle their own clicks
		// instead.
		view.setOnClickListener(equipmentBodyClickListener);

		EquipmentCloseListener equipmentCloseListener = new EquipmentCloseListener(
				this);
		view.findViewById(R.id.iv_equipment_detail_close).setOnClickListener(
				equipmentCloseListener);
		imageView = (ImageView) view
				.findViewById(R.id.iv_equipment_detail_image);
		nameView = (TextView) view.findViewById(R.id.tv_equipment_detail_name);
		attributeView = (TextView) view
				.findViewById(R.id.tv_equipment_detail_attribute);
		qualityView = (TextView) view
				.findViewById(R.id.tv_equipment_detail_quality);
		activeButton = (ImageView) view
				.findViewById(R.id.iv_equipment_active_btn);
		describeView = (TextView) view
				.findViewById(R.id.tv_equipment_detail_describe);

		activeButton
				.setOnClickListener(new EquipmentActiveClickListener(this));
		addView(view);
	}

	/**
	 * A null equip leaves every view and the equipment field unchanged, and a colorResId of -1
	 * keeps the current quality text color.
	 */
	public void bind(HttpEquipment equip, int colorResId) {
		if (equip != null) {
			equipment = equip;
			nameView.setText(equip.equipmentName);
			Logger.debug("  equipment type " + equip.type);
			// type 0 shows the attack attribute, type 1 the cure attribute
			if (equip.type == 0 || equip.type == 1) {
				attributeView.setVisibility(View.VISIBLE);
				if (equip.type == 0) {
					attributeView
							.setText(context
									.getString(
											R.string.user_equipment_attack_attributes,
											equip.effect));
				} else {
					attributeView
							.setText(context
									.getString(
											R.string.user_equipment_cure_attributes,
											equip.effect));
				}
			} else {
				// Any type other than 0 or 1 sets the attribute row to GONE, so it takes no space
				// in the card.
				attributeView.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(equip.imageUrl, imageView,
					imageOptions);
			qualityView.setText(equip.qualityDesc);
			if (colorResId != -1)
				qualityView.setTextColor(context.getResources().getColor(
						colorResId));
			// An isActive of 0 enables the button so the equipment can be activated; any other
			// value, for example 1, disables it.
			if (equip.isActive == 0) {
				activeButton.setEnabled(true);
			} else {
				activeButton.setEnabled(false);
			}
			describeView.setText(equip.description);
		}
	}

	private void hide() {
		setVisibility(GONE);
	}

	public void setOnClickEquipmentStatueListener(EquipmentListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks fired by the click listeners; onActive receives the equipment that was last bound.
	 */
	public static interface EquipmentListener {

		public void onClose();

		public void onActive(HttpEquipment equipment);
	}

}
