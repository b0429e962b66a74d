/*
 * Applies each reward-record response to the owning fragment's list, empty view and failure view.
 * In every case it hides the loading view and sends message 0 to the fragment's handler.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.api.RewardRecordListApi;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordList;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class RewardRecordListCallback implements RewardRecordListApi.RewardRecordListListener {
	final RewardRecordFragment owner;
	RewardRecordListCallback(RewardRecordFragment owner){
		this.owner = owner;
	}
	@Override
	public void onSuccess(List<HttpRewardRecordList.HttpRewardRecord> recordList, int total) {
		owner.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (total > 0) {
			if (owner.page == 0) {
				if (owner.records.size() > 0) {
					owner.records.clear();
				}
			}
			owner.records.addAll(owner.toRecordItems(recordList));
			owner.adapter.notifyDataSetChanged();
			// More pages remain while the server total is larger than the number of items held;
			// for example, a total of 25 with 20 loaded leaves hasMore true.
			owner.hasMore = total > owner.records.size();
		}else {
			owner.emptyView.setVisibility(View.VISIBLE);
		}
		owner.loadingView.hide();
		owner.handler.sendEmptyMessage(0);
	}
	@Override
	public void onError(int errorCode, String message) {
		// The full-screen failure view appears only when the first page fails with a code other
		// than 401; other errors only show a toast.
		boolean loadFail = owner.page == 0 && errorCode != 401;
		
		if (loadFail) {
			owner.loadFailView.setVisibility(View.VISIBLE);
		}
		owner.loadingView.hide();
		ToastUtils.showShortToast(owner.context, message);
		owner.handler.sendEmptyMessage(0);
	}
}
