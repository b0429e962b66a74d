/*
 * Current level, experience and message count for the user.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpSystemMsgResponse extends MMResponse {

    public int level;//用户当前等级
    public int curExp;
    public int msgCnt;
}
