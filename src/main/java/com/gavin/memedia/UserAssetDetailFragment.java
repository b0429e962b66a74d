/*
 * Lists the user's asset ledger through the paging base class. loadPage asks AssetDetailInterface
 * for the current page of the chosen ledger, and onSuccess hands the records and total count back
 * to onPageLoaded. bindRow then fills each row with the description, the time and a signed amount.
 * Subclasses change only getAssetType, which is read again on every page load.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gavin.memedia.http.api.AssetDetailInterface;
import com.gavin.memedia.http.model.reponse.HttpAssetDetail;
import com.gavin.memedia.http.model.request.HttpAssetDetailRequest;
import com.gavin.memedia.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The user's asset ledger, PAGE_SIZE entries a page. Amounts come in hundredths, and the two
 * consume types are shown as spending.
 */
public class UserAssetDetailFragment extends PagedListFragment<HttpAssetDetail.HttpAsset> implements
        AssetDetailInterface.AssetDetailCallback {

    static final int PAGE_SIZE = 20;

    private AssetDetailInterface assetRequest;
    /**
     * One formatter per fragment with a fixed pattern and locale, so row times look the same
     * whatever the device language.
     */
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
        // Created here and not in loadPage, so loadPage relies on onCreate having run first.
        assetRequest = new AssetDetailInterface(context);
    }

    @Override
    void loadPage() {
        assetRequest.queryAssetDetail(getAssetType(), page, PAGE_SIZE, this);
    }

    @Override
    public void onSuccess(HttpAssetDetail assetDetail) {
        onPageLoaded(assetDetail.userAssets, assetDetail.recordCount);
    }

    @Override
    void bindRow(View row, HttpAssetDetail.HttpAsset asset) {
        // The sign comes only from changeType and the size only from Math.abs. A consume record
        // stored as -250 or as 250 therefore shows as "-" followed by formatCents(250).
        boolean spent = asset.changeType == HttpAssetDetail.HttpAsset.ChangeType.CONSUME_EXCHANGE
                || asset.changeType == HttpAssetDetail.HttpAsset.ChangeType.CONSUME_PROMOTION;
        ((TextView) row.findViewById(R.id.item_title)).setText(asset.descript);
        ((TextView) row.findViewById(R.id.item_subtitle)).setText(dateFormat.format(asset.logDate));
        ((TextView) row.findViewById(R.id.item_value)).setText(
                (spent ? "-" : "+") + CommonUtils.formatCents(Math.abs(asset.experience)));
    }
}
