// A stand-in for Getui's PushManager, holding only what the app calls. It has no push server:
// initialize() gives this installation a client id and broadcasts it to the app, and feedback is
// only logged. Its broadcasts have the action "com.igexin.sdk.action." + the app's package (the
// real SDK uses the app id from the manifest) and need the permission
// "getui.permission.GetuiService." + the app's package.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            // The id is a random UUID without dashes, kept in private preferences, so it stays the
            // same across launches until app data is cleared; the real SDK gets its client id from
            // Getui's server.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        String packageName = context.getPackageName();
        Intent intent = new Intent("com.igexin.sdk.action." + packageName);
        intent.setPackage(packageName);
        intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent, "getui.permission.GetuiService." + packageName);
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d(TAG, "feedback taskId:" + taskId + ",messageId:" + messageId + ",actionId:" + actionId);
        return true;
    }
}
