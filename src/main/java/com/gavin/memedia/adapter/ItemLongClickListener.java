/*
 * Forwards a long press on a row to the adapter's OnItemActionListener with the holder's layout
 * position, header included. It returns true, so the press is consumed even when no listener is
 * set.
 */
package com.gavin.memedia.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final FavoriteAdapter.FavoriteViewHolder holder;
	final FavoriteAdapter adapter;
	
	ItemLongClickListener(FavoriteAdapter.FavoriteViewHolder holder, FavoriteAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.itemListener != null) {
			adapter.itemListener.onItemLongClick(holder.getLayoutPosition());
		}
		return true;
	}
}
