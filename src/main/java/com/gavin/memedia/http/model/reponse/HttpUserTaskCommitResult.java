/*
 * Holds a task commit's resultCode, with SUCCESS_CODE, zero, as the success value.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpUserTaskCommitResult extends MMResponse{
	
	public static final int SUCCESS_CODE = 0;

	public int resultCode;

}
