/*
 * Parses an Alipay result string made of key={value} parts separated by semicolons into
 * resultStatus, result and memo. A null or empty input leaves all three fields null, and so does a
 * key that never appears.
 */
package com.gavin.memedia.pay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (!TextUtils.isEmpty(rawResult)) {
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }
    }

    /**
     * Returns the text between the first key={ and the last closing brace in the part. For
     * example, memo={ok} gives ok.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "memo='" + memo + '\'' +
                ", resultStatus='" + resultStatus + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
