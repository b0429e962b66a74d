package com.gavin.memedia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gavin.memedia.R;
import com.gavin.memedia.params.Navigator;

public class UrlOpener {
    public static final int TYPE_INTERNAL = 0;
    public static final int TYPE_EXTERNAL = 1;

    private static String HTTP_PREFIX = "http://";

    public static void openUrl(Context context, String url) {
        openUrlWithType(context, url, TYPE_EXTERNAL, 0, false);
    }

    public static void openInternalUrl(Context context, String url, int bridgeMode, boolean
            hasMask) {
        openUrlWithType(context, url, TYPE_INTERNAL, bridgeMode, hasMask);
    }

    private static void openUrlWithType(Context context, String url,
                                 int type, int bridgeMode, boolean hasMask) {
        if(!TextUtils.isEmpty(url)) {
            String finalUrl = url;
            if (!url.startsWith(HTTP_PREFIX) && !url.startsWith("https://")) {
                finalUrl = HTTP_PREFIX + url;
            }
            // A type other than the two constants opens nothing.
            switch (type) {
                case TYPE_INTERNAL:
                    Navigator.getNavigator(context).openWebView(context, finalUrl, bridgeMode,
                            hasMask, false);
                    break;
                case TYPE_EXTERNAL:
                    Uri uri = Uri.parse(finalUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets this start an activity even when the given context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can handle the intent, startActivity throws and the user sees a
                    // short toast instead.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showShortToast(context, R.string.browser_cannot_find);
                    }
                    break;
            }
        }
    }
}
