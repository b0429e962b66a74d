/*
 * Turns app events into UserAction rows saved locally, each stamped with an event code, a key, the
 * current time, the current username and a random UUID. Public report methods only pick a code and
 * format a data string. Two private helpers build and save the row: recordAction for plain events
 * with subtype -1 and no play data, and recordActionDetail for play events with subtype,
 * completion flag and play length. Callers keep page counters in the map from
 * createPageCounterMap, which reportPageData flattens into one string. A single instance bound to
 * the application context is shared through getInstance, and commitUserActions starts
 * CommitUserActionService with two flags.
 */
package com.gavin.memedia.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gavin.memedia.model.BannerExposure;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.push.PushConstants;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserActionReporter {

    /**
     * Four fields joined by '|': subtype, jump-from type, jump type and length; for example
     * subtype "3" with 2, 1 and 1500 gives "3|2|1|1500".
     */
    private static final String ACTION_DATA_FORMAT_4 = "%s|%d|%d|%d";
    private static final String ACTION_DATA_FORMAT_2 = "%s|%d";
    /**
     * Written as -1 where an event has no adverts key or no jump-from type, for example "4|-1" in
     * reportPlayCount.
     */
    private static final int NO_VALUE = -1;
    private static final String PAGE_KEY = "page";

    private Context context;
    private static UserActionReporter instance;

    private UserActionReporter(Context context) {
        this.context = context;
    }

    public static synchronized UserActionReporter getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's stops the static singleton
            // from holding on to an Activity.
            instance = new UserActionReporter(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Static, so it works without an instance; the service has to read the flags under exactly
     * these two extra keys.
     */
    public static void commitUserActions(Context context, boolean withSubTypeFilter, boolean isUpdate) {
        Intent intent = new Intent(context, CommitUserActionService.class);
        intent.putExtra("com.gavin.memedia.extra_commit_with_limit", withSubTypeFilter);
        intent.putExtra("EXTRA_UPDATE_ADVERT_LIST", isUpdate);
        context.startService(intent);
    }

    /**
     * Saves one plain event row with action type 0, subtype -1, completion false and play length
     * 0. A null or empty actionData leaves mAdditionalData unassigned instead of storing an empty
     * string.
     */
    private void recordAction(int advertsKey, String actionCode, String actionData) {
        UserAction action = new UserAction();
        action.mActionCode = actionCode;
        action.mActionType = 0;
        if (!TextUtils.isEmpty(actionData)) {
            action.mAdditionalData = actionData;
        }
        action.mAdvertsKey = advertsKey;
        action.mIsComplete = false;
        action.mLogDate = System.currentTimeMillis();
        action.mPlayLength = 0;
        action.mSubType = -1;
        action.mUserPhone = AppUtils.getUsername(context);
        action.mUUID = UUID.randomUUID().toString();
        action.save();
    }

    /**
     * Unlike recordAction, this stores additionalData exactly as given, null included, and lets
     * the caller choose subtype, completion and play length.
     */
    private void recordActionDetail(String actionCode, int advertsKey, int subType, boolean isComplete, int playLength, String additionalData) {
        UserAction action = new UserAction();
        action.mActionCode = actionCode;
        action.mActionType = 0;
        action.mAdvertsKey = advertsKey;
        action.mIsComplete = isComplete;
        action.mLogDate = System.currentTimeMillis();
        action.mPlayLength = playLength;
        action.mSubType = subType;
        action.mUserPhone = AppUtils.getUsername(context);
        action.mUUID = UUID.randomUUID().toString();
        action.mAdditionalData = additionalData;
        action.save();
    }

    /**
     * Records a play with subtype 1 and data "3|<jumpFromType>", so jumpFromType 2 gives "3|2". A
     * jump event first writes an extra 10000001 row whose data is only "3", so one call then
     * yields two rows.
     */
    public void reportPlayRecord(int advertsKey, boolean isComplete, int playLen
        , int jumpFromType, boolean isJumpEvent) {
        String additionalData = String.format("%s|%d", ActionSubType.SUB_TYPE_3, jumpFromType);
        if (isJumpEvent) {
            recordActionDetail("10000001", advertsKey, 1
                , isComplete, playLen, ActionSubType.SUB_TYPE_3);
            recordActionDetail("10000002", advertsKey, 1
                , isComplete, playLen, additionalData);
        } else {
            recordActionDetail("10000002", advertsKey, 1
                , isComplete, playLen, additionalData);
        }
    }

    /**
     * Same play row as reportPlayRecord, with data "5|<playMode>"; for example playMode 1 gives
     * "5|1".
     */
    public void reportPlayRate(int advertsKey, boolean isComplete, int playLen, int playMode) {
        String additionalData = String.format("%s|%d", ActionSubType.SUB_TYPE_5, playMode);
        recordActionDetail("10000002", advertsKey, 1
                , isComplete, playLen, additionalData);
    }

    public void reportPlayCount(int advertsKey, boolean isComplete, int playLen) {
        String additionalData = String.format("%s|%d", ActionSubType.SUB_TYPE_4, NO_VALUE);
        recordActionDetail("10000002", advertsKey, 1
                , isComplete, playLen, additionalData);
    }

    /**
     * The row has no adverts key (-1), and its data is just the subtype "6" with no second field.
     */
    public void reportSkipPlay(boolean isComplete, int playLen) {
        recordActionDetail("10000002", NO_VALUE, 1
                , isComplete, playLen, ActionSubType.SUB_TYPE_6);
    }

    /**
     * Uses subtype 2 with completion false and play length 0, because the duration travels in the
     * data string instead. A jump event first writes a 10000001 row whose data is the length
     * alone, for example "1500".
     */
    public void reportPlayTimeRecord(int advertsKey, int jumpFromType, int jumpType
            , long length, boolean isJumpEvent) {
        String contentData = String.format(ACTION_DATA_FORMAT_4, ActionSubType.SUB_TYPE_3, jumpFromType, jumpType, length);
        if (isJumpEvent) {
            recordActionDetail("10000001", advertsKey, 2
                , false, 0, String.valueOf(length));
        }
        recordActionDetail("10000002", advertsKey, 2
                , false, 0, contentData);
    }

    public void reportPlayTime(int advertsKey, int jumpFromType, int jumpType, long length) {
        String contentData = String.format(ACTION_DATA_FORMAT_4, ActionSubType.SUB_TYPE_5, jumpFromType, jumpType, length);
        recordActionDetail("10000002", advertsKey, 2
                , false, 0, contentData);
    }

    /**
     * With no jump-from type the data becomes "4|-1|<jumpType>|<length>"; for example jumpType 1
     * and length 800 give "4|-1|1|800".
     */
    public void reportPlayTimeCode4(int advertsKey, int jumpType, long length) {
        String contentData = String.format(ACTION_DATA_FORMAT_4, ActionSubType.SUB_TYPE_4, NO_VALUE, jumpType, length);
        recordActionDetail("10000002", advertsKey, 2
                , false, 0, contentData);
    }

    public void reportEvent20000348(int codeNumber, int callDurationType, String callResult) {
        // The data puts callResult first and the duration type second, the reverse of the
        // parameter order.
        recordAction(codeNumber, "20000348", String.format("%s|%d", callResult, callDurationType));
    }

    /**
     * This and the similar jump events below store codeNumber in the adverts key field and write
     * the URL before the number. For example, URL "u" with type 1 gives "u|1", and a null URL is
     * written as "null|1".
     */
    public void reportEvent20000338(int codeNumber, int jumpType, String jumpUrl) {
        recordAction(codeNumber, "20000338", String.format("%s|%d", jumpUrl, jumpType));
    }

    public void reportEvent20000339(int codeNumber, int jumpType, String jumpUrl) {
        recordAction(codeNumber, "20000339", String.format("%s|%d", jumpUrl, jumpType));
    }

    public void reportEvent20000340(int codeNumber, int jumpMode, String jumpUrl) {
        recordAction(codeNumber, "20000340", String.format("%s|%d", jumpUrl, jumpMode));
    }

    public void reportEvent20000347(int codeNumber, int jumpMode, String jumpUrl) {
        recordAction(codeNumber, "20000347", String.format("%s|%d", jumpUrl, jumpMode));
    }

    public void reportEvent20000341(int codeNumber, int jumpMode, String jumpUrl) {
        recordAction(codeNumber, "20000341", String.format("%s|%d", jumpUrl, jumpMode));
    }

    public void reportEvent20000346(int codeNumber, int jumpMode, String jumpUrl) {
        recordAction(codeNumber, "20000346", String.format("%s|%d", jumpUrl, jumpMode));
    }

    public void reportEvent20000345(int codeNumber, int jumpMode, String jumpUrl) {
        recordAction(codeNumber, "20000345", String.format("%s|%d", jumpUrl, jumpMode));
    }

    public void reportEvent20000344(int codeNumber, int jumpMode, String jumpUrl) {
        recordAction(codeNumber, "20000344", String.format("%s|%d", jumpUrl, jumpMode));
    }

    public void reportEvent20000413(int codeNumber, int jumpMode, String jumpUrl, int isApp) {
        // Three fields in the order URL, jump mode, isApp; for example "u", 2 and 1 give "u|2|1".
        recordAction(codeNumber, "20000413", String.format("%s|%d|%d", jumpUrl, jumpMode, isApp));
    }

    public void reportEvent20000412(int codeNumber, int jumpMode, String jumpUrl) {
        recordAction(codeNumber, "20000412", String.format("%s|%d", jumpUrl, jumpMode));
    }

    /**
     * Opening a video from a list, in the format of the video screen's events: "3|<channelId>"
     * from a channel list, "5|<seriesId>" from a series. The event code is not in the tree;
     * 20000342 is taken from the gap in the video events (guess).
     */
    public void reportVideoClick(int deliveryKey, long channelId) {
        recordAction(deliveryKey, "20000342", String.format("%s|%d", ActionSubType.SUB_TYPE_3, channelId));
    }

    public void reportSeriesVideoClick(int deliveryKey, long seriesId) {
        recordAction(deliveryKey, "20000342", String.format("%s|%d", ActionSubType.SUB_TYPE_5, seriesId));
    }

    /**
     * A series header click in a channel list: the series key goes into the advertsKey field and
     * the data is "3|<channelId>". Event code guessed as for reportVideoClick.
     */
    public void reportSeriesClick(long channelId, long seriesKey) {
        // The (int) cast keeps only the low 32 bits, so a series key above Integer.MAX_VALUE is
        // stored as a different number.
        recordAction((int) seriesKey, "20000343", String.format("%s|%d", ActionSubType.SUB_TYPE_3, channelId));
    }

    /**
     * A pull-down refresh of a channel list; the data is the channel id. Event code guessed as for
     * reportVideoClick.
     */
    public void reportChannelRefresh(long channelId) {
        recordAction(NO_VALUE, "20000349", String.valueOf(channelId));
    }

    public void reportEvent20000301() {
        // Events without data pass null, which recordAction leaves unassigned.
        recordAction(NO_VALUE, "20000301", null);
    }

    public void reportEvent20000302() {
        recordAction(NO_VALUE, "20000302", null);
    }

    public void reportEvent20000305() {
        recordAction(NO_VALUE, "20000305", null);
    }

    public void reportEvent20000306() {
        recordAction(NO_VALUE, "20000306", null);
    }

    public void reportEvent20000398(long length, long unlockTime) {
        // Both numbers are written as decimal text; 30 and 1000 give "30|1000".
        recordAction(NO_VALUE, "20000398", String.format("%s|%s", String.valueOf(length), String.valueOf(unlockTime)));
    }

    public void reportEvent20000315() {
        recordAction(NO_VALUE, "20000315", null);
    }

    public void reportEvent20000406() {
        recordAction(NO_VALUE, "20000406", null);
    }

    public void reportEvent20000403(long isOpen) {
        // The long flag is stored as its decimal text, so 1 becomes "1".
        recordAction(NO_VALUE, "20000403", String.valueOf(isOpen));
    }

    public void reportEvent20000322(long isOpen) {
        recordAction(NO_VALUE, "20000322", String.valueOf(isOpen));
    }

    public void reportEvent20000323(long isOpen) {
        recordAction(NO_VALUE, "20000323", String.valueOf(isOpen));
    }

    public void reportEvent20000350(long isOpen) {
        recordAction(NO_VALUE, "20000350", String.valueOf(isOpen));
    }

    public void reportEvent20000394() {
        recordAction(NO_VALUE, "20000394", null);
    }

    public void reportEvent20000393() {
        recordAction(NO_VALUE, "20000393", null);
    }

    public void reportEvent20000402(int sum) {
        recordAction(NO_VALUE, "20000402", String.valueOf(sum));
    }

    public void reportEvent10000003(long version, int updateTime) {
        // Version first, then update time; 12 and 3 give "12|3".
        recordAction(NO_VALUE, "10000003", String.format("%d|%d", version, updateTime));
    }

    public void reportEvent20000417(long isUpdate) {
        recordAction(NO_VALUE, "20000417", String.valueOf(isUpdate));
    }

    public void reportEvent20000416(long from, String to) {
        // A null destination is formatted as the text "null", for example "2|null".
        recordAction(NO_VALUE, "20000416", String.format("%d|%s", from, to));
    }

    public void reportEvent20000318(int percent) {
        // The percentage goes into the adverts key field, and the row carries no data.
        recordAction(percent, "20000318", null);
    }

    public void reportEvent20000367(String id) {
        // A null or empty id leaves the row without data.
        recordAction(NO_VALUE, "20000367", id);
    }

    public void reportEvent20000366(String id) {
        recordAction(NO_VALUE, "20000366", id);
    }

    public void reportEvent20000401() {
        recordAction(NO_VALUE, "20000401", null);
    }

    public void reportEvent30000103(String data) {
        recordAction(NO_VALUE, "30000103", data);
    }

    public void reportEvent20000337() {
        recordAction(NO_VALUE, "20000337", null);
    }

    public void reportEvent20000383(int failedReason, long advertCode) {
        // The failure reason is stored in the adverts key field and the advert code as the data.
        recordAction(failedReason, "20000383", String.valueOf(advertCode));
    }

    public void reportEvent20000388(long errorCode) {
        recordAction(NO_VALUE, "20000388", String.valueOf(errorCode));
    }

    public void reportEvent20000371() {
        recordAction(NO_VALUE, "20000371", null);
    }

    public void reportEvent20000378(long errorCode) {
        recordAction(NO_VALUE, "20000378", String.valueOf(errorCode));
    }

    public void reportEvent30000104(String startTime) {
        recordAction(NO_VALUE, "30000104", startTime);
    }

    public void reportEvent20000303() {
        recordAction(NO_VALUE, "20000303", null);
    }

    public void reportEvent20000304() {
        recordAction(NO_VALUE, "20000304", null);
    }

    public void reportBannerExposure(BannerExposure exposure) {
        // The exposure is serialized by its own toString; a null exposure throws
        // NullPointerException here.
        recordAction(NO_VALUE
        , "30000106", exposure.toString());
    }

    public void reportEvent20000395() {
        recordAction(NO_VALUE, "20000395", null);
    }

    public void reportEvent20000415(long value) {
        recordAction(NO_VALUE, "20000415", String.valueOf(value));
    }

    public void reportEvent20000418() {
        recordAction(NO_VALUE, "20000418", null);
    }

    /**
     * A tap on a push notification, recorded under the push click feedback code (90004).
     */
    public void reportNotificationClick() {
        recordAction(NO_VALUE, String.valueOf(PushConstants.FeedbackCodes.FEEDBACK_CLICKED), null);
    }

    /**
     * 生成页面计数用的数据结构
     */
    public static Map<String, Map<String, Long>> createPageCounterMap() {
        // The outer map is concurrent, but the inner group maps are plain HashMaps. The zone_act
        // group is seeded with "0" mapped to 0, so reportPageData prints it even before any count
        // is added. message_show starts empty and is skipped until it gets an entry.
        Map<String, Map<String, Long>> counterData = new ConcurrentHashMap<>();
        counterData.put(ZONE_ACT, new HashMap<>());
        // 保持唯一key值
        counterData.get(ZONE_ACT).put(String.valueOf(0), 0l);

        counterData.put(MESSAGE_SHOW, new HashMap<>());
        return counterData;
    }

    // Builds "page:<type>,<group>:<key>|<count>,<key>|<count>..." and records it as event 20000419
    private void reportPageData(int codeNumber, String type, Map<String, Map<String, Long>> counterData) {
        // For type "3" and a fresh map from createPageCounterMap, the result is
        // "page:3,zone_act:0|0". Groups appear in the map's iteration order, not insertion order.
        StringBuilder code21Content = new StringBuilder();
        code21Content.append(PAGE_KEY);
        code21Content.append(":");
        code21Content.append(type);
        // A null or empty map produces just "page:<type>".
        if (counterData != null && counterData.size() > 0) {
            for (String pageKey : counterData.keySet()) {
                Map<String, Long> pageValue = counterData.get(pageKey);
                // 页面计数量不能为0
                if (pageValue != null && pageValue.size() > 0) {
                    code21Content.append(",");
                    code21Content.append(pageKey);
                    code21Content.append(":");
                    for (String key : pageValue.keySet()) {
                        code21Content.append(key);
                        code21Content.append("|");
                        code21Content.append(pageValue.get(key));
                        code21Content.append(",");
                    }
                    // Runs only for non-empty groups, so there is always a trailing comma after
                    // the last key|count pair to remove.
                    code21Content.delete(code21Content.length() - 1, code21Content.length());
                }
            }
        }
        Logger.log(code21Content.toString());

        // codeNumber goes into the adverts key field of the row.
        recordAction(codeNumber, "20000419", code21Content.toString());
    }

    public void reportPageTypeThree(int codeNumber, Map<String, Map<String, Long>> counterData) {
        reportPageData(codeNumber, ActionSubType.SUB_TYPE_3, counterData);
    }

    public void reportPageTypeFour(int codeNumber, Map<String, Map<String, Long>> counterData) {
        reportPageData(codeNumber, ActionSubType.SUB_TYPE_4, counterData);
    }

    /**
     * Group names used by createPageCounterMap, and written as the group labels in the page data
     * string.
     */
    public static final String MESSAGE_SHOW = "message_show";
    public static final String ZONE_ACT = "zone_act";
    public static final String ZERO_STRING = String.valueOf(0);

    /**
     * Leading field of many data strings; page events also use "3" and "4" as the page type after
     * "page:".
     */
    public static final class ActionSubType {

        public static final String SUB_TYPE_3 = "3";
        public static final String SUB_TYPE_4 = "4";
        public static final String SUB_TYPE_5 = "5";
        public static final String SUB_TYPE_6 = "6";
    }
}
