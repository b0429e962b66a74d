/*
 * Filters broadcasts by action and then branches on the push SDK's command code. Message data is
 * decoded as UTF-8 text and forwarded with its task and message ids. A client id is saved to
 * preferences. Any other command is ignored.
 */
package com.gavin.memedia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.log.Logger;
import com.igexin.sdk.PushConsts;

import java.nio.charset.Charset;

/**
 * Receives the Getui push broadcasts: stores the client id under KEY_PUSH_CID (read by
 * PushMessageApi) and hands each pass-through payload to PushMessageHandler.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    /**
     * The action the push SDK broadcasts to this app; it ends with the app's package name, as
     * PermissionConstants.GetuiPermission.permission does.
     */
    public static final String ACTION_PUSH = "com.igexin.sdk.action.com.gavin.memedia";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast with another action or without extras is dropped before the bundle is read,
        // so getInt never runs on a null bundle.
        if (!ACTION_PUSH.equals(intent.getAction()) || bundle == null) {
            return;
        }
        // Command codes other than the two cases fall through the switch and do nothing.
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                // A message without a payload is dropped. A present payload is passed on even if
                // taskid or messageid is missing, in which case they arrive as null.
                if (payload != null) {
                    PushMessageHandler.onPushMessage(context, bundle.getString("taskid"),
                            bundle.getString("messageid"), new String(payload, Charset.forName("UTF-8")));
                }
                break;
            case PushConsts.GET_CLIENTID:
                String clientId = bundle.getString("clientid");
                Logger.debug("clientId:" + clientId);
                // A null client id leaves any previously stored id untouched.
                if (clientId != null) {
                    PreferencesHelper.putValue(context, PushConstants.KEY_PUSH_CID, clientId);
                }
                break;
        }
    }
}
