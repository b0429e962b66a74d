/*
 * Reply holding one integer: the experience earned for a share.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpAdverShareExperienceResponse extends MMResponse {

    /**
     * 本次分享获得的经验值
     */
    public int experience;

}
