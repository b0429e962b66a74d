/*
 * Sends analytics events through the MobclickAgent library, but only while UmengSettings reports
 * statistics as enabled. Each public report method maps one screen action to a fixed event id. A
 * few of them also attach a single "infoid" parameter built by buildParams. The user-total and
 * user-active events are one-time: a flag stored in preferences after a successful send stops
 * later calls from sending them again. startSession and endSession forward to the agent's resume
 * and pause hooks under the same enabled check.
 */
package com.gavin.memedia.util;

import android.content.Context;

import com.gavin.memedia.UmengSettings;

import java.util.HashMap;
import java.util.Map;

public class AdStatistics {
    private static final String INFO_ID_KEY = "infoid";

    /**
     * Returns true when statistics are enabled and the event was handed to the agent with no
     * parameters and a value of 1. Returns false when nothing was sent. The result only reflects
     * that switch, not whether the event reached a server.
     */
    private static boolean trackEvent(Context context, String eventId) {
        boolean result = true;
        if(UmengSettings.isStatisticEnabled(context)) {
            com.umeng.analytics.MobclickAgent.onEventValue(context, eventId, (Map<String, String>) null, 1);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same rule as trackEvent, but the given parameter map goes with the event. Only the one-time
     * reports read the boolean result.
     */
    private static boolean trackEventWithParams(Context context, String eventId, Map<String, String> params) {
        boolean result = true;
        if (UmengSettings.isStatisticEnabled(context)) {
            com.umeng.analytics.MobclickAgent.onEventValue(context, eventId, params, 1);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A stored value of -1 (the default when the key is absent) means the event has not been sent
     * yet. The flag is written only when trackEvent returns true. Example: with statistics
     * disabled the first call sends nothing and stores nothing. A later call with statistics
     * enabled then sends the event and stores 1, so every call after that skips it.
     */
    public static void reportUserTotal(Context context) {
        int value = PreferencesHelper.getValue(context, StatsPrefKeys.TOTAL_HAS_COMMIT_KEY, -1);
        if(value == -1) {
            boolean result = trackEvent(context, StatsEventIds.USER_TOTAL_EVENT);
            if(result) {
                PreferencesHelper.putValue(context, StatsPrefKeys.TOTAL_HAS_COMMIT_KEY, 1);
            }
        }
    }

    /**
     * Follows the same send-once rule as reportUserTotal, but with its own preference flag, so the
     * two events are tracked independently.
     */
    public static void reportUserActive(Context context) {
        int value = PreferencesHelper.getValue(context, StatsPrefKeys.ACTIVE_HAS_COMMIT_KEY, -1);
        if(value == -1) {
            boolean result = trackEvent(context, StatsEventIds.USER_ACTIVE_EVENT);
            if(result) {
                PreferencesHelper.putValue(context, StatsPrefKeys.ACTIVE_HAS_COMMIT_KEY, 1);
            }
        }
    }

    /**
     * No stored flag here, so each call sends another event while statistics are enabled.
     */
    public static void reportEverydayActive(Context context) {
        trackEvent(context, StatsEventIds.USER_EVERYDAY_EVENT);
    }

    public static void reportFixedEvent(Context context) {
        trackEvent(context, StatsEventIds.FIXED_EVENT_20000383);
    }

    public static void reportWatchVideoClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_LIST_WATCH_VIDEO_EVENT);
    }

    /**
     * Builds a new single-entry map on every call, so no parameter map is shared between events.
     */
    private static Map<String, String> buildParams(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /**
     * The topic id is sent under the "infoid" key. The other id-carrying reports below use the
     * same key.
     */
    public static void reportTopicClick(Context context, String infoId) {
        trackEventWithParams(context, StatsEventIds.TOPIC_LIST_TOPIC_CLICK_EVENT, buildParams(INFO_ID_KEY, infoId));
    }

    public static void reportWriteTopicClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_LIST_WRITE_TOPIC_EVENT);
    }

    public static void reportHeadButtonClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_LIST_HEAD_EVENT);
    }

    public static void reportAttackClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_ATTACK_EVENT);
    }

    public static void reportHealClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_HEAL_EVENT);
    }

    public static void reportObjectClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_OBJECT_EVENT);
    }

    public static void reportSendCommentClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_SEND_COMMENT_EVENT);
    }

    public static void reportShareClick(Context context) {
        trackEvent(context, StatsEventIds.TOPIC_SHARE_EVENT);
    }

    public static void reportTopicObjectClick(Context context, String infoId) {
        trackEventWithParams(context, StatsEventIds.TOPIC_OBJECT_CLICK_EVENT, buildParams(INFO_ID_KEY, infoId));
    }

    public static void reportChannelSwitch(Context context, String infoId) {
        trackEventWithParams(context, StatsEventIds.SWITCH_CHANNEL_EVENT, buildParams(INFO_ID_KEY, infoId));
    }

    public static void reportAddPictureClick(Context context) {
        trackEvent(context, StatsEventIds.WRITE_TOPIC_ADD_PICTURE_EVENT);
    }

    public static void reportSendTopicClick(Context context) {
        trackEvent(context, StatsEventIds.WRITE_TOPIC_SEND_EVENT);
    }

    public static void reportSystemMessageClick(Context context) {
        trackEvent(context, StatsEventIds.MY_CHARACTER_SYSTEM_MESSAGE_EVENT);
    }

    public static void reportEquipmentObjectClick(Context context) {
        trackEvent(context, StatsEventIds.MY_CHARACTER_EQUIPMENT_EVENT);
    }

    public static void reportInteractionClick(Context context) {
        trackEvent(context, StatsEventIds.MY_CHARACTER_INTERACTION_BUTTON_EVENT);
    }

    public static void reportInteractionItemClick(Context context, String infoId) {
        trackEventWithParams(context, StatsEventIds.MY_CHARACTER_INTERACTION_EVENT, buildParams(INFO_ID_KEY, infoId));
    }

    public static void reportInsideJumpClick(Context context, String infoId) {
        trackEventWithParams(context, StatsEventIds.TOPIC_INSIDE_JUMP_EVENT, buildParams(INFO_ID_KEY, infoId));
    }

    /**
     * Both session calls skip the agent entirely when statistics are disabled, so toggling the
     * setting between them can leave an unpaired call.
     */
    public static void startSession(Context context) {
        if(UmengSettings.isStatisticEnabled(context)) {
            com.umeng.analytics.MobclickAgent.onResume(context);
        }
    }

    /**
     * Mirrors startSession with the agent's pause hook.
     */
    public static void endSession(Context context) {
        if(UmengSettings.isStatisticEnabled(context)) {
            com.umeng.analytics.MobclickAgent.onPause(context);
        }
    }

    /**
     * Preference keys whose value becomes 1 once the matching one-time event has been sent.
     */
    private static class StatsPrefKeys {
        private static final String TOTAL_HAS_COMMIT_KEY = "umeng_user_total_has_commit";
        private static final String ACTIVE_HAS_COMMIT_KEY = "umeng_user_active_has_commit";
    }

    /**
     * These strings are sent verbatim as event ids, so editing one changes which event the
     * analytics side records.
     */
    private static class StatsEventIds {
        private static final String USER_TOTAL_EVENT = "user_total";
        private static final String USER_ACTIVE_EVENT = "user_active_total";
        private static final String USER_EVERYDAY_EVENT = "user_everyday_active";
        private static final String FIXED_EVENT_20000383 = "20000383";
        private static final String TOPIC_LIST_WATCH_VIDEO_EVENT = "topicList_watchVideoButton_click";
        private static final String TOPIC_LIST_TOPIC_CLICK_EVENT = "topicList_Topic_click";
        private static final String TOPIC_LIST_WRITE_TOPIC_EVENT = "topicList_writeTopicButton_click";
        private static final String TOPIC_LIST_HEAD_EVENT = "topicList_headButton_click";
        private static final String TOPIC_ATTACK_EVENT = "topic_attackButton_click";
        private static final String TOPIC_HEAL_EVENT = "topic_healButton_click";
        private static final String TOPIC_OBJECT_EVENT = "topic_objectButton_click";
        private static final String TOPIC_SEND_COMMENT_EVENT = "topic_sendCommentButton_click";
        private static final String TOPIC_SHARE_EVENT = "topic_shareButton_click";
        private static final String TOPIC_OBJECT_CLICK_EVENT = "topic_object_click";
        private static final String SWITCH_CHANNEL_EVENT = "switchChannal_channal_click";
        private static final String WRITE_TOPIC_ADD_PICTURE_EVENT = "writeTopic_addPictureButton_click";
        private static final String WRITE_TOPIC_SEND_EVENT = "writeTopic_sendButton_click";
        private static final String MY_CHARACTER_SYSTEM_MESSAGE_EVENT = "myCharacter_systemMessageButton_click";
        private static final String MY_CHARACTER_EQUIPMENT_EVENT = "myCharacter_equipmentObjectButton_click";
        private static final String MY_CHARACTER_INTERACTION_BUTTON_EVENT = "myCharacter_interactionButton_click";
        private static final String MY_CHARACTER_INTERACTION_EVENT = "myCharacter_interaction_click";
        private static final String TOPIC_INSIDE_JUMP_EVENT = "topic_insideJump_click";
    }
}
