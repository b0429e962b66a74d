/*
 * Handles a tap on a favorite row's cancel button. It reads the download status stored as the
 * button's tag, turns the holder's layout position into a cursor position, and asks the adapter to
 * confirm the deletion.
 */
package com.gavin.memedia.adapter;

import android.view.View;

import com.gavin.memedia.util.log.Logger;

class CancelClickListener implements View.OnClickListener {
	final FavoriteAdapter.FavoriteViewHolder holder;
	final FavoriteAdapter adapter;
	
	CancelClickListener(FavoriteAdapter.FavoriteViewHolder holder, FavoriteAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the Integer status that FavoriteAdapter.bindItem sets whenever it shows the
		// button.
		int status = (Integer) v.getTag();
		int position = holder.getLayoutPosition();
		Logger.log("position:" + position + ",status:" + status);
		// With a header, position 0 is the header row and has no favorite. Other positions drop by
		// one; for example, layout position 3 becomes cursor row 2.
		if (adapter.headerView != null && position == 0) {
			return;
		}
		adapter.showDeleteConfirm(position - adapter.getHeaderCount(), status);
	}
}
