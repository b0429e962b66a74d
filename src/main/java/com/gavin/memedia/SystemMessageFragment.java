/*
 * Lists system messages page by page. onCreate builds SystemMessageListApi with a
 * SystemMessageCallback. onCreateView sets up the views and requests the first page using
 * pageCount and lastKey, which the callback advances after each success. The callback fills the
 * messages list that MessageAdapter reads and posts to handler. ListLoadMoreListener is attached
 * for pulls, which stay disabled until the first non-empty page. Each bound row registers a
 * PreDrawLineCountListener on its title and an ExpandToggleListener on its detail view, and
 * setDetailVisibility shows or hides that detail view together with its divider.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.http.api.SystemMessageListApi;
import com.gavin.memedia.http.model.reponse.HttpSystemMessageListResponse;
import com.gavin.memedia.ui.LoadingView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageFragment extends BaseFragment {

	private static final int PAGE_SIZE = 2;

	LoadingView loadingView;

	RelativeLayout emptyView;

	PullToRefreshListView listView;

	MessageAdapter adapter;

	int pageCount = 0;

	Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	/**
	 * Set by the callback when a page after the first comes back empty.
	 */
	boolean noMoreData = false;

	/**
	 * Paging key from the last successful response, sent with the next request; it is 0 before any
	 * response.
	 */
	int lastKey;

	SystemMessageListApi api;

	/**
	 * The adapter's backing list; the callback appends each page in the order received.
	 */
	List<HttpSystemMessageListResponse.SystemMessage> messages = new ArrayList<HttpSystemMessageListResponse.SystemMessage>();

	private SystemMessageListApi.SystemMessageListListener callback = new SystemMessageCallback(this);

	/**
	 * Receives message 0 after every response, successful or failed.
	 */
	Handler handler = new SystemMessageRefreshHandler(this);

	public static SystemMessageFragment newInstance(Bundle bundle) {
		SystemMessageFragment fragment = new SystemMessageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreateView sends a request straight away.
		api = new SystemMessageListApi(context, callback);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(R.layout.system_messages_list, container, false);

		loadingView = (LoadingView) fragmentView.findViewById(R.id.loading_view);
		loadingView.show();

		emptyView = (RelativeLayout) fragmentView.findViewById(R.id.rl_empty_message);
		emptyView.setVisibility(View.GONE);

		listView = (PullToRefreshListView) fragmentView.findViewById(R.id.listview);
		// Kept disabled until the callback switches to PULL_FROM_END after data arrives.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(new ListLoadMoreListener(this));
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);

		// The first request goes out while the view is built, with pageCount 0 and lastKey 0.
		api.requestSystemMessages(pageCount, lastKey);
		return fragmentView;
	}

	@Override
	public void onRetry() {
		loadingView.show();
		// Repeats the request with the current pageCount and lastKey, so the page that failed is
		// retried rather than the list restarting.
		api.requestSystemMessages(pageCount, lastKey);
	}

	@Override
	public boolean consumesBack() {
		return super.consumesBack();
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView titleView;
		TextView dateView;
		TextView contentView;
		TextView detailView;
		View dividerView;

		private ViewHolder() {}
	}

	class MessageAdapter extends BaseAdapter {
		final SystemMessageFragment host = SystemMessageFragment.this;

		private LayoutInflater inflater;

		public MessageAdapter() {
			// Needs an attached activity; the adapter is only created from onCreateView.
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is none to recycle; otherwise the tagged holder is
			// reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.system_messages_list_item, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.announce_name);
				holder.dateView = (TextView) convertView.findViewById(R.id.announce_date);
				holder.contentView = (TextView) convertView.findViewById(R.id.announce_content);
				holder.detailView = (TextView) convertView.findViewById(R.id.view_detail);
				holder.dividerView = convertView.findViewById(R.id.view_comment_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(messages.get(position).title);
			holder.dateView.setText(messages.get(position).createTime);
			holder.contentView.setText(messages.get(position).content);

			// Registered on each bind, carrying this binding's holder and position.
			holder.titleView.getViewTreeObserver().addOnPreDrawListener(
					new PreDrawLineCountListener(this, holder, position));
			// Replaces any click listener left on a recycled row, so the toggle always targets the
			// current position.
			holder.detailView.setOnClickListener(new ExpandToggleListener(this, position, holder));

			return convertView;
		}

		/**
		 * Shows or hides the divider and the detail view together, so they never disagree.
		 */
		final void setDetailVisibility(ViewHolder holder, int visibility) {
			holder.dividerView.setVisibility(visibility);
			holder.detailView.setVisibility(visibility);
		}
	}

}
