/*
 * Reply to committing user actions, with a status experience and a result code.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpUserActionCommitResponse extends MMResponse {


    public int statusExperience;     //上报完成的时候的状态值
    public int resultCode;  //成功则返回

}
