/*
 * Copies one coupon code to the clipboard when its copy button is tapped and toasts whether the
 * copy worked; showCouponCodes creates one listener per code row.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

class CopyCouponListener implements View.OnClickListener {

    final OrderRecordDetailFragment fragment;
    final String couponCode;

    CopyCouponListener(OrderRecordDetailFragment fragment, String couponCode) {
        this.fragment = fragment;
        this.couponCode = couponCode;
    }

    @Override
    public void onClick(View v) {
        // The toast text depends only on the boolean returned here.
        boolean success = CommonUtils.copyToClipboard(fragment.context, couponCode);
        if (success) {
            ToastUtils.showShortToast(fragment.context, "复制成功");
        } else {
            ToastUtils.showShortToast(fragment.context, "复制失败");
        }
    }

}
