/*
 * Check-in result with gained experience, streak days and current experience; HAS_CHECK_IN is code
 * 2.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpUserCheckInResponse extends MMResponse {

    public static final int HAS_CHECK_IN = 2;

    public int experience;       /*获得经验值(签到的经验值)*/
    public int signinDays;       /*获得积分连签天数*/
    public int exp;       /*当前经验值*/

}
