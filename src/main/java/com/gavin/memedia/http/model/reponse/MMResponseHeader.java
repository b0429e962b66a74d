/*
 * Header returned with a response, holding a result code, result text, client code and response
 * timestamp, plus three named result-code values.
 */
package com.gavin.memedia.http.model.reponse;

/**
 * @description: 响应头.
 */

public class MMResponseHeader {

    public static final int RESULT_CODE_SUCCESS = 0;

    public static final int RESULT_CODE_ERROR = 1;

    public static final int RESULT_CODE_ERROR2 = -9;

    /**
     * 结果码
     */
    public int resultCode;

    /**
     * 结果描述
     */
    public String resultText;

    /**
     * 响应
     */
    public String clientCode;

    /**
     * 响应时间
     */
    public long responseTime;

    /**
     * Renders all four fields, wrapping the two text fields in single quotes, so a null text field
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "MMResponseHeader{" +
                "resultCode=" + resultCode +
                ", resultText='" + resultText + '\'' +
                ", clientCode='" + clientCode + '\'' +
                ", responseTime=" + responseTime +
                '}';
    }
}
