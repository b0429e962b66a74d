/*
 * Handles the click and delete broadcasts that NotificationBean attaches to its notifications. It
 * reads the task and message ids from the extras. A click reports the action through
 * UserActionReporter, opens either the contentUrl through an ACTION_VIEW intent or a local page
 * through ActionDispatcher, and then sends FEEDBACK_CLICKED. A delete only sends FEEDBACK_DELETED.
 * Feedback is skipped whenever either id is empty, as for the test and demo notifications.
 */
package com.gavin.memedia.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.params.ActionDispatcher;
import com.gavin.memedia.push.PushConstants;
import com.gavin.memedia.util.log.Logger;
import com.igexin.sdk.PushManager;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK = "com.gavin.memedia.action.click.intent";
    public static final String ACTION_DELETE = "com.gavin.memedia.action.delete.intent";

    @Override
    public void onReceive(Context context, Intent intent) {

        String mTaskId = null;
        String mMessageId = null;

        // Any action other than the two constants falls through both branches and does nothing.
        String action = intent.getAction();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mTaskId = bundle.getString(PushConstants.KEY_TASK_ID);
            mMessageId = bundle.getString(PushConstants.KEY_MESSAGE_ID);
        }

        // The click is reported even when the intent has no extras; only page opening needs the
        // bundle.
        if (ACTION_CLICK.equals(action)) {
            Logger.debug("ACTION_NOTIFICATION_CLICK_INTENT");
            // 上报行为
            UserActionReporter.getInstance(context).reportNotificationClick();
            // 打开内部页面
            if (bundle != null) {
                String contentUrl = bundle.getString("contentUrl");
                // getInt yields 0 when "localPage" is absent, so that page number is dispatched if
                // contentUrl is also missing.
                int localPage = bundle.getInt("localPage");
                // A non-empty contentUrl wins; localPage is used only when contentUrl is null or
                // empty.
                if (TextUtils.isEmpty(contentUrl)) {
                    openLocalPage(context, localPage);
                } else {
                    openContentUrl(context, contentUrl);
                }
            }
            // 发送反馈
            sendFeedback(context, mTaskId, mMessageId, PushConstants.FeedbackCodes.FEEDBACK_CLICKED);
        } else if (ACTION_DELETE.equals(action)) {
            Logger.debug("ACTION_NOTIFICATION_DELETE_INTENT");
            // 发送反馈
            sendFeedback(context, mTaskId, mMessageId, PushConstants.FeedbackCodes.FEEDBACK_DELETED);
        }
    }

    /**
     * 发送反馈
     *
     * @param context
     * @param mTaskId
     * @param mMessageId
     * @param actionId   反馈类型
     */
    private void sendFeedback(Context context, String mTaskId, String mMessageId, int actionId) {
        Logger.debug("taskId:" + mTaskId + ",messageId:" + mMessageId + ",actionId:" + actionId);
        // Both ids are required; a notification built without them, e.g. showTestNotification,
        // sends no feedback.
        if (TextUtils.isEmpty(mTaskId) || TextUtils.isEmpty(mMessageId)) {
            return;
        }
        PushManager.getInstance().sendFeedbackMessage(context, mTaskId, mMessageId, actionId);
    }

    /**
     * 打开一个内部链接
     *
     * @param context
     * @param localPage
     */
    private void openLocalPage(Context context, int localPage) {
        Logger.debug("localPage:" + localPage);
        new ActionDispatcher().dispatchSingle(context, localPage);
    }

    /**
     * 打开链接
     *
     * @param context
     * @param contentUrl
     */
    private void openContentUrl(Context context, String contentUrl) {
        Logger.debug("contentUrl:" + contentUrl);
        String url = contentUrl;
        if (!contentUrl.startsWith("http://") && !contentUrl.startsWith("https://")) {
            url = "http://" + contentUrl;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is needed because a receiver's context is not an Activity; startActivity throws
        // ActivityNotFoundException if no app handles the URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
