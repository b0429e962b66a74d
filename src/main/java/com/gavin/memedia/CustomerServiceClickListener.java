/*
 * Opens the after-sale web page for an order, with the user token, client identity, version,
 * source channel and order key added as query parameters. A missing address, or one that is not a
 * URL, only shows a toast.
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

class CustomerServiceClickListener implements View.OnClickListener {
    final OrderRecordDetailFragment fragment;
    final HttpRewardRecordDetail detail;

    CustomerServiceClickListener(OrderRecordDetailFragment fragment1, HttpRewardRecordDetail httprewardrecorddetail) {
        fragment = fragment1;
        detail = httprewardrecorddetail;
    }

    public void onClick(View view)
    {
        // Both checks must pass. An empty string, or a value that CommonUtils.isUrl rejects, falls
        // through to the error toast.
        if(!TextUtils.isEmpty(detail.afterSaleUrl) && CommonUtils.isUrl(detail.afterSaleUrl))
        {
            // Parameters follow a literal "?", so a base B becomes
            // B?userToken=T&clientID=C&...&serviceVersion=1&ordersKey=K, with K taken from
            // fragment.order.getRecordId().
            String s = (new StringBuilder()).append(detail.afterSaleUrl).append("?userToken=").append(AppUtils.getToken2(fragment.context)).append("&clientID=").append(CommonUtils.getClientId()).append("&clientCode=").append(AppUtils.getClientCode(fragment.context)).append("&clientVersion=").append(CommonUtils.getVersionName(fragment.context)).append("&sourceID=").append(CommonUtils.getMetaDataValue(fragment.context, "CHANAL")).append("&serviceVersion=").append("1").append("&ordersKey=").append(fragment.order.getRecordId()).toString();
            // the full url carries the user token, so only the base url is logged
            Logger.info((new StringBuilder()).append("customer service url: ").append(detail.afterSaleUrl).toString());
            Navigator.getNavigator(fragment.context).openWebView(fragment.context, s, R.string.customer_service_title, false, false);
            // Set only on this branch; a rejected URL leaves the flag as it was.
            fragment.customerServiceOpened = true;
        } else
        {
            ToastUtils.showShortToast(fragment.context, "\u6570\u636e\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }
}
