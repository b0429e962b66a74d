/*
 * Routes an integer action code plus an optional string payload to a page launch, so callers need
 * not start pages themselves. Each of the three public entry points first checks the code against
 * its own allowed array and ignores any code outside it. It then switches on the code. URL actions
 * check the payload and either open the in-app web view through Navigator or hand the URL to an
 * external app with an ACTION_VIEW intent. Id actions parse the payload with parseId and call a
 * Navigator page only when parsing succeeded; Navigator is looked up from the application context
 * on every call, so no state is kept between calls.
 */
package com.gavin.memedia.params;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.util.Arrays;

/**
 * 将页面处理集中起来，减少业务层的页面启动
 */
public class ActionDispatcher {
    /**
     * 跳转到红包页
     */
    private static final int ACTION_REWARD_MAIN = 1;
    /**
     * 打开视频H5页面
     */
    private static final int ACTION_TOPIC = 3;
    /**
     * 跳转到h5页面
     */
    private static final int ACTION_H5 = 4;
    /**
     * ACTION_STORE is handled exactly like ACTION_EXTERNAL_BROWSER: the payload URL is opened by
     * whatever installed app answers an ACTION_VIEW intent.
     */
    private static final int ACTION_STORE = 5;
    /**
     * 跳转到应用市场
     */
    private static final int ACTION_APP_MARKET = 6;
    /**
     * 跳转到专辑详情
     */
    private static final int ACTION_SPECIAL_TOPIC = 7;
    /**
     * 第三方应用浏览
     */
    private static final int ACTION_EXTERNAL_BROWSER = 8;
    /**
     * 跳转到红包详情
     */
    private static final int ACTION_REWARD_DETAIL = 9;
    /**
     * Sentinel that parseId returns when the payload is empty or not an integer; callers compare
     * against it to skip the launch.
     */
    public static final int INVALID_ID = -13;
    /**
     * Codes accepted by dispatch; ACTION_REWARD_MAIN is not here, so dispatch with code 1 does
     * nothing and that code is served only by dispatchSingle.
     */
    private static final Integer[] ACTIONS_ALL = {ACTION_TOPIC,
            ACTION_H5, ACTION_STORE, ACTION_APP_MARKET, ACTION_SPECIAL_TOPIC, ACTION_EXTERNAL_BROWSER,
            ACTION_REWARD_DETAIL};
    /**
     * Codes accepted by dispatchSubset: the ACTIONS_ALL set without ACTION_APP_MARKET and
     * ACTION_SPECIAL_TOPIC, so those two codes are ignored on this path.
     */
    private static final Integer[] ACTIONS_SUBSET = {ACTION_TOPIC,
            ACTION_H5, ACTION_STORE, ACTION_EXTERNAL_BROWSER,
            ACTION_REWARD_DETAIL};
    /**
     * Codes accepted by dispatchSingle, which takes no payload.
     */
    private static final Integer[] ACTIONS_SINGLE = {ACTION_REWARD_MAIN};

