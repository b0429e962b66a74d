/*
 * Decides whether the user may go on to order the reward shown in the detail page, reading
 * everything from the fragment reachable through the owning web view client. The checks run in
 * order: login, stock, phone operator match and minimum points. The first check that fails shows a
 * toast and stops, and only when every check passes is the event reported and the order screen
 * opened.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.PlaceOrderExtra;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ToastUtils;

import java.math.BigDecimal;

class BuyClickListener implements View.OnClickListener {

    final RewardDetailFragmentV240.DetailWebViewClient owner;

    BuyClickListener(RewardDetailFragmentV240.DetailWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A user who is not logged in gets a toast and the login screen; nothing else is checked.
        if (!AppUtils.isLoggedIn(owner.fragment.context)) {
            ToastUtils.showShortToast(owner.fragment.context, "请先登录!");
            Navigator.getNavigator(owner.fragment.context).openLogin(owner.fragment.context, null);
        } else if (owner.fragment.rewardDetail.quantity <= 0) {
            ToastUtils.showShortToast(owner.fragment.context, R.string.low_stocks_msg);
        } else {
            // 兑换的时候需要判断手机号是不是匹配了
            final boolean checkMatch = (owner.fragment.rewardDetail.rewardType == 0 && owner.fragment.rewardDetail.supportOp != -1);
            // The operator check applies only when rewardType is 0 and supportOp is not -1; in
            // every other case the reward is allowed whatever the phone's operator.
            if (checkMatch && !owner.fragment.isOperatorMatched()) {
                ToastUtils.showShortToast(owner.fragment.context, String.format("很抱歉，您的注册号码不属于%s!", owner.fragment.operatorName));
                return;
            }

            // Rewards with payType 3 skip the points check entirely.
            if (owner.fragment.rewardDetail.payType != 3) {
                // minExperience is stored in hundredths, so 250 becomes 2.5 and the toast shows it
                // with two decimals as 2.50.
                float minExp = (float) owner.fragment.rewardDetail.minExperience / 100;
                UserAssetManager userAssetManager = UserAssetManager.getInstance(owner.fragment.context);
                if (userAssetManager.getAssetInfo().mAvailable < minExp) {
                    ToastUtils.showShortToast(owner.fragment.context,
                            String.format("最小需要%s积分", new BigDecimal(String.valueOf(minExp)).setScale(2, BigDecimal.ROUND_UNNECESSARY)));
                    return;
                }
            }

            // The event is reported only once every check has passed, right before the order
            // screen opens.
            UserActionReporter.getInstance(owner.fragment.context).reportEvent20000323(owner.fragment.rewardId);
            Navigator.getNavigator(owner.fragment.context).openPlaceOrder(owner.fragment.context, PlaceOrderExtra.of(owner.fragment.rewardDetail));
        }
    }
}
