// A stand-in for the older Umeng social SDK's UMSsoHandler, holding only what the app calls: the
// hand-over of a platform sign-in's activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
