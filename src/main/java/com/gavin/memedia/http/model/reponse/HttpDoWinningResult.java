/*
 * Result of a winning attempt, with a success code constant and the current experience.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpDoWinningResult extends MMResponse {

    public static final int SUCCESS_CODE = 0;

    /**
     * 拥有的经验值
     */
    public int experience;
}
