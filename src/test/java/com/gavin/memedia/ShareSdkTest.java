/*
 * Checks that ShareHelper's URL share starts the share app's activity through UMShareAPI and
 * reports the platform to the ShareResultListener once the activity result is passed back. The
 * callback stores the platform in shared, which stays null when nothing is reported. Whether a
 * share app exists depends on the resolve entries registered on the shadow package manager; with
 * none registered, no activity is started.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.share.ShareResultListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A share opened through ShareHelper reports its result to the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class ShareSdkTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own host activity and a null
     * shared.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private SHARE_MEDIA shared;

    /**
     * Records only the last platform reported; a second report would overwrite the first.
     */
    private final ShareResultListener callback = new ShareResultListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shared = platform;
        }
    };

    private void open() {
        ShareHelper.createUrlShare(host, "http://127.0.0.1/share/1", "http://127.0.0.1/a.png", "标题", "内容")
                .setCallback(callback).open();
    }

    @Test
    public void shareToWeChatReportsItsResult() {
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ShareActivity";
        // One entry makes the package show as installed; the ACTION_SEND text/plain entry lets the
        // send intent resolve to it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent().setPackage("com.tencent.mm"), weChat);
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain"), weChat);
        open();

        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", sent.intent.getPackage());
        // The share text has to carry the shared URL.
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/share/1"));
        // the screens hand their activity result to UMShareAPI, as RewardDetailActivity does
        UMShareAPI.get(host).onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
        assertEquals(SHARE_MEDIA.WEIXIN, shared);
    }

    @Test
    public void withoutShareAppsNothingIsGranted() {
        open();
        // With nothing resolvable, no activity is started and the callback is never called.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertNull(shared);
    }
}
