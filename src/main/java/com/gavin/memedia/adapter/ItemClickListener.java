/*
 * Forwards a tap on a favorite row to the adapter's OnItemActionListener, if one is set. It passes
 * the holder's layout position at tap time; unlike in CancelClickListener, that position still
 * counts the header row.
 */
package com.gavin.memedia.adapter;

import android.view.View;

import com.gavin.memedia.util.log.Logger;

class ItemClickListener implements View.OnClickListener {
	final FavoriteAdapter.FavoriteViewHolder holder;
	final FavoriteAdapter adapter;
	
	ItemClickListener(FavoriteAdapter.FavoriteViewHolder holder, FavoriteAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		int position = holder.getLayoutPosition();
		Logger.log("position:" + position);
		if (adapter.itemListener != null) {
			adapter.itemListener.onItemClick(v, position);
		}
	}
}
