/*
 * Receives the result of the order detail query for OrderRecordDetailFragment and switches on its
 * customerServiceOpened flag. Before the after-sale page was opened, it stores and binds the
 * detail and hides the loading view, or on error shows a toast and a load-fail view. Afterwards it
 * only refreshes the after-sale button text and listener and ignores errors.
 */
package com.gavin.memedia;

import android.widget.TextView;

import com.gavin.memedia.http.api.RewardRecordDetailApi;
import com.gavin.memedia.http.model.reponse.HttpRewardRecordDetail;
import com.gavin.memedia.util.ToastUtils;

class OrderDetailCallback implements RewardRecordDetailApi.RewardRecordDetailListener {

    final OrderRecordDetailFragment fragment;

    OrderDetailCallback(OrderRecordDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HttpRewardRecordDetail detail) {
        // After a return from the after-sale page only the button changes, and the rest of the
        // bound layout is kept as it was.
        if (fragment.customerServiceOpened) {
            TextView customerServiceText = (TextView) fragment.customerServiceLayout.findViewById(R.id.customer_service_button);
            customerServiceText.setText(detail.afterSaleStatusTxt);
            customerServiceText.setOnClickListener(new AfterSaleClickListener(this, detail));
        } else {
            fragment.detail = detail;
            fragment.bindDetail(detail);
            fragment.loadingView.hide();
        }
    }

    @Override
    public void onError(int errorCode, String errString) {
        if (!fragment.customerServiceOpened) {
            ToastUtils.showShortToast(fragment.context, errString);
            fragment.loadingView.hide();
            // On a 401 no load-fail view is shown; every other error shows it.
            if (errorCode != 401) {
                fragment.showHostLoadFailView();
            }
        }
    }

}
