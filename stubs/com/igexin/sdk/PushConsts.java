// A stand-in for Getui's PushConsts: the command codes of the broadcasts the push SDK sends to the
// app's receiver, under the extra CMD_ACTION.
package com.igexin.sdk;

public class PushConsts {

    public static final String CMD_ACTION = "action";

    /** A pass-through message: extras "taskid", "messageid" and the byte[] "payload". */
    public static final int GET_MSG_DATA = 10001;

    /** The client id of this installation: extra "clientid". */
    public static final int GET_CLIENTID = 10002;
}
