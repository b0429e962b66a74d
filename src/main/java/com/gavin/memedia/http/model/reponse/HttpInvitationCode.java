/*
 * Carries the user's invitation code, its rules text, the inviting reward and the invitation
 * count.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpInvitationCode extends MMResponse {

    public String invitationCode;

    public String invitationRules;

    public int invitingReward;

    public int invitationCount;
}
