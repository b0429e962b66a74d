/*
 * Shows reward order records in a pull-to-refresh list that loads more from the end. onCreateView
 * queries the current page, and RewardRecordListCallback fills the shared records list, shows the
 * empty or failure view and turns on pulling once a response arrives. The adapter draws each
 * record with an image, name, order number, formatted booking time and a status line. Tapping the
 * failure view retries the same page when a network is connected.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.http.api.RewardRecordListApi;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordList;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RewardRecordFragment extends BaseFragment implements
        View.OnClickListener {
    PullToRefreshListView listView;
    RecordAdapter adapter;
    LoadingView loadingView;
    View loadFailView;
    View emptyView;
    private DisplayImageOptions imageOptions;

    RewardRecordListApi recordRequest;
    /**
     * Shared with the callback, which appends each page and clears the list when page 0 loads
     * again; the adapter reads it directly.
     */
    List<RewardRecordItem> records = new ArrayList<RewardRecordItem>();

    /**
     * Set by the callback from the server total after each successful response.
     */
    boolean hasMore = true;
    /**
     * Formats bookingDate, read as epoch milliseconds, as year-month-day hour:minute text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recordRequest = new RewardRecordListApi(context);
        recordRequest.setListener(requestListener);

        // Every image state falls back to the same small default thumbnail, and images are cached
        // both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_small_thumbnail)
                .showImageForEmptyUri(R.drawable.default_small_thumbnail)
                .showImageOnFail(R.drawable.default_small_thumbnail)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_rewardrecord, null);
        listView = (PullToRefreshListView) mView.findViewById(R.id.listview);
        // Pulling stays off until the first response, when the callback switches the list to
        // PULL_FROM_END.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        loadingView = (LoadingView) mView.findViewById(R.id.loading_view);
        // The loading view is shown before the first query, and the callback hides it whether the
        // query succeeds or fails.
        loadingView.show();

        listView.setOnRefreshListener(new ListPagingListener(this));

        adapter = new RecordAdapter();
        listView.setAdapter(adapter);

        // Queries the current page, which is 0 on first display.
        recordRequest.queryOrders(page);

        listView.setOnItemClickListener(new ListItemClickListener(this));

        loadFailView = mView.findViewById(R.id.load_fail_view);
        loadFailView.setOnClickListener(this);
        emptyView = mView.findViewById(R.id.empty_view);

        return mView;
    }

    @Override
    public void onClick(View v) {
        // A retry needs a connection; without one only a failure toast appears and the failure
        // view stays visible.
        if (!CommonUtils.isAnyNetworkConnected(context)) {
            ToastUtils.showShortToast(context, R.string.fail);
        } else {
            loadFailView.setVisibility(View.GONE);
            loadingView.show();
            recordRequest.queryOrders(page);
        }
    }

	private RewardRecordListApi.RewardRecordListListener requestListener = new RewardRecordListCallback(
			this);

    /**
     * Display model that toRecordItems fills from each server record.
     */
    public static class RewardRecordItem {
        public String rewardName;
        public String orderNo;
        public String statusText;
        public long bookingDate;
        public String reserved;
        public int status;
        public int newStatus;
        public String imageUrl;
        public long orderKey;
        public int codeType;
        // Order status values
        public static final int STATUS_CODE_0 = 0;
        public static final int STATUS_CODE_1 = 1;
        public static final int STATUS_CODE_2 = 2;
        public static final int STATUS_CODE_3 = 3;
        public static final int STATUS_CODE_4 = 4;
        public static final int STATUS_CODE_5 = 5;
        public static final int STATUS_CODE_19 = 19;
    }

    /**
     * Copies each server record into a new item in the same order. Null or empty input gives an
     * empty list, never null.
     */
    public List<RewardRecordItem> toRecordItems(List<HttpRewardRecordList.HttpRewardRecord> records) {
        List<RewardRecordItem> items = new ArrayList<RewardRecordItem>();
        if (records != null && records.size() > 0) {
            HttpRewardRecordList.HttpRewardRecord record = null;
            RewardRecordItem item = null;
            for (int i = 0; i < records.size(); i++) {
                record = records.get(i);
                item = new RewardRecordItem();
                item.orderNo = record.ordersNo;
                item.orderKey = record.ordersKey;
                item.rewardName = record.rewardsName;
                item.bookingDate = record.bookingDate;
                item.codeType = record.codeType;
                item.imageUrl = record.imageUrl;
                item.status = record.status;
                item.statusText = record.statusText;
                item.newStatus = record.newStatus;
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Adapter over the fragment's records list; reused rows keep their child views in a ViewHolder
     * stored as the tag.
     */
    class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever the list is cleared or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise the cached holder
            // saves the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_reward_record, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.reward_img);
                holder.dateView = (TextView) convertView
                        .findViewById(R.id.order_date);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.order_name);
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.order_number);
                holder.statusView = (TextView) convertView
                        .findViewById(R.id.order_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RewardRecordItem item = records.get(position);
            ImageLoader.getInstance().displayImage(item.imageUrl,
                    holder.imageView, imageOptions);
            holder.nameView.setText(item.rewardName);
            holder.numberView.setText(item.orderNo);
            holder.dateView.setText(dateFormat.format(item.bookingDate));
            // newStatus 19 takes priority over any server statusText and shows a fixed
            // awaiting-payment label in theme red. Otherwise statusText is shown when present, and
            // the status line is hidden when it is empty.
            if(item.newStatus == RewardRecordItem.STATUS_CODE_19) {
                holder.statusView.setText("等待支付");
                holder.statusView.setTextColor(getResources().getColor(R.color.theme_red));
                holder.statusView.setVisibility(View.VISIBLE);
            } else  if (!TextUtils.isEmpty(item.statusText)) {
                holder.statusView.setText(item.statusText);
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView dateView;
            TextView nameView;
            TextView numberView;
            TextView statusView;
        }
    }

    /**
     * Receives message 0 from the callback after every response, whether it succeeded or failed.
     */
    Handler handler = new RefreshHandler(this);

    /**
     * Page index sent with each query; the callback treats 0 as the first page, clearing old
     * records on success and showing the failure view on errors.
     */
    int page = 0;
}
