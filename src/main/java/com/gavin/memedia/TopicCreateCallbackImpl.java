/*
 * Handles the server's answer to a create-topic request for CreateTopicFragment. On success it
 * hides the loading layout, starts a system-message check and hides the keyboard. It also syncs
 * equipment when the response names an equipment whose image is a URL. It then tries the check-in
 * dialog, passing a listener that opens the new topic. On error it hides the loading layout and
 * toasts the message.
 */
package com.gavin.memedia;

import android.text.TextUtils;

import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.api.CreateTopicInterface;
import com.gavin.memedia.http.model.reponse.HttpCreateTopicResponse;
import com.gavin.memedia.util.CheckinDialogHelper;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

import java.util.Locale;

class TopicCreateCallbackImpl implements CreateTopicInterface.CreateTopicCallback {
    final CreateTopicFragment fragment;

    TopicCreateCallbackImpl(CreateTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(HttpCreateTopicResponse response) {
        fragment.loadingLayout.hide();
        // check msgs
        SystemMessageManager.getInstance(fragment.context).checkSystemMessages();

        fragment.hideKeyboard(fragment.contentInput);
        if (!TextUtils.isEmpty(response.equipmentName) && CommonUtils.isUrl(response.equipmentImgUrl)) {
            UserEquipmentManager.getInstance(fragment.context).syncEquipments();
        }
        // When showCheckinDialog shows nothing, this branch toasts the result and opens the topic
        // directly. The gained experience is named only when exp is positive; for example, exp 10
        // puts 10 in the message.
        if (!CheckinDialogHelper.showCheckinDialog(fragment.context, response.chestCoinCnt, response.exp, response.equipmentName,
                response.equipmentImgUrl, new OpenCreatedTopicListener(this, response))) {
            String exps;
            if (response.exp > 0) {
                exps = String.format(Locale.CHINA, "恭喜发布成功，获得%d经验值", response.exp);
            } else {
                exps = "恭喜发布成功";
            }
            ToastUtils.showShortToast(fragment.context, exps);
            fragment.openTopicById(String.valueOf(response.topicId));
        }
    }

    @Override
    public void onError(String message) {
        fragment.loadingLayout.hide();
        ToastUtils.showShortToast(fragment.context, message);
    }

}
