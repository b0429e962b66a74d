// A stand-in for Umeng share's UMShareAPI, holding only what the app calls: get(Context) and
// onActivityResult, which reports the share started by ShareAction.open to its callback:
// RESULT_OK as onResult, any other result as onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** Request code of the share activity started by ShareAction.open. */
    static final int REQUEST_CODE_SHARE = 0x5a1e;

    private static UMShareAPI instance;

    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;

    private UMShareAPI() {
    }

    /**
     * The context is not used here; one instance serves the whole process. In the library, get
     * keeps the context.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    synchronized void waitForResult(SHARE_MEDIA platform, UMShareListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE) {
            return;
        }
        SHARE_MEDIA platform;
        UMShareListener listener;
        synchronized (this) {
            platform = pendingPlatform;
            listener = pendingListener;
            pendingPlatform = null;
            pendingListener = null;
        }
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
