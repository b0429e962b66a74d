package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.http.api.WinningRecordInterface;
import com.gavin.memedia.http.model.reponse.HttpWinningRecord;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's promotion wins, a page at a time from page 0. A tap opens the win in
 * PromotionRecordDetailActivity with its code type and record id.
 */
public class PromotionRecordListFragment extends BaseFragment implements
        WinningRecordInterface.WinningRecordCallback, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    PullToRefreshListView listView;
    LoadingView loadingView;
    View emptyView;
    RecordAdapter adapter;
    List<HttpWinningRecord.WinningRecord> records = new ArrayList<HttpWinningRecord.WinningRecord>();
    int page = 0;
    boolean hasMore = true;
    private WinningRecordInterface recordRequest;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordRequest = new WinningRecordInterface(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paged_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.show();
        recordRequest.queryRecords(page, this);
        return view;
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onPageShown() {
        loadingView.show();
        recordRequest.queryRecords(page, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        recordRequest.queryRecords(page, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasMore) {
            page++;
            recordRequest.queryRecords(page, this);
        } else {
            ToastUtils.showShortToast(context, R.string.to_the_end);
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(HttpWinningRecord result) {
        loadingView.hide();
        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (page == 0) {
            records.clear();
        }
        if (result.activityWinRecord != null) {
            records.addAll(result.activityWinRecord);
        }
        hasMore = result.recordCount > records.size();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        loadingView.hide();
        listView.onRefreshComplete();
        ToastUtils.showShortToast(context, message);
        if (page == 0 && records.isEmpty()) {
            dismissDialog();
        } else if (page > 0) {
            page--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view counts its header rows in position; getItemAtPosition does not.
        HttpWinningRecord.WinningRecord record = (HttpWinningRecord.WinningRecord) parent.getItemAtPosition(position);
        if (record != null) {
            Intent intent = new Intent(context, PromotionRecordDetailActivity.class);
            intent.putExtra("com.gavin.memedia.promotion_code_type", record.codeType);
            intent.putExtra("com.gavin.memedia.promotion_record_id", record.id);
            startActivity(intent);
        }
    }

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
            return records.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.list_item_two_lines, parent, false);
            }
            HttpWinningRecord.WinningRecord record = records.get(position);
            ((TextView) row.findViewById(R.id.item_title)).setText(record.rewardName);
            ((TextView) row.findViewById(R.id.item_subtitle)).setText(record.activityName);
            ((TextView) row.findViewById(R.id.item_value)).setText(dateFormat.format(record.winTime));
            return row;
        }
    }
}
