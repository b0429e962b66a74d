/*
 * Result of a verification code request, holding resultCode and expired.
 */
package com.gavin.memedia.http.model.reponse;

public class VerifyCode extends MMResponse {
    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     * Register success is -2, while login success shares the value 0 with RESULT_CODE_SUCCESS.
     */
    public static final int LR_HEADER_RESULT_CODE_REGISTER_SUCCESS = -2;

    public static final int LR_HEADER_RESULT_CODE_LOGIN_SUCCESS = 0;

    public int resultCode;

    public int expired;

    @Override
    public String toString() {
        return "VerifyCode{" +
                "resultCode=" + resultCode +
                ", expired=" + expired +
                '}';
    }
}
