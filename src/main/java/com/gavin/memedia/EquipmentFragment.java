/*
 * Shows one category of the user's equipment in a pull-up-to-load list and lets the user activate
 * an item. The whole list arrives through setEquipments, and later pages are appended by
 * EquipmentSearchCallback. refreshView draws only after both the view exists and data has arrived.
 * Activation goes through activateEquipment, which records pendingEquipment, shows a blocking
 * loading dialog and sends the request; EquipmentActivateCallback reads and then clears that
 * field. The listener and callback classes work on this fragment's package-visible fields
 * directly.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.memedia.http.api.EquipmentActivateInterface;
import com.gavin.memedia.http.api.EquipmentSearchInterface;
import com.gavin.memedia.http.model.reponse.HttpEquipment;
import com.gavin.memedia.ui.EquipmentDetailView;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AudioPlayer;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class EquipmentFragment extends Fragment {
	/**
	 * Called by EquipmentActivateCallback after a successful activation, and only when category is
	 * 3.
	 */
	public interface EquipmentChangeListener {
		void onEquipmentChanged();
	}

	class EquipmentViewHolder {
		ImageView equipmentImage;
		TextView nameText;
		TextView attackText;
		TextView countText;
		TextView qualityText;
		ImageView statusIcon;
		View dividerView;

	}

	/**
	 * Reads the fragment's equipments list directly, so after that list changes it needs
	 * notifyDataSetChanged or a new adapter.
	 */
	class EquipmentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return equipments.size();
		}

		@Override
		public Object getItem(int position) {
			return equipments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EquipmentViewHolder myHolder = null;
			// Views are inflated and looked up once per row view; the holder stored in the tag
			// saves the lookups when the view is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.user_equipment_item, null);
				myHolder = new EquipmentViewHolder();
				myHolder.equipmentImage = (ImageView) convertView
						.findViewById(R.id.iv_equipment_iamge);
				myHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_equipment_name);
				myHolder.attackText = (TextView) convertView
						.findViewById(R.id.tv_equipment_attack);
				myHolder.countText = (TextView) convertView
						.findViewById(R.id.tv_equipment_number);
				myHolder.qualityText = (TextView) convertView
						.findViewById(R.id.tv_equipment_quality);
				myHolder.statusIcon = (ImageView) convertView
						.findViewById(R.id.iv_equipment_statue);
				myHolder.dividerView = convertView
						.findViewById(R.id.equipment_divider);
				convertView.setTag(myHolder);
			} else {
				myHolder = (EquipmentViewHolder) convertView.getTag();
			}
			HttpEquipment equipment = equipments.get(position);
			myHolder.nameText.setText(equipment.equipmentName);
			bindItem(myHolder, equipment);
			// The divider is hidden only under the last row; the else branch restores it because a
			// recycled view may have been the last row before.
			if (position == getCount() - 1) {
				myHolder.dividerView.setVisibility(View.GONE);
			} else {
				myHolder.dividerView.setVisibility(View.VISIBLE);

			}

			return convertView;
		}

	}

	/**
	 * Bundle key that newInstance writes the category under and onCreate reads it back from.
	 */
	private static String KEY_CATEGORY = "extra_key";
	Context context;
	PullToRefreshListView listView;
	private LinearLayout emptyView;
	private Dialog loadingDialog;
	/**
	 * Stays 0 when the fragment was created without arguments.
	 */
	int category;

	/**
	 * Drawing needs both this flag and dataLoaded; whichever of onCreateView or setEquipments
	 * comes second is the one that triggers refreshView.
	 */
	private boolean viewCreated = false;
	private boolean dataLoaded = false;

	AudioPlayer soundPlayer;

	EquipmentAdapter adapter;

	private DisplayImageOptions imageOptions;

	List<HttpEquipment> equipments = new ArrayList<HttpEquipment>();
	/**
	 * Non-null while an activation is in progress; activateEquipment ignores further calls until
	 * the activate callback sets it back to null.
	 */
	HttpEquipment pendingEquipment = null;
	private int position;

	private EquipmentDetailView statusView;
	Dialog equipmentDialog;

	EquipmentSearchInterface searchRequest;

	private EquipmentActivateInterface activateRequest;

	/**
	 * Page number the next pull-up sends; setEquipments resets it to 1.
	 */
	int page = 1;

	EquipmentChangeListener changeListener;

	public static EquipmentFragment newInstance(int category) {
		EquipmentFragment equipmentFragment = new EquipmentFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_CATEGORY, category);
		equipmentFragment.setArguments(args);
		return equipmentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		soundPlayer = new AudioPlayer(context);
		if (getArguments() != null) {
			category = getArguments().getInt(KEY_CATEGORY);
		}
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_small_thumbnail)
				.showImageForEmptyUri(R.drawable.default_small_thumbnail)
				.showImageOnFail(R.drawable.default_small_thumbnail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		// The two callback fields are filled by field initializers when the fragment is
		// constructed, so they are already non-null when passed here.
		searchRequest = new EquipmentSearchInterface(context,
				searchCallback);
		activateRequest = new EquipmentActivateInterface(context,
				activateCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.user_information_equipment, null);
		emptyView = (LinearLayout) fragmentView
				.findViewById(R.id.rl_equipment_empty);
		listView = (PullToRefreshListView) fragmentView
				.findViewById(R.id.good_items_listview);
		// Only pulling from the end is enabled, which drives onPullUpToRefresh and page loading.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new EquipmentRefreshListener(this));
		listView.setOnItemClickListener(new EquipmentListItemClickListener(this));
		viewCreated = true;
		refreshView();
		return fragmentView;
	}

	void showEquipmentDialog(HttpEquipment equipment) {
		// The dialog and its detail view are built once and reused; later calls only rebind the
		// view to the new equipment.
		if (equipmentDialog == null || statusView == null) {
			equipmentDialog = new Dialog(context, R.style.Custom_Dialog);
			statusView = new EquipmentDetailView(context);
			statusView
					.setOnClickEquipmentStatueListener(new EquipmentStatusListener(
							this));
			equipmentDialog.setContentView(statusView);
			LayoutParams params = equipmentDialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			equipmentDialog.getWindow().setAttributes(params);

		}

		statusView.bind(equipment, getQualityColor(equipment.quality));

		// A dialog already showing is left open, so a repeat call just updates its content.
		if (!equipmentDialog.isShowing()) {
			DialogUtils.showIfActive(equipmentDialog, context);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any sound the activation callback started.
		soundPlayer.stop();
	}

	private void refreshView() {
		if (!viewCreated || !dataLoaded) {
			return;
		}
		// An empty list switches to the empty view; otherwise a fresh adapter replaces any
		// previous one.
		if (equipments == null || equipments.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			adapter = new EquipmentAdapter();
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Replaces the list content with the given items and resets paging.
	 */
	public void setEquipments(List<HttpEquipment> equipments) {
		this.equipments.clear();

		// Active equipment is placed at the top of the list.
		for (HttpEquipment equipment : equipments) {
			// Each active item is inserted at index 0, so several active items end up at the top
			// in reverse input order; for example A (inactive), B (active), C (active) becomes C,
			// B, A.
			if (equipment.isActive == 1) {
				this.equipments.add(0, equipment);
			} else {
				this.equipments.add(equipment);
			}
		}

		dataLoaded = true;
		refreshView();

		// Because page is reset after new data, the next pull-up asks for page 1.
		page = 1;
	}

	/**
	 * Keeps the current adapter so the list empties in place; refreshView is not called, so the
	 * empty view does not appear here.
	 */
	public void clearEquipments() {
		equipments.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void bindItem(EquipmentViewHolder holder, HttpEquipment equipment) {
		holder.nameText.setText(equipment.equipmentName);
		Logger.log("  equipment type " + equipment.type);
		// Type 0 shows an attack value and type 1 a cure value; any other type hides the text with
		// INVISIBLE, which keeps its space in the row.
		if (equipment.type == 0 || equipment.type == 1) {
			holder.attackText.setVisibility(View.VISIBLE);
			if (equipment.type == 0) {
				holder.attackText
						.setText(context
								.getString(
										R.string.user_equipment_attack_attributes,
										equipment.effect));
			} else {
				holder.attackText
						.setText(context
								.getString(
										R.string.user_equipment_cure_attributes,
										equipment.effect));
			}
		} else {
			holder.attackText.setVisibility(View.INVISIBLE);
		}
		ImageLoader.getInstance().displayImage(equipment.imageUrl,
				holder.equipmentImage, imageOptions);
		holder.qualityText.setText(equipment.qualityDesc);
		holder.qualityText.setTextColor(context.getResources().getColor(
				getQualityColor(equipment.quality)));

		// The status icon is enabled only for inactive items and disabled for the active one.
		if (equipment.isActive == 0) {
			holder.statusIcon.setEnabled(true);
		} else {
			holder.statusIcon.setEnabled(false);
		}
		// A new listener is attached on every bind so that a recycled row acts on the equipment it
		// currently shows.
		holder.statusIcon.setOnClickListener(new EquipmentActivateClickListener(this, equipment));

		// A count below 1 is shown as 0; for example cnt -2 displays 0 and cnt 3 displays 3.
		if (holder.countText != null) {
			holder.countText
					.setText(context
							.getString(
									R.string.user_equipment_number,
									equipment.cnt >= 1 ? equipment.cnt : 0));
		}
	}

	void activateEquipment(HttpEquipment equipment) {
		// Allows one activation at a time: while pendingEquipment is set, further calls return
		// without doing anything.
		if (pendingEquipment == null) {
			AdStatistics.reportEquipmentObjectClick(context);
			pendingEquipment = equipment;
			showLoadingDialog();
			// The request is sent only for an item that is not yet active.
			if (equipment.isActive == 0) {
				activateRequest.activate(equipment.userEquipmentId,
						equipment.equipmentId, equipment.type);
			}
		}
	}

	/**
	 * Maps quality to a color resource: 1 to 4 pick user_equipment_two to user_equipment_five, so
	 * quality 2 gives user_equipment_three; any other value, including 0, keeps
	 * user_equipment_one.
	 */
	private int getQualityColor(int quality) {
		int resource = R.color.user_equipment_one;
		switch (quality) {
		case 1:
			resource = R.color.user_equipment_two;
			break;
		case 2:
			resource = R.color.user_equipment_three;
			break;
		case 3:
			resource = R.color.user_equipment_four;
			break;
		case 4:
			resource = R.color.user_equipment_five;
			break;
		}
		return resource;
	}

	/**
	 * Builds a new full-screen dialog on each call that touching outside cannot dismiss;
	 * dismissLoadingDialog releases it.
	 */
	private void showLoadingDialog() {
		loadingDialog = new Dialog(context, R.style.Custom_Dialog);
		View loadingView = LayoutInflater.from(context).inflate(
				R.layout.loading_view, null);
		loadingView.findViewById(R.id.loading_view).setVisibility(
				View.VISIBLE);
		loadingDialog.setContentView(loadingView);
		LayoutParams attributes = loadingDialog.getWindow().getAttributes();
		attributes.height = LayoutParams.MATCH_PARENT;
		attributes.width = LayoutParams.MATCH_PARENT;
		loadingDialog.getWindow().setAttributes(attributes);
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		loadingDialog.setCanceledOnTouchOutside(false);
		DialogUtils.showIfActive(loadingDialog, context);
	}

	/**
	 * The field is set to null after cancelling, so calling this again does nothing.
	 */
	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	private EquipmentSearchInterface.EquipmentSearchCallback searchCallback = new EquipmentSearchCallback(
			this);

	private EquipmentActivateInterface.EquipmentActivateCallback activateCallback = new EquipmentActivateCallback(
			this);

	/**
	 * The position is only stored and returned here.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setChangeListener(EquipmentChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