    /**
     * Full dispatcher. The payload is a URL for the H5, store and external-browser codes, a
     * decimal id for the topic, special topic and reward detail codes, and is not read for the
     * app-market code. Unknown codes, bad URLs and unparsable ids all end without launching
     * anything and without throwing.
     */
    public void dispatch(Context context, int action, String data) {
        // Gate on the allowed set; a code outside ACTIONS_ALL never reaches the switch.
        if (contains2(action, ACTIONS_ALL)) {
            switch (action) {
                case ACTION_H5:
                    // Both checks must pass; an empty string or a non-URL string such as "42" is
                    // dropped without any feedback.
                    if (!TextUtils.isEmpty(data) && CommonUtils.isUrl(data)) {
                        Navigator.getNavigator(context).openWebView(context, data, 0, true, false);
                    }
                    break;
                case ACTION_STORE:
                case ACTION_EXTERNAL_BROWSER:
                    // 事件传递的url
                    if (!TextUtils.isEmpty(data) && CommonUtils.isUrl(data)) {
                        // startActivity throws when no installed app can handle the URI; the
                        // exception is logged and swallowed so the caller's flow continues.
                        try {
                            // 第三方浏览器
                            Uri uri = Uri.parse(data);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK is needed because the context may not be an Activity, and
                            // starting an activity from a non-Activity context requires this flag.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                    break;
                case ACTION_APP_MARKET:
                    // The market URI names this app's own package and ignores the payload.
                    Uri uri = Uri.parse("market://details?id=com.gavin.memedia");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Without a market app the launch throws; the failure is logged, shown to the
                    // user as a short toast and reported to the analytics SDK.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.warn(e.toString());
                        ToastUtils.showShortToast(context, R.string.cannot_find_app_market_tip);
                        com.umeng.analytics.MobclickAgent.reportError(context, e);
                    }
                    break;
                case ACTION_SPECIAL_TOPIC:
                    // Example: data "25" gives 25 and opens series list 25; data "abc" or null
                    // gives INVALID_ID and nothing opens.
                    int albumId = parseId(data);
                    if (albumId != INVALID_ID) {
                        Navigator.getNavigator(context).openSeriesList(context, albumId);
                    }
                    break;
                case ACTION_TOPIC:
                    // The parsed id is passed as the topic id, which openVideoH5 stores in the H5
                    // extra's mode field.
                    int topicId = parseId(data);
                    if (topicId != INVALID_ID) {
                        Navigator.getNavigator(context).openVideoH5(context, topicId);
                    }
                    break;
                case ACTION_REWARD_DETAIL:
                    // The int id is widened to long for openRewardDetail.
                    int rewardId = parseId(data);
                    if (rewardId != INVALID_ID) {
                        Navigator.getNavigator(context).openRewardDetail(context, rewardId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same handling as dispatch for the five codes in ACTIONS_SUBSET. The branches are copied, so
     * a change to URL or id handling in one method has to be repeated in the other.
     */
    public void dispatchSubset(Context context, int action, String data) {
        if (contains2(action, ACTIONS_SUBSET)) {
            switch (action) {
                case ACTION_H5:
                    if (!TextUtils.isEmpty(data) && CommonUtils.isUrl(data)) {
                        Navigator.getNavigator(context).openWebView(context, data, 0, true, false);
                    }
                    break;
                case ACTION_STORE:
                case ACTION_EXTERNAL_BROWSER:
                    // 事件传递的url
                    if (!TextUtils.isEmpty(data) && CommonUtils.isUrl(data)) {
                        try {
                            // 第三方浏览器
                            Uri uri = Uri.parse(data);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                    break;
                case ACTION_TOPIC:
                    int topicId = parseId(data);
                    if (topicId != INVALID_ID) {
                        Navigator.getNavigator(context).openVideoH5(context, topicId);
                    }
                    break;
                case ACTION_REWARD_DETAIL:
                    int rewardId = parseId(data);
                    if (rewardId != INVALID_ID) {
                        Navigator.getNavigator(context).openRewardDetail(context, rewardId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Payload-free dispatcher that knows only ACTION_REWARD_MAIN and opens the reward main page,
     * which Navigator starts with NEW_TASK and CLEAR_TOP.
     */
    public void dispatchSingle(Context context, int action) {
        if (contains2(action, ACTIONS_SINGLE)) {
            switch (action) {
                case ACTION_REWARD_MAIN:
                    Navigator.getNavigator(context).openRewardMain(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the decimal integer in str, or INVALID_ID when str is null, empty or not parsable,
     * for example "12a" or a value beyond the int range; parse exceptions are caught and
     * discarded.
     */
    private int parseId(String str) {
        int id = INVALID_ID;
        if (!TextUtils.isEmpty(str)) {
            try {
                id = Integer.valueOf(str);
            } catch (Exception ignore) {
            }
        }
        return id;
    }

    /**
     * Autoboxes i to Integer so List.contains can match it against the boxed array elements with
     * equals; this is a linear scan over the array.
     */
    private boolean contains2(int i, Integer[] array) {
        return Arrays.asList(array).contains(i);
    }
}
