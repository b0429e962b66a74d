/*
 * Holds one notification's content and flags, filled by Gson from a push body or set by hand, and
 * turns it into a posted system notification. buildNotification chooses the image or plain layout
 * by whether imageUrl is empty; both paths configure a NotificationBuilder from
 * NotificationFactory.getDefaultFactory and attach click and delete broadcasts aimed at
 * NotificationReceiver. Those broadcasts carry the task and message ids so the receiver can report
 * feedback, and the click one also carries contentUrl and localPage to decide where to go. The
 * PendingIntent helpers read NotificationFactory.instance.context, so they depend on that instance
 * existing when they run.
 */
package com.gavin.memedia.push.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gavin.memedia.push.PushConstants;
import com.gavin.memedia.util.log.Logger;
import com.igexin.sdk.PushManager;

public class NotificationBean {

    /**
     * id
     */
    public int mNotificationId = PushConstants.DEFAULT_NOTIFICATION_ID;
    /**
     * 通知标题
     */
    public String messageTitle;
    /**
     * 通知内容
     */
    public String messageContent;
    /**
     * 通知在status bar的提醒语，如果没有设置则使用messageContent
     */
    public String ticker;
    /**
     * 通知的图片链接地址，如果该字段存在，那么该通知在向系统栏提交信息时可采取大布局
     */
    public String imageUrl;

    /**
     * 点击消息后所跳转的本地页面
     */
    public int localPage;

    /**
     * 点击消息后所跳转的网页url
     */
    public String contentUrl;

    /**
     * 本条通知是否要清理，true-点击后消除，false-一直保留
     */
    public boolean clear = true;
    /**
     * 是否声音提醒
     */
    public boolean sound = false;
    /**
     * 是否震动提醒
     */
    public boolean vibrate = false;

    /** 接收到的taskId和messageId */
    public String mTaskId;
    /**
     * Both stay null for hand-built notifications, which makes NotificationReceiver skip feedback.
     */
    public String mMessageId;
    /** 大文本样式的正文/概述文本 */
    public String mBigText;
    /**
     * Passed as the big-text summary; null leaves the summary unset.
     */
    public String mSummaryText;

    /**
     * Resets the flags to the same values as their field initializers, so this differs from the
     * no-arg constructor only in the id.
     */
    public NotificationBean(int id) {
        mNotificationId = id;
        sound = false;
        vibrate = false;
        clear = true;
    }

