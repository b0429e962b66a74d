/*
 * Handles a tap on the after-sale button that OrderDetailCallback installs after a detail reload.
 * When the detail carries a valid after-sale URL, it appends the user token, client id and code,
 * app version, channel metadata and order record id as query parameters and opens the result in a
 * web view. It then marks the fragment so that its next resume reloads the detail. Otherwise it
 * shows an error toast.
 */
package com.gavin.memedia;

import android.text.TextUtils;
import android.view.View;

import com.gavin.memedia.http.model.reponse.HttpRewardRecordDetail;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

class AfterSaleClickListener implements View.OnClickListener {

    final OrderDetailCallback callback;
    final HttpRewardRecordDetail detail;

    AfterSaleClickListener(OrderDetailCallback callback, HttpRewardRecordDetail detail) {
        this.callback = callback;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(detail.afterSaleUrl) && CommonUtils.isUrl(detail.afterSaleUrl)) {
            // Parameters follow a literal '?', so afterSaleUrl is used as a bare address and each
            // value is concatenated as is.
            String url = detail.afterSaleUrl + "?userToken=" + AppUtils.getToken2(callback.fragment.context)
                    + "&clientID=" + CommonUtils.getClientId()
                    + "&clientCode=" + AppUtils.getClientCode(callback.fragment.context)
                    + "&clientVersion=" + CommonUtils.getVersionName(callback.fragment.context)
                    + "&sourceID=" + CommonUtils.getMetaDataValue(callback.fragment.context, "CHANAL")
                    + "&serviceVersion=1"
                    + "&ordersKey=" + callback.fragment.order.getRecordId();
            // 不在日志中输出用户token
            Logger.info("customer service url: " + detail.afterSaleUrl);
            Navigator.getNavigator(callback.fragment.context).openWebView(callback.fragment.context, url,  R.string.customer_service_title, false, false);
            // With this flag set, the fragment's onResume queries the detail again, and
            // OrderDetailCallback then refreshes only the after-sale button.
            callback.fragment.customerServiceOpened = true;
        } else {
            ToastUtils.showShortToast(callback.fragment.context, "数据异常,请稍后重试");
        }
    }

}
