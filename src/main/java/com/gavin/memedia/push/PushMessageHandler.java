/*
 * Takes a raw pass-through push payload, parses it as JSON and routes it by header.messageType.
 * Type 0 only acknowledges receipt to the push SDK. Type 1 turns the "notification" object into a
 * NotificationBean with Gson, stamps the SDK's task and message ids on it, posts it and reports it
 * as displayed. Type 2 forwards the whole message text to PushMessageApi. Every parse failure is
 * logged and swallowed, so no exception reaches the caller.
 */
package com.gavin.memedia.push;

import android.content.Context;

import com.google.gson.Gson;
import com.gavin.memedia.http.api.PushMessageApi;
import com.gavin.memedia.push.notification.NotificationBean;
import com.gavin.memedia.util.log.Logger;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {

    /**
     * 透传消息
     *
     * @param context
     * @param taskId
     * @param messageId
     * @param pushMessage
     */
    public static void onPushMessage(Context context, String taskId, String messageId, String pushMessage) {
        Logger.debug("taskId:" + taskId + ",MessageId:" + messageId);
        Logger.debug("pushMessage:" + pushMessage);

        // A payload that is not a JSON object ends here after logging; nothing is dispatched and
        // no feedback is sent.
        try {
            JSONObject json = new JSONObject(pushMessage);
            dispatchMessage(context, json, taskId, messageId);
        } catch (JSONException e) {
            Logger.error("cannot handle pushMesage:Is not a valid json:" + e.toString());
        }
    }

    /**
     * 将消息分发到下层
     *
     * @param context
     * @param json
     * @param mTaskId
     * @param mMessageId
     */
    private static void dispatchMessage(Context context, JSONObject json, String mTaskId, String mMessageId) {
        Logger.debug();

        JSONObject header = null;
        // 看头部是否解析成功
        try {
            // A missing or non-object header stops dispatch before any type is read, so not even
            // receipt feedback goes out.
            header = json.getJSONObject("header");
        } catch (JSONException e) {
            Logger.error("Message header parse error:" + e.toString());
            return;
        }

        // 分发到具体的解析类中
        try {
            // getInt throws when messageType is absent or not numeric, which lands in the outer
            // catch; an unknown number such as 3 simply matches no case.
            int messageType = header.getInt("messageType");
            Logger.debug("messageType:" + messageType);

            JSONObject body = null;
            switch (messageType) {
                // Type 0 never reads a body; it only reports FEEDBACK_RECEIVED for the given ids.
                case PushConstants.MessageTypes.TYPE_FEEDBACK:
                    // 接收成功通知
                    PushManager.getInstance().sendFeedbackMessage(context, mTaskId, mMessageId, PushConstants.FeedbackCodes.FEEDBACK_RECEIVED);
                    break;
                case PushConstants.MessageTypes.TYPE_NOTIFICATION: {
                    // 通知栏
                    body = json.getJSONObject("notification");
                    Logger.debug("MessageType.NOTIFICATION:" + body);

                    // Gson fills NotificationBean's public fields by matching JSON keys to field
                    // names such as messageTitle or imageUrl; unknown keys are ignored and missing
                    // ones keep the field defaults, e.g. clear=true. body.toString re-serialises
                    // the object for Gson.
                    Gson gson = new Gson();
                    NotificationBean bean = gson.fromJson(body.toString(), NotificationBean.class);
                    // The ids come from the SDK callback rather than the body, so the click and
                    // delete intents built next, and the feedback, carry them.
                    bean.mTaskId = mTaskId;
                    bean.mMessageId = mMessageId;

                    Logger.debug(bean.toString());
                    // Building comes first, then the displayed feedback; the feedback is sent even
                    // when buildImage returns without showing anything.
                    bean.buildNotification(context);
                    bean.sendFeedBack(context);
                    break;
                }
                case PushConstants.MessageTypes.TYPE_LOOP:
                    // 应用内消息
                    String msg = json.toString();
                    Logger.debug("MessageType.MEESAGE_LOOP:" + msg);
                    new PushMessageApi(context).sendMessage(msg);
                    break;
            }
        } catch (JSONException e) {
            Logger.error("Message Body parse error:" + e.toString());
        }
    }

    /**
     * 显示一个用于测试的通知
     *
     * @param context
     */
    public static void showTestNotification(Context context) {
        // Builds a fixed-content notification directly with buildSimple; no task or message ids
        // are set, so NotificationReceiver skips feedback when it is clicked or deleted, and with
        // no contentUrl a click opens local page 3.
        NotificationBean bean = new NotificationBean();
        bean.messageTitle = "通知标题111";
        bean.messageContent = "通知内容111";
        bean.localPage = 3;
        bean.clear = true;
        bean.sound = false;
        bean.vibrate = false;
        bean.ticker = "ticker ssssssssssssss";
        bean.buildSimple(context);
    }

}
