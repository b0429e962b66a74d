/*
 * Opens the logistics tracking page for the detail's searchUrl; showLogistics attaches this
 * listener only after checking that the URL is present and valid.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.model.reponse.HttpRewardRecordDetail;
import com.gavin.memedia.params.Navigator;

class ViewLogisticsListener implements View.OnClickListener {

    final OrderRecordDetailFragment fragment;
    final HttpRewardRecordDetail detail;

    ViewLogisticsListener(OrderRecordDetailFragment fragment, HttpRewardRecordDetail detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // detail.logistics is read at tap time from the detail passed in when the listener was
        // attached.
        Navigator.getNavigator(fragment.context).openLogistics(fragment.context, detail.logistics.searchUrl);
    }

}
