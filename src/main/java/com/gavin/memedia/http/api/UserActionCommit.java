/*
 * Uploads recorded user actions to the server as a JSON array under an "actions" key, next to a
 * request header. commitActions converts a list of UserAction objects with buildActionJson and
 * posts them through postJsonSync; UserActionCommitCallback then reports the reply to the listener
 * field. submitPosition posts one fixed action asynchronously, and its own callback stores a
 * preference flag once the server accepts it. The nested classes hold the values written into each
 * action and the codes handed to listeners.
 */
package com.gavin.memedia.http.api;

import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;

import com.gavin.memedia.http.model.reponse.HttpUserActionCommitResponse;
import com.gavin.memedia.model.UserAction;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;
import com.gavin.memedia.http.RequestHeaderBuilder;
import com.gavin.memedia.http.MMResponseHandler;
import com.gavin.memedia.http.MMHttpClient;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActionCommit extends RequestHeaderBuilder {

    /**
     * ok
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * 提交位置信息的标致key
     */
    public static final String HAS_SUBMITTED_POSITION_KEY = "has_submmit_postion";

    /**
     * Error codes the listener can receive: FAILURE_CODE (-1) when the server's result code
     * differs from SUCCESS_CODE, EXCEPTION_CODE (-2) when commitActions throws while building or
     * posting, and any other value as an error code from the transport layer.
     */
    public interface UserActionCommitListener {
        int FAILURE_CODE = -1;
        int EXCEPTION_CODE = -2;
        void onSuccess();

        void onError(int errorCode);
    }

    /**
     * Constants for the subType field written by buildActionJson.
     */
    public class ActionSubType {
        public static final int SUB_TYPE_DEFAULT = 0;
    }

    /**
     * Constants for the actionType field; submitPosition writes 0, which matches none of these.
     */
    public class ActionType {
        public static final int ACTION_TYPE_UNKNOWN = -1;
        public static final int ACTION_TYPE_1 = 1;
        public static final int ACTION_TYPE_2 = 2;
        public static final int ACTION_TYPE_3 = 3;
    }

    /**
     * Action codes sent with each reported user action.
     */
    public class ActionCodes {

        /**
         * Each constant is written verbatim as the actionCode string of an action; submitPosition
         * uses ACTION_CODE_30000101.
         */
        public static final String ACTION_CODE_20000393 = "20000393";
        public static final String ACTION_CODE_20000402 = "20000402";
        public static final String ACTION_CODE_20000403 = "20000403";
        public static final String ACTION_CODE_10000003 = "10000003";
        public static final String ACTION_CODE_20000318 = "20000318";
        public static final String ACTION_CODE_20000366 = "20000366";
        public static final String ACTION_CODE_20000367 = "20000367";
        public static final String ACTION_CODE_20000401 = "20000401";
        public static final String ACTION_CODE_30000103 = "30000103";
        public static final String ACTION_CODE_20000337 = "20000337";
        public static final String ACTION_CODE_30000101 = "30000101";
        public static final String ACTION_CODE_20000371 = "20000371";
        public static final String ACTION_CODE_20000378 = "20000378";
        public static final String ACTION_CODE_30000104 = "30000104";
        public static final String ACTION_CODE_20000303 = "20000303";
        public static final String ACTION_CODE_20000304 = "20000304";
        public static final String ACTION_CODE_20000395 = "20000395";
        public static final String ACTION_CODE_30000106 = "30000106";
        public static final String ACTION_CODE_20000415 = "20000415";
        public static final String ACTION_CODE_20000417 = "20000417";
        public static final String ACTION_CODE_20000416 = "20000416";
        public static final String ACTION_CODE_20000418 = "20000418";
        public static final String ACTION_CODE_20000419 = "20000419";
        public static final String ACTION_CODE_10000001 = "10000001";
        public static final String ACTION_CODE_10000002 = "10000002";
        public static final String ACTION_CODE_20000338 = "20000338";
        public static final String ACTION_CODE_20000339 = "20000339";
        public static final String ACTION_CODE_20000340 = "20000340";

        public static final String ACTION_CODE_20000347 = "20000347";
        public static final String ACTION_CODE_20000346 = "20000346";
        public static final String ACTION_CODE_20000341 = "20000341";
        public static final String ACTION_CODE_20000345 = "20000345";
        public static final String ACTION_CODE_20000344 = "20000344";
        public static final String ACTION_CODE_20000348 = "20000348";
        public static final String ACTION_CODE_20000412 = "20000412";
        public static final String ACTION_CODE_20000413 = "20000413";
        public static final String ACTION_CODE_20000301 = "20000301";
        public static final String ACTION_CODE_20000302 = "20000302";
        public static final String ACTION_CODE_20000305 = "20000305";
        public static final String ACTION_CODE_20000306 = "20000306";
        public static final String ACTION_CODE_20000398 = "20000398";
        public static final String ACTION_CODE_20000383 = "20000383";
        public static final String ACTION_CODE_20000388 = "20000388";
        public static final String ACTION_CODE_20000315 = "20000315";
        public static final String ACTION_CODE_20000406 = "20000406";
        public static final String ACTION_CODE_20000322 = "20000322";
        public static final String ACTION_CODE_20000323 = "20000323";
        public static final String ACTION_CODE_20000350 = "20000350";
        public static final String ACTION_CODE_20000394 = "20000394";
    }

    /**
     * Read by UserActionCommitCallback and by the exception path of commitActions, each of which
     * checks for null first.
     */
    UserActionCommitListener listener;
    /**
     * Built once in the constructor and reused by every commitActions call.
     */
    private MMResponseHandler<HttpUserActionCommitResponse> callback;
    private static final String PATH = "/Account/UsersActionAdd";


    public void setListener(UserActionCommitListener listener) {
        this.listener = listener;
    }

    public UserActionCommit(Context context) {
        super(context);
        callback = new UserActionCommitCallback(this, HttpUserActionCommitResponse.class, this.context);
    }

    /**
     * Maps positional arguments onto the server's JSON field names, renaming some of them: isHead
     * is sent as isComplete, guid as uuid, ts as logDate and data as additionalData. For example,
     * buildActionJson(7, 0, 1, 30, true, code, "x", t, g) gives advertsKey 7, subType 0,
     * actionType 1, playLength 30 and isComplete true. org.json drops a key whose value is null,
     * so a null code, data or guid leaves that field out.
     */
    public static JSONObject buildActionJson(int aId, int sType, int actionType, int playlength, boolean isHead, String code, String data,
            long ts, String guid) throws JSONException {
        JSONObject actions = new JSONObject();
        actions.put("advertsKey", aId);
        actions.put("subType", sType);
        actions.put("actionType", actionType);
        actions.put("playLength", playlength);
        actions.put("isComplete", isHead);
        actions.put("uuid", guid);
        actions.put("actionCode", code);
        actions.put("additionalData", data);
        actions.put("logDate", ts);
        return actions;
    }

    /**
     * Actions are converted in list order, and an empty list still posts an empty actions array.
     * The header is built from the caller's access token rather than the default header. The post
     * uses postJsonSync, the call ClientCodeGen reserves for threads other than the main one. Any
     * exception, including one from the post itself, reaches the listener as EXCEPTION_CODE.
     */
    public void commitActions(List<UserAction> actionList, String access_token) {
        try {
            JSONArray actions = new JSONArray();
            for (UserAction action : actionList) {
                actions.put(buildActionJson(action.mAdvertsKey, action.mSubType, action.mActionType, action.mPlayLength,
                        action.mIsComplete, action.mActionCode, action.mAdditionalData, action.mLogDate, action.mUUID));
            }
            JSONObject postData = buildHeader(access_token);
            postData.put("actions", actions);
            StringEntity entity = new StringEntity(postData.toString());
            MMHttpClient.postJsonSync(context, PATH, entity, callback);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(UserActionCommitListener.EXCEPTION_CODE);
            }
        }
    }

    /**
     * Sends one action with fixed values: advertsKey and subType -1, actionType and playLength 0,
     * and not complete. Its additional data is the APK path, with the current time and a new
     * random UUID, under the default header. It posts asynchronously with a new position callback
     * on every call. Failures are only logged, and the listener field is never used.
     */
    public void submitPosition() {
        try {
            JSONObject postData = buildDefaultHeader();

            JSONArray actions = new JSONArray();
            actions.put(buildActionJson(-1, -1, 0,
                    0, false, UserActionCommit.ActionCodes.ACTION_CODE_30000101, AppUtils.getApkPath(context), System.currentTimeMillis(),
                    UUID.randomUUID().toString()));
            postData.put("actions", actions);

            StringEntity entity = new StringEntity(postData.toString());
            MMHttpClient.postJsonAsync(context, PATH, entity, new UserActionCommitPositionCallback(this, HttpUserActionCommitResponse.class, context));
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }
}
