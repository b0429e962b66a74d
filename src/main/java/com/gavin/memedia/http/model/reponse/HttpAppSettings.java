/*
 * Holds the server time and a group of settings. toString turns five of those string settings into
 * JSON text.
 */
package com.gavin.memedia.http.model.reponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAppSettings extends MMResponse {

    public long currentTime;
    public Setting settings;

    public static final class Setting {

        /**
         * 公众号相关的逻辑
         */
        public String UMENG_SWITCH;

        /**
         * 拦截专用参数
         */
        public String HIDDEN_DAYS;
        public String CHINA_TELECOM;
        public String CHINA_MOBILE;
        public String CHINA_UNICOM;

        /**
         * Numeric setting kept as an int, unlike its string neighbours, and not written by
         * toString.
         */
        public int UPLOAD_ACTION_SIZE;

        /**
         * 邀请规则
         */
        public String INVITATION_RULES;

        /**
         * Builds a fresh JSONObject on each call, so a null setting leaves its key out. On
         * JSONException it returns the literal text exception instead of throwing.
         * UPLOAD_ACTION_SIZE and INVITATION_RULES are not part of the output.
         */
        @Override
        public String toString() {
            JSONObject data = new JSONObject();
            try {
                data.put("UMENG_SWITCH", UMENG_SWITCH);
                data.put("HIDDEN_DAYS", HIDDEN_DAYS);
                data.put("CHINA_TELECOM", CHINA_TELECOM);
                data.put("CHINA_MOBILE", CHINA_MOBILE);
                data.put("CHINA_UNICOM", CHINA_UNICOM);

                return data.toString();
            } catch (JSONException e) {
                return "exception";
            }
        }
    }

}