    /**
     * Gson uses this no-arg constructor, so field initializers such as id 101 and clear=true apply
     * to keys absent from the JSON.
     */
    public NotificationBean() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 成员方法
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // imageUrl, the ids and the big-text fields are not part of this string.
        String values = "id:" + mNotificationId
                + ",messageTitle:" + messageTitle
                + ",messageContent:" + messageContent
                + ",ticker:" + ticker
                + ",localPage:" + localPage
                + ",contentUrl:" + contentUrl
                + ",clear:" + clear
                + ",sound:" + sound
                + ",vibrate:" + vibrate;
        return values;
    }

    /**
     * 发送回执
     */
    public void sendFeedBack(Context context) {
        Logger.debug("taskId:" + mTaskId + ",messageId:" + mMessageId);
        // 90002 equals FeedbackCodes.FEEDBACK_DISPLAYED; PushMessageHandler calls this right after
        // buildNotification.
        PushManager.getInstance().sendFeedbackMessage(context, mTaskId, mMessageId, 90002);
    }

    /**
     * 生成响应通知
     */
    public void buildNotification(Context context) {
        // Null or empty imageUrl selects the plain layout, e.g. imageUrl="" goes to buildSimple.
        if (TextUtils.isEmpty(imageUrl)) {
            buildSimple(context);
        } else {
            buildImage(context);
        }
    }

    /**
     * 生成一个普通样式的通知
     *
     * @param context
     */
    public void buildSimple(Context context) {
        Logger.debug();
        NotificationFactory factory = NotificationFactory.getDefaultFactory(context);
        // The ticker falls back to messageContent when empty. setContent calls trim on its
        // argument, so messageContent must be non-null here.
        NotificationBuilder builder = factory.getBuilder()
                .setNotificationId(mNotificationId)
                .setTitle(messageTitle)
                .setContent(messageContent)
                .setTicker(TextUtils.isEmpty(ticker) ? messageContent : ticker)
                .setSoundAndVibrate(sound, vibrate);
        // Big-text style is applied only for a non-empty mBigText; otherwise just the content text
        // shows.
        if (!TextUtils.isEmpty(mBigText)) {
            builder.setBigText(mBigText, mSummaryText);
        }
        // The factory is obtained on the line above before these intents read
        // NotificationFactory.instance.context.
        builder.setDeleteIntent(createDeletePendingIntent());
        builder.setContentIntent(createClickPendingIntent());
        NotificationHandle handle = builder.buildHandle()
                .setTaskInfo(mTaskId, mMessageId);
        // clear picks show (clearable) versus showPersistent; both go through NotificationHandle,
        // which then runs afterShow.
        if (clear) {
            handle.show();
        } else {
            handle.showPersistent();
        }
    }

    /**
     * 生成一个包含图片的通知
     *
     * @param context
     */
    public void buildImage(Context context) {
        Logger.debug();
        NotificationFactory factory = NotificationFactory.getDefaultFactory(context);
        // Unlike buildSimple, mNotificationId is not passed, so the builder keeps its default id
        // 0, and setBigText is called even when mBigText is empty or null.
        NotificationBuilder builder = factory.getBuilder();
        builder.setTitle(messageTitle)
                .setContent(messageContent)
                .setTicker(TextUtils.isEmpty(ticker) ? messageContent : ticker)
                .setSoundAndVibrate(sound, vibrate)
                .setBigText(mBigText, mSummaryText)
                .setDeleteIntent(createDeletePendingIntent())
                .setContentIntent(createClickPendingIntent());

        // load image by the imageUrl
        Logger.debug("mImageUrl:" + imageUrl);
        // buildImageStyle returns null when NotificationFactory is not initialized, in which case
        // nothing is shown.
        ImageNotification bn = builder.buildImageStyle();
        if (bn != null) {
            bn.setImageUrl(imageUrl).setTaskInfo(mTaskId, mMessageId).show();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // 创建PendingIntent
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private Bundle getTaskBundle() {
        // The delete broadcast only needs the ids for the FEEDBACK_DELETED report.
        Bundle bundle = new Bundle();
        bundle.putString(PushConstants.KEY_TASK_ID, mTaskId);
        bundle.putString(PushConstants.KEY_MESSAGE_ID, mMessageId);
        return bundle;
    }

    private Bundle getClickBundle() {
        // NotificationReceiver reads "contentUrl" and "localPage" by these literal keys and
        // prefers contentUrl when it is non-empty.
        Bundle bundle = new Bundle();
        bundle.putString(PushConstants.KEY_TASK_ID, mTaskId);
        bundle.putString(PushConstants.KEY_MESSAGE_ID, mMessageId);
        bundle.putString("contentUrl", contentUrl);
        bundle.putInt("localPage", localPage);
        return bundle;
    }

    public PendingIntent createDeletePendingIntent() {
        // setPackage restricts delivery to this app, where NotificationReceiver handles
        // ACTION_DELETE.
        Intent intent = new Intent(NotificationReceiver.ACTION_DELETE);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(NotificationFactory.instance.context.getPackageName());
        intent.putExtras(getTaskBundle());
        // With request code 0 and FLAG_UPDATE_CURRENT, every delete intent built here matches the
        // same PendingIntent, since extras are not part of the match, so each new one replaces the
        // extras seen by earlier notifications too.
        return PendingIntent.getBroadcast(NotificationFactory.instance.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public PendingIntent createClickPendingIntent() {
        // A separate action keeps click intents distinct from delete intents; among click intents
        // the same request-code-0 replacement of extras applies.
        Intent intent = new Intent(NotificationReceiver.ACTION_CLICK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setPackage(NotificationFactory.instance.context.getPackageName());
        intent.putExtras(getClickBundle());
        return PendingIntent.getBroadcast(NotificationFactory.instance.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // 静态方法
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public static void sendDemoNotification(Context context) {
        NotificationBean bean = new NotificationBean();
        bean.messageTitle = "Notification Title";
        bean.messageContent = "Notification Content";
        bean.clear = true;
        bean.contentUrl = "baidu.com";
        bean.localPage = 1;
        bean.buildSimple(context);
    }

    public static void sendDemoImageNotification(Context context, BitmapLoader imageLoader) {
        // Same content as sendDemoNotification plus an imageUrl, and it calls buildImage directly,
        // so it takes the image path.
        NotificationBean bean = new NotificationBean();
        bean.messageTitle = "Notification Title";
        bean.messageContent = "Notification Content";
        bean.clear = true;
        bean.contentUrl = "baidu.com";
        bean.localPage = 1;
        bean.imageUrl = "http://images.example/img/V_201509081847111441709231374_.jpg";
        bean.buildImage(context);
    }
}
