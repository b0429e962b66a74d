/*
 * Handles the result of cancelling the order shown in OrderRecordDetailFragment. On success it
 * moves to the record list. On error it restores the order buttons and shows the server's message.
 */
package com.gavin.memedia;

import com.gavin.memedia.http.api.CancelOrder;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.ToastUtils;

class CancelOrderCallback implements CancelOrder.CancelOrderListener {
    final OrderRecordDetailFragment fragment;

    CancelOrderCallback(OrderRecordDetailFragment fragment1) {
        fragment = fragment1;
    }

    /**
     * The order list is opened before finish() is called on fragment.getActivity().
     */
    public void onSuccess()
    {
        ToastUtils.showShortToast(fragment.context, "\u8ba2\u5355\u5df2\u53d6\u6d88");
        Navigator.getNavigator(fragment.context).openRewardRecordList(fragment.context);
        fragment.getActivity().finish();
    }

    public void onError(String s)
    {
        // Both buttons are enabled again so that, after the failure, the user can try closing or
        // paying once more.
        fragment.retryOrderLayout.findViewById(R.id.close_order).setEnabled(true);
        fragment.retryOrderLayout.findViewById(R.id.retry_pay).setEnabled(true);
        fragment.loadingView.hide();
        ToastUtils.showShortToast(fragment.context, s);
    }
}
