/*
 * Pages through the user's promotion wins. PagedListFragment calls loadPage for its current page,
 * the result arrives in onSuccess, and onPageLoaded receives the records with the total count.
 * Rows are bound in bindRow. A tap reads the record back from the list and passes its codeType and
 * id to PromotionRecordDetailActivity.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gavin.memedia.http.api.WinningRecordInterface;
import com.gavin.memedia.http.model.reponse.HttpWinningRecord;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The user's promotion wins, a page at a time. A tap opens the win in
 * PromotionRecordDetailActivity with its code type and record id.
 */
public class PromotionRecordListFragment extends PagedListFragment<HttpWinningRecord.WinningRecord> implements
        WinningRecordInterface.WinningRecordCallback, AdapterView.OnItemClickListener {

    /**
     * Created once in onCreate and reused for every page request.
     */
    private WinningRecordInterface recordRequest;
    /**
     * One formatter is shared by all rows and renders winTime as yyyy-MM-dd HH:mm.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordRequest = new WinningRecordInterface(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // listView exists only after super.onCreateView has built the view, so the listener is set
        // afterwards.
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    void loadPage() {
        recordRequest.queryRecords(page, this);
    }

    @Override
    public void onSuccess(HttpWinningRecord result) {
        onPageLoaded(result.activityWinRecord, result.recordCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view counts its header rows in position; getItemAtPosition does not.
        HttpWinningRecord.WinningRecord record = (HttpWinningRecord.WinningRecord) parent.getItemAtPosition(position);
        // A position with no record behind it opens nothing.
        if (record != null) {
            Intent intent = new Intent(context, PromotionRecordDetailActivity.class);
            intent.putExtra("com.gavin.memedia.promotion_code_type", record.codeType);
            // The id goes under the same key that PromotionRecordDetailFragment reads its recordId
            // from.
            intent.putExtra("com.gavin.memedia.promotion_record_id", record.id);
            startActivity(intent);
        }
    }

    @Override
    void bindRow(View row, HttpWinningRecord.WinningRecord record) {
        ((TextView) row.findViewById(R.id.item_title)).setText(record.rewardName);
        ((TextView) row.findViewById(R.id.item_subtitle)).setText(record.activityName);
        ((TextView) row.findViewById(R.id.item_value)).setText(dateFormat.format(record.winTime));
    }
}
