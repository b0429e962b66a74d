/*
 * Login response model: besides the inherited header it carries its own result code, checked
 * against the RESULT_ constants, plus the user's asset summary and profile. The nested asset type
 * keeps experience and coin counts as longs. The outer toString prints the nested objects through
 * their own toString methods, so one call logs the whole login result.
 */
package com.gavin.memedia.http.model.reponse;

public class UserLogin extends MMResponse {


    /**
     * Zero means success; the negative codes mark a server failure (-1), an unregistered first
     * login that must log in again to complete details (-2), and a wrong phone number or a wrong
     * or expired code (-3).
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * 服务器返回结果失败
     */
    public static final int RESULT_SERVER_RESULT_FAIL = -1;

    /**
     * 返回码为 -2
     * 1、首次登陆，新注册用户；
     * 2、然后使用验证码再次登陆补全信息
     */
    public static final int RESULT_NOT_REGISTERED = -2;

    /**
     * 返回码为 -3
     * 有三种情况：
     * 1、手机号码错误
     * 2、验证码错误；
     * 3、验证码过期。
     */
    public static final int RESULT_CODE_IS_ERROR = -3;

    /**
     * 结果：
     * 1) 首次登陆，新注册用户；然后使用验证码再次登陆补全信息
     * 2) 手机号码错误；验证码过期或输入错误 ；
     * 3) 账号被禁用；
     * 4) 账号已注销；
     */
    public int resultCode;

    /**
     * 用户代币
     */
    public AssetInfo assetInfo;

    /**
     * 用户信息
     */
    public UserBaseInfo baseInfo;

    /**
     * Experience and coin totals for the logged-in user; available and used count coins
     * separately.
     */
    public static class AssetInfo {

        /**
         * 状态：-1 有查询，没有值0 ， 等于0 ， 大于0
         */
        public static final int STATUS_EXPERIENCE_NORMAL = 0;

        /**
         * 今天经验
         */
        public long todayExperience;

        /**
         * 经验状态
         */
        public long statusExperience;

        /**
         * 经验
         */
        public long videoExperience;

        /**
         * 可用麻果币
         */
        public long available;

        /**
         * 已使用麻果币
         */
        public long used;

        @Override
        public String toString() {
            return "AssetInfo{" +
                    "todayExperience=" + todayExperience +
                    ", statusExperience=" + statusExperience +
                    ", videoExperience=" + videoExperience +
                    ", available=" + available +
                    ", used=" + used +
                    '}';
        }
    }

    @Override
    public String toString() {
        // A null assetInfo or baseInfo prints as null through string concatenation, so logging a
        // partial response does not throw.
        return "UserLogin{" +
                "resultCode=" + resultCode +
                ", assetInfo=" + assetInfo +
                ", baseInfo=" + baseInfo +
                '}';
    }
}
