package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.http.api.AssetDetailInterface;
import com.gavin.memedia.http.model.reponse.HttpAssetDetail;
import com.gavin.memedia.http.model.request.HttpAssetDetailRequest;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's asset ledger, PAGE_SIZE entries a page from page 0; pulling from the end loads the
 * next page while fewer than recordCount entries are shown. Amounts come in hundredths, and the
 * two consume types are shown as spending.
 */
public class UserAssetDetailFragment extends BaseFragment implements
        AssetDetailInterface.AssetDetailCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

    static final int PAGE_SIZE = 20;

    PullToRefreshListView listView;
    LoadingView loadingView;
    View emptyView;
    AssetAdapter adapter;
    List<HttpAssetDetail.HttpAsset> assets = new ArrayList<HttpAssetDetail.HttpAsset>();
    int page = 0;
    boolean hasMore = true;
    private AssetDetailInterface assetRequest;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Which ledger is listed, one of HttpAssetDetailRequest.TYPE_*.
     */
    protected int getAssetType() {
        return HttpAssetDetailRequest.TYPE_ALL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assetRequest = new AssetDetailInterface(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paged_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(this);
        adapter = new AssetAdapter();
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.show();
        loadPage();
        return view;
    }

    private void loadPage() {
        assetRequest.queryAssetDetail(getAssetType(), page, PAGE_SIZE, this);
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onPageShown() {
        loadingView.show();
        loadPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 0;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasMore) {
            page++;
            loadPage();
        } else {
            ToastUtils.showShortToast(context, R.string.to_the_end);
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(HttpAssetDetail assetDetail) {
        loadingView.hide();
        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (page == 0) {
            assets.clear();
        }
        if (assetDetail.userAssets != null) {
            assets.addAll(assetDetail.userAssets);
        }
        hasMore = assetDetail.recordCount > assets.size();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(assets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        loadingView.hide();
        listView.onRefreshComplete();
        ToastUtils.showShortToast(context, message);
        if (page == 0 && assets.isEmpty()) {
            dismissDialog();
        } else if (page > 0) {
            // The page that failed is asked for again on the next pull.
            page--;
        }
    }

    class AssetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return assets.size();
        }

        @Override
        public Object getItem(int position) {
            return assets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.list_item_two_lines, parent, false);
            }
            HttpAssetDetail.HttpAsset asset = assets.get(position);
            boolean spent = asset.changeType == HttpAssetDetail.HttpAsset.ChangeType.CONSUME_EXCHANGE
                    || asset.changeType == HttpAssetDetail.HttpAsset.ChangeType.CONSUME_PROMOTION;
            ((TextView) row.findViewById(R.id.item_title)).setText(asset.descript);
            ((TextView) row.findViewById(R.id.item_subtitle)).setText(dateFormat.format(asset.logDate));
            ((TextView) row.findViewById(R.id.item_value)).setText(
                    (spent ? "-" : "+") + CommonUtils.formatCents(Math.abs(asset.experience)));
            return row;
        }
    }
}
