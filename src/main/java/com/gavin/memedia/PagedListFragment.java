/*
 * Subclasses supply loadPage and bindRow and answer through onPageLoaded or onFailure. The base
 * keeps items, page and hasMore and drives them from the pull-to-refresh callbacks. Pulling is off
 * until the first page arrives. RowAdapter reads items directly, so notifyDataSetChanged must
 * follow every change to it.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A server list shown a page at a time from page 0 in fragment_paged_list: pulling down reloads
 * page 0, pulling from the end loads the next page while fewer than the server's recordCount items
 * are shown. The host's load-fail view shows when the first page fails, and retries it.
 */
abstract class PagedListFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    PullToRefreshListView listView;
    LoadingView loadingView;
    View emptyView;
    BaseAdapter adapter;
    List<T> items = new ArrayList<T>();
    /**
     * Zero-based index of the page most recently requested; loadPage reads it.
     */
    int page = 0;
    /**
     * Stays true until a response shows that recordCount items are on screen.
     */
    boolean hasMore = true;

    /** Asks the server for the current page. */
    abstract void loadPage();

    /** Shows one item in a list_item_two_lines row. */
    abstract void bindRow(View row, T item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paged_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.show();
        loadPage();
        return view;
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onRetry() {
        loadingView.show();
        loadPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request, so onPageLoaded clears the old items when the answer arrives.
        page = 0;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasMore) {
            // Increased before loading; if that page fails, onFailure steps it back.
            page++;
            loadPage();
        } else {
            ToastUtils.showShortToast(context, R.string.to_the_end);
            // Ends the pull that triggered this call, since no request will end it.
            listView.onRefreshComplete();
        }
    }

    /** A page arrived: page 0 replaces the list, later pages add to it. */
    void onPageLoaded(List<T> pageItems, int recordCount) {
        loadingView.hide();
        listView.onRefreshComplete();
        // From the first loaded page on, pulling is offered at the end of the list only.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (page == 0) {
            items.clear();
        }
        if (pageItems != null) {
            items.addAll(pageItems);
        }
        // With recordCount 25 and 20 items shown, hasMore stays true; once the next page adds 5,
        // 25 > 25 is false.
        hasMore = recordCount > items.size();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onFailure(String message) {
        loadingView.hide();
        listView.onRefreshComplete();
        ToastUtils.showShortToast(context, message);
        // A failed first load with nothing shown hands over to the host's fail view; a failed
        // reload of page 0 with items still listed only toasts.
        if (page == 0 && items.isEmpty()) {
            showHostLoadFailView();
        } else if (page > 0) {
            // The page that failed is asked for again on the next pull.
            page--;
        }
    }

    class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids change when items shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so bindRow must set every view it uses or a recycled row keeps its
            // old item's text.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.list_item_two_lines, parent, false);
            }
            bindRow(row, items.get(position));
            return row;
        }
    }
}
