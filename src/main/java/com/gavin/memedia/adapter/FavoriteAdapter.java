/*
 * Binds favorite videos from a cursor into RecyclerView rows, with an optional header view at
 * position 0, and handles their deletion. Each row shows a thumbnail, a title, and either a
 * download state or the duration, chosen from status and h5DownloadStatus; in edit mode, finished
 * rows also show the cancel button. The helper listeners call back into showDeleteConfirm. A
 * confirmed dialog then calls removeFavorite or cancelFavoriteDownload. Both delete the record and
 * its files and reset the delivery's favorite-download flags, then either toast and broadcast or
 * start the download service.
 */
package com.gavin.memedia.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.service.FavoriteDownloadService;
import com.gavin.memedia.ui.CustomVideoView;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Whenever headerView is set, layout positions are one ahead of cursor rows. Callers subtract
 * getHeaderCount() before calling getFavorite or showDeleteConfirm.
 */
public class FavoriteAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;
	/**
	 * Held separately from the base class's context; all strings, dialogs, toasts, broadcasts and
	 * service starts here go through it.
	 */
	private Context context2;
	/**
	 * Affects only finished rows: MODE_EDIT shows their cancel button and MODE_NORMAL hides it.
	 * setEditMode does not rebind rows by itself.
	 */
	private int mode = MODE_NORMAL;
	public OnItemActionListener itemListener;
	private final DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	/**
	 * Package-visible so CancelClickListener can check for a header; non-null means position 0 is
	 * the header row.
	 */
	View headerView;
	/**
	 * One instance is shared by every row through FavoriteViewHolder, so all rows get the full
	 * width and the same height.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;
	
	public FavoriteAdapter(Context cxt, Cursor c) {
		// FLAG_AUTO_REQUERY registers the base class's observers on the cursor. Data set changes
		// refresh the list; content changes go to the empty onContentChanged.
		super(cxt, c, FLAG_AUTO_REQUERY);
		context2 = cxt;
		inflater = LayoutInflater.from(cxt);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big_thumbnail).showImageForEmptyUri(R.drawable.default_big_thumbnail)
				.showImageOnFail(R.drawable.default_big_thumbnail).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		// Row height keeps the default video aspect ratio at full screen width; the product is
		// formed before the division, then truncated. For example, a 1080-pixel width with a 16 by
		// 9 default gives 1080*9/16 = 607.
		int height = (int)(ScreenUtils.getScreenWidth(cxt) * CustomVideoView.defaultVideoHeight / CustomVideoView.defaultVideoWidth);
		itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	public Favorite getFavorite(int position) {
		// The position must be a cursor row with the header already removed. The brief reader is
		// used because it fills the file path fields that readFavorite leaves unset.
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		return readFavoriteBrief(cursor);
	}
	
	public void setEditMode(boolean edit) {
		mode = edit ? MODE_EDIT : MODE_NORMAL;
	}

	public boolean isEditMode() {
		return mode == MODE_EDIT;
	}
	
	public void setHeaderView(View view) {
		
		// A header can be set only once; a second non-null view is ignored until null clears it.
		// Neither case notifies the RecyclerView, so rows shift only after a refresh.
		if (headerView == null || view == null) {
			headerView = view;
		}
	}

	@Override
	public boolean hasHeader() {
		return headerView != null;
	}

	@Override
	public int getHeaderCount() {
		return headerView != null ? 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		
		// View type -1 marks the header row, and onCreateViewHolder switches on it. Other rows use
		// the base type, which is 0 unless overridden.
		return headerView != null && position == 0 ? -1 : super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		Logger.log("viewType:" + viewType);
		if (viewType == -1) {
			// The header view is wrapped as it is. bindItem returns early for it, so it is never
			// rebound.
			return new EmptyViewHolder(headerView);
		}
		// Inflated without a parent, so layout params from the XML root are not applied;
		// FavoriteViewHolder sets itemLayoutParams instead.
		View view = inflater.inflate(R.layout.list_item_favorite, null);
		return new FavoriteViewHolder(view);
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder,
			Cursor cursor) {
		// For the header row the base class passes a null cursor, so that row returns here before
		// the cast.
		if (headerView != null && holder.getLayoutPosition() == 0) {
			return;
		}
		FavoriteViewHolder viewHolder = (FavoriteViewHolder)holder;
		if (viewHolder == null) {
			return;
		}
		// Reads the display columns from the row the base class has already moved to.
		Favorite item = readFavorite(cursor);
		if (item == null) {
			return;
		}
		
		String path = item.isDefault ? "drawable://2130837865" : 
				TextUtils.isEmpty(item.imagePath) ? "file://" + item.path : "file://" + item.imagePath;
		ImageLoader.getInstance().displayImage(path, viewHolder.thumbnail, imageOptions);
		// The new badge is hidden on every row whatever isNew holds.
		viewHolder.newBadge.setVisibility(View.GONE);
		viewHolder.titleView.setText(item.title);
		// The order of tests matters. Status 3 shows waiting even when h5DownloadStatus is 0;
		// otherwise status 0 or an h5DownloadStatus of 0 shows failure before the downloading and
		// finished cases. Each visible cancel button gets the status as its tag for
		// CancelClickListener.
		if (item.status == 3) {
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.infoView.setText(R.string.favorite_download_wait);
			viewHolder.cancelButton.setVisibility(View.VISIBLE);
			viewHolder.cancelButton.setTag(item.status);
			
		} else if (item.status == 0 || item.h5DownloadStatus == 0) {
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.infoView.setText(R.string.favorite_download_fail);
			viewHolder.cancelButton.setVisibility(View.VISIBLE);
			viewHolder.cancelButton.setTag(item.status);
		} else {
			if (item.status == 2) {
				// Percent of fileSize, truncated. For example, 512 of 2048 gives 25; a full 2048
				// gives 100, which is shown as 99, so a row reaches 100% only by leaving status 2.
				int progreess = (int)((float)item.progress/(float)item.fileSize * 100);
				if (progreess == 100) {
					progreess = 99;
				}
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setProgress(progreess);
				viewHolder.infoView.setText(context2.getString(R.string.favorite_dowloading_format, progreess + "%"));
				viewHolder.cancelButton.setVisibility(View.VISIBLE);
				viewHolder.cancelButton.setTag(item.status);
			} else if (item.status == 1){
				// A finished video counts as complete only when its h5 download status is also 1.
				// Until then the row stays at 99% with the cancel button shown.
				if (item.h5DownloadStatus == 1) {
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.infoView.setText(AppUtils.formatDuration(item.duration));
					if (mode == MODE_EDIT) {
						viewHolder.cancelButton.setVisibility(View.VISIBLE);
						viewHolder.cancelButton.setTag(item.status);
					} else {
						viewHolder.cancelButton.setVisibility(View.GONE);
					}
				} else {
					// keep displaying 99%
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					viewHolder.progressBar.setProgress(99);
					viewHolder.infoView.setText(context2.getString(R.string.favorite_dowloading_format, 99 + "%"));
					viewHolder.cancelButton.setVisibility(View.VISIBLE);
					viewHolder.cancelButton.setTag(item.status);
				}
			} else {
				// Any other status is shown like a finished item: the duration, with the cancel
				// button only in edit mode.
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.infoView.setText(AppUtils.formatDuration(item.duration));
				if (mode == MODE_EDIT) {
					viewHolder.cancelButton.setVisibility(View.VISIBLE);
					viewHolder.cancelButton.setTag(item.status);
				} else {
					viewHolder.cancelButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns null for a null or empty cursor; otherwise reads the row the caller positioned. It
	 * fills the columns bindItem needs plus the keys, and leaves path and the blur and h5 paths
	 * unset.
	 */
	public Favorite readFavorite(Cursor cursor) {
		Favorite item = null;
		if (cursor != null && cursor.getCount() > 0) {
			item = new Favorite();
			item.deliveryKey = cursor.getInt(cursor.getColumnIndex("deliveryKey"));
			item.advertKey = cursor.getInt(cursor.getColumnIndex("advertKey"));
			item.title = cursor.getString(cursor.getColumnIndex("title"));
			item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
			item.isNew = cursor.getInt(cursor.getColumnIndex("isNew")) == 1;
			item.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
			item.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
			item.imageFlag = cursor.getInt(cursor.getColumnIndex("imageFlag"));
			item.status = cursor.getInt(cursor.getColumnIndex("status"));
			item.progress = cursor.getInt(cursor.getColumnIndex("progress"));
			item.fileSize = cursor.getInt(cursor.getColumnIndex("fileSize"));
			item.h5DownloadStatus = cursor.getInt(cursor.getColumnIndex("h5DownloadStatus"));
		}
		return item;
	}
	
	/**
	 * Fills the keys, status and every file path column, and skips duration, progress and size.
	 * getFavorite uses it for items handed to the delete dialog.
	 */
	public Favorite readFavoriteBrief(Cursor cursor) {
		Favorite item = null;
		if (cursor != null && cursor.getCount() > 0) {
			item = new Favorite();
			item.title = cursor.getString(cursor.getColumnIndex("title"));
			item.deliveryKey = cursor.getInt(cursor.getColumnIndex("deliveryKey"));
			item.advertKey = cursor.getInt(cursor.getColumnIndex("advertKey"));
			item.path = cursor.getString(cursor.getColumnIndex("path"));
			item.isNew = cursor.getInt(cursor.getColumnIndex("isNew")) == 1;
			item.isDefault = cursor.getInt(cursor.getColumnIndex("isDefault")) == 1;
			item.status = cursor.getInt(cursor.getColumnIndex("status"));
			item.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
			item.blurImagePath = cursor.getString(cursor.getColumnIndex("blurImagePath"));
			item.h5FilePath = cursor.getString(cursor.getColumnIndex("h5FilePath"));
			item.h5DownloadStatus = cursor.getInt(cursor.getColumnIndex("h5DownloadStatus"));
		}
		return item;
	}

	/**
	 * Content notifications from the cursor end here and trigger no refresh. Data set changes and
	 * invalidation still refresh the list through the base class's other observer.
	 */
	@Override
	protected void onContentChanged() {
		
	}
	
	/**
	 * position is the position in the cursor, without the header.
	 */
	final void showDeleteConfirm(int position, int status) {
		// The item is read now, so the confirm listener acts on this favorite even if the cursor
		// changes before the user answers. The right button gets no listener.
		Favorite item = getFavorite(position);
		Logger.log(item.toString());
		AlertDialogBuilder dialog = new AlertDialogBuilder(context2);
		dialog.setTitleRes(R.string.cancel_favorite);
        dialog.setMessageRes(R.string.delete_fav_msg1);
        dialog.setLeftButtonRes(R.string.ok, new ConfirmDeleteListener(this, status, item));
        dialog.setRightButtonRes(R.string.cancel, null);
        DialogUtils.showIfActive(dialog, context2);
	}
	
	private class EmptyViewHolder extends RecyclerView.ViewHolder {
		public EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * Listeners are attached once per holder and read getLayoutPosition at click time, so a
	 * recycled holder reports its current row.
	 */
	class FavoriteViewHolder extends RecyclerView.ViewHolder{
		ImageView thumbnail, newBadge, cancelButton;
		TextView titleView, infoView;
		ProgressBar progressBar;
		
		public FavoriteViewHolder(View v) {
			super(v);
			v.setLayoutParams(itemLayoutParams);
			thumbnail = (ImageView) v.findViewById(R.id.favorite_img);
			newBadge = (ImageView) v.findViewById(R.id.favorite_new_flag);
			titleView = (TextView) v.findViewById(R.id.favorite_title);
			infoView = (TextView) v.findViewById(R.id.favorite_info);
			cancelButton = (ImageView) v.findViewById(R.id.favorite_cancel);
			cancelButton.setOnClickListener(new CancelClickListener(this, FavoriteAdapter.this));

			newBadge = (ImageView) v.findViewById(R.id.favorite_new_flag);
			progressBar = (ProgressBar) v.findViewById(R.id.bar_downloading);
			progressBar.setMax(100);

			v.setOnClickListener(new ItemClickListener(this, FavoriteAdapter.this));
			v.setOnLongClickListener(new ItemLongClickListener(this, FavoriteAdapter.this));
		}	
	}
	
	/**
	 * delete the favorite and its downloaded files, then broadcast the cancellation
	 */
	void removeFavorite(Favorite favorite) {
		// A delete result of -1 means the record was not removed. Files and delivery flags are
		// touched only after a successful delete, and a deliveryKey of 0 is not broadcast.
		if (favorite.delete(context2) != -1) {
			ToastUtils.showShortToast(context2, context2.getString(R.string.cancel_fav_success, favorite.title));
			favorite.deleteFavoriteDownloadFiles();
			resetDeliveryStatus(favorite);
			if (favorite.deliveryKey != 0) {
				// send cancel favorite broadcast
				broadcastCancelFavorite(favorite.deliveryKey);
			}
		} else {
			Logger.log("cancel favorite failed");
			ToastUtils.showShortToast(context2, R.string.cancel_fav_failed);
		}
	}

	/**
	 * call FavoriteDownloadService to cancel
	 */
	void cancelFavoriteDownload(Favorite favorite) {
		// Unlike removeFavorite, success here shows no toast and sends no broadcast. Instead,
		// FavoriteDownloadService is started with action_cancel_download and the deliveryKey
		// extra.
		if (favorite.delete(context2) != -1) {
			favorite.deleteFavoriteDownloadFiles();
			resetDeliveryStatus(favorite);
			// cancel download service
			Intent intent = new Intent();
			intent.setAction("action_cancel_download");
			intent.putExtra("deliveryKey", favorite.deliveryKey);
			intent.setClass(context2, FavoriteDownloadService.class);
			context2.startService(intent);
		} else {
			Logger.log("cancel favorite failed");
			ToastUtils.showShortToast(context2, R.string.cancel_fav_failed);
		}
	}
	
	private void resetDeliveryStatus(Favorite favorite) {
		// Returns quietly when no delivery has this key. Otherwise it clears the delivery's
		// favorite-download flag, the three download statuses of its type 1 content and the baike
		// rule's h5 status, saving each one.
		AdvertDelivery delivery = AdvertDeliveryDb.getDeliveryByKey(favorite.deliveryKey);
		if (delivery == null) {
			return;
		}
		delivery.isFavoriteDownload = false;
		delivery.save();
		AdvertDeliveryContent content = AdvertDeliveryDb.getContentByType(delivery, 1);
		if (content != null) {
			content.previewImageFavoriteDownloadStatus = 0;
			content.blurImageFavoriteDownloadStatus = 0;
			content.videoFavoriteDownloadStatus = 0;
			content.save();
		}

		BaikeRule baikerule = AdvertDeliveryDb.getBaikeRule(delivery);
		if (baikerule != null) {
			baikerule.h5FavoriteDownloadStatus = 0;
			baikerule.save();
		}
	}

	/**
	 * broadcast that the favorite with the given delivery key was cancelled
	 */
	protected void broadcastCancelFavorite(int deliveryKey) {
		// Receivers read the key as delivery_key, a different extra name from the deliveryKey sent
		// to the download service.
		Intent intent = new Intent();
		intent.setAction("com.gavin.memedia.ACTION_CANCEL_FAVORITE");
		intent.putExtra("delivery_key", deliveryKey);
		context2.sendBroadcast(intent);
	}
	
	public void setOnItemActionListener(OnItemActionListener listener) {
		itemListener = listener;
	}
	
	public interface OnItemActionListener {
		public void onItemClick(View view, int position);
		public void onItemLongClick(int position);
	}
	
	public void closeCursor() {
		// The cursor is closed first because swapCursor never closes the old one. swapCursor(null)
		// then unregisters the observers, marks the data invalid and notifies, leaving zero items.
		if (getCursor() != null) {
			getCursor().close();
		}
		swapCursor(null);
	}
}
