/*
 * Shared constants for push handling: the message type codes read from a pushed message's header,
 * the feedback codes handed to the push SDK's feedback call, the bundle keys that carry task and
 * message ids through notification intents, and the fallback notification id 101 that
 * NotificationBuilder uses for non-positive ids.
 */
package com.gavin.memedia.push;

public class PushConstants {
    // ========================================================================================
    // 消息类型 message type
    // ========================================================================================
    public static final class MessageTypes {
        /**
         * Matched against header.messageType in PushMessageHandler.dispatchMessage; a value
         * outside 0, 1 and 2 matches no case there and the message is dropped.
         */
        public static final int TYPE_FEEDBACK = 0;
        public static final int TYPE_NOTIFICATION = 1;
        public static final int TYPE_LOOP = 2;
    }

    // ========================================================================================
    // 上传反馈日志的类别
    // ========================================================================================
    public static final class FeedbackCodes {
        public static final int FEEDBACK_RECEIVED = 90001;
        /**
         * NotificationBean.sendFeedBack passes the same number 90002 as a literal, so changing
         * this value does not change that call.
         */
        public static final int FEEDBACK_DISPLAYED = 90002;
        public static final int FEEDBACK_LOOP = 90003;
        public static final int FEEDBACK_CLICKED = 90004;
        public static final int FEEDBACK_DELETED = 90005;
        public static final int FEEDBACK_ERROR = 90006;
    }

    public static final class MessageKinds {
        public static final String KIND_NONE = "0";
        public static final String KIND_ONE = "1";
        public static final String KIND_TWO = "2";
    }

    // ========================================================================================
    // 其它杂项
    // ========================================================================================
    public static final int DEFAULT_NOTIFICATION_ID = 101;

    /**
     * NotificationBean writes these keys into PendingIntent extras and NotificationReceiver reads
     * them back, so both sides rely on the same strings.
     */
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_PUSH_CID = "key_push_cid";
    public static final String STATUS_SUCCESS = "0";
}
