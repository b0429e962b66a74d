// A stand-in for the older Umeng social SDK's SocializeConfig, holding only what the app calls:
// the lookup of the SSO handler for an activity result. This stand-in signs in to no platform,
// so no handler is ever registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private static final SocializeConfig config = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
