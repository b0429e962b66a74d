/*
 * Builds "javascript:" strings that call named functions inside a web page, for the app to run in
 * its web views. Paging scripts pass the gesture direction as the text "GESTURE_DOWN" or
 * "GESTURE_UP". The comment and reply loaders also insert the login token from AppUtils.getToken2.
 * Arguments are placed inside single quotes as given, and a few builders log the finished script.
 */
package com.gavin.memedia.util;

import android.content.Context;
import android.text.TextUtils;

import com.gavin.memedia.util.log.Logger;

import java.util.Locale;

public class TopicScripts {
    public enum GestureDirection {
        DOWN,
        UP,
    }

    public enum CharacterState {
        NORMAL,
        DEAD,
    }

    public enum TopicAction {
        ATTACK,
        CURE
    }

    private TopicScripts() {}

    private static final String DIRECTION_DOWN_NAME = "GESTURE_DOWN";
    private static final String DIRECTION_UP_NAME = "GESTURE_UP";

    /**
     * Any value other than DOWN, including null, yields "GESTURE_UP".
     */
    public static String directionName(GestureDirection direction) {
        return direction==GestureDirection.DOWN? "GESTURE_DOWN" : "GESTURE_UP";
    }

    private static final String STATE_NORMAL_NAME = "NORMAL";
    private static final String STATE_DEAD_NAME = "DEAD";

    /**
     * Any value other than NORMAL, including null, yields "DEAD".
     */
    public static String stateName(CharacterState state) {
        return state==CharacterState.NORMAL ? "NORMAL" : "DEAD";
    }

    private static final String ACTION_ATTACK_NAME = "ATTACK";
    private static final String ACTION_CURE_NAME = "CURE";

    /**
     * Any value other than ATTACK, including null, yields "CURE".
     */
    public static String actionName(TopicAction action) {
        return action==TopicAction.ATTACK ? "ATTACK" : "CURE";
    }

    /**
     * Example: DOWN produces javascript:topicPage('GESTURE_DOWN');
     */
    public static String topicPageScript(GestureDirection direction) {
        String str = String.format("javascript:topicPage('%s');", directionName(direction));
        Logger.log("topic list load data with script: " + str);
        return str;
    }

    /**
     * The id is inserted unchanged, and a null id becomes the text null inside the quotes.
     */
    public static String refreshTopicScript(String itemId) {
        String str = String.format("javascript:refreshTopicInfo('%s');", itemId);
        Logger.log("refresh topic item with script: " + str);
        return str;
    }

    public static String commentPageScript(GestureDirection direction) {
        return String.format("javascript:commentPage('%s')", directionName(direction));
    }

    public static String replyPageScript(GestureDirection direction) {
        return String.format("javascript:replyPage('%s')", directionName(direction));
    }

    /**
     * A null or empty id is turned into "" so the page receives '' instead of the text null.
     * Locale.CHINA fixes how %d renders the numbers. Example: id "t1", token "abc", offset 0, page
     * size 20 and sort type 1 give javascript:loadComment('t1','abc', 0, 20, 1).
     */
    public static String loadCommentScript(Context context, String topicInfoId, int
            offset, int pageSize, int sortType) {
        if(TextUtils.isEmpty(topicInfoId)) {
            topicInfoId = "";
        }
        String str = String.format(Locale.CHINA, "javascript:loadComment('%s','%s', %d, %d, " +
                "%d)", topicInfoId, AppUtils.getToken2(context), offset, pageSize, sortType);

        Logger.log("话题详情接口访问完毕,通知web: " + str);
        return str;
    }

    /**
     * Argument order is comment id, topic id, then token. There is no empty-id substitution here.
     */
    public static String loadReplyScript(Context context, String commentId, String topicInfoId) {
        return String.format("javascript:loadReply('%s','%s', '%s')",
                commentId, topicInfoId, AppUtils.getToken2(context));
    }

    public static String myTopicPageScript(GestureDirection direction) {
        return String.format("javascript:myTopicPage('%s')", directionName(direction));
    }

    public static String myInteractPageScript(GestureDirection direction) {
        return String.format("javascript:myInteractPage('%s')", directionName(direction));
    }

    public static String myCommentPageScript(GestureDirection direction) {
        return String.format("javascript:myCommentPage('%s')", directionName(direction));
    }

    public static String userInteractAndCommentPageScript(GestureDirection direction) {
        return String.format("javascript:userInteractAndCommentPage('%s')", directionName
                (direction));
    }
}
