/*
 * Drives the app's push receiver the way the Getui SDK delivers messages. Each test broadcasts a
 * payload intent, runs the main looper so the receiver finishes, then checks the notifications
 * posted to NotificationManager and the feedback lines logged under the PushManager tag.
 * pushNotification wraps a notification body in a messageType 1 payload and requires exactly one
 * notification to appear. feedbackSent matches the fixed task and message ids that push always
 * sends. The image test polls instead of idling once, because its picture is fetched over HTTP
 * from the memedia.server address before the notification is posted.
 */
package com.gavin.memedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.gavin.memedia.push.PushConstants;
import com.gavin.memedia.push.PushMessageReceiver;
import com.gavin.memedia.util.PreferencesHelper;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Push payloads broadcast to the app's receiver, as the Getui SDK hands them over. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Every test runs inside this rule; the image test builds its picture address from the
     * memedia.server system property.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The broadcast is limited to the app's own package, so only the app's receiver gets it. The
     * payload goes as UTF-8 bytes so non-ASCII titles survive decoding. The ids are fixed at
     * task-1 and msg-1, the pair feedbackSent looks for.
     */
    private void push(String payload) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_PUSH).setPackage(app.getPackageName())
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA).putExtra("taskid", "task-1")
                .putExtra("messageid", "msg-1").putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // Robolectric queues broadcast delivery on the main looper; without idling, the receiver
        // has not run yet when the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification pushNotification(String body) {
        // The header's messageType 1 marks a payload that is shown; the caller supplies only the
        // fields inside the notification object.
        push("{\"header\":{\"messageType\":1},\"notification\":{" + body + "}}");
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one is required, so both a missing notification and a duplicate post for one
        // push fail here.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** The feedback the SDK stand-in was asked to send (it logs each one under its tag). */
    private static boolean feedbackSent(int actionId) {
        // Scans every log line under the tag and returns true on the first exact match, e.g.
        // "feedback taskId:task-1,messageId:msg-1,actionId:" followed by the displayed code.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushManager")) {
            if (item.msg.equals("feedback taskId:task-1,messageId:msg-1,actionId:" + actionId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payloadBecomesNotificationAndSendsFeedback() {
        Notification n = pushNotification("\"messageTitle\":\"新活动\",\"messageContent\":\"快来看看\",\"localPage\":1");
        assertEquals("新活动", shadowOf(n).getContentTitle().toString());
        assertEquals("快来看看", shadowOf(n).getContentText().toString());
        assertTrue(feedbackSent(PushConstants.FeedbackCodes.FEEDBACK_DISPLAYED));
    }

    @Test
    public void clickOpensTheLocalPageAndDeleteReports() throws Exception {
        Notification n = pushNotification("\"messageTitle\":\"t\",\"messageContent\":\"c\",\"localPage\":1");
        // Sending the content intent and idling records the activity the click starts, so
        // getNextStartedActivity can read it.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RewardMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feedbackSent(PushConstants.FeedbackCodes.FEEDBACK_CLICKED));

        // The delete intent, sent after the click, must report its own feedback code separately
        // from the click.
        n.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedbackSent(PushConstants.FeedbackCodes.FEEDBACK_DELETED));
    }

    @Test
    public void clickWithContentUrlOpensItInTheBrowser() throws Exception {
        pushNotification("\"messageTitle\":\"t\",\"messageContent\":\"c\",\"localPage\":1,\"contentUrl\":\"example.com/a\"")
                .contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://example.com/a"), opened.getData());
    }

    @Test
    public void imagePayloadIsShownWithItsPicture() throws Exception {
        push("{\"header\":{\"messageType\":1},\"notification\":{\"messageTitle\":\"图\",\"messageContent\":\"c\","
                + "\"imageUrl\":\"" + System.getProperty("memedia.server") + "/media/image/channel-1.png\"}}");
        // The notification waits for the picture download, so a single looper idle is not enough;
        // await polls until something is posted.
        StandInServerRule.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // A non-null EXTRA_PICTURE means the downloaded bitmap was attached as the big picture.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(feedbackSent(PushConstants.FeedbackCodes.FEEDBACK_DISPLAYED));
    }

    @Test
    public void receiptPayloadOnlySendsFeedbackAndBadPayloadIsDropped() {
        // A messageType 0 receipt only sends the received feedback and posts nothing.
        push("{\"header\":{\"messageType\":0}}");
        assertTrue(feedbackSent(PushConstants.FeedbackCodes.FEEDBACK_RECEIVED));
        // Neither unparseable text nor a payload without a header may throw or post; the
        // empty-list assertion covers all three pushes.
        push("not json");
        push("{\"notification\":{}}");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void clientIdFromTheSdkIsStored() {
        // Idling lets the SDK's client-id callback run; the "" default makes a missing id read as
        // empty.
        PushManager.getInstance().initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferencesHelper.getValue(app, PushConstants.KEY_PUSH_CID, "").isEmpty());
    }
}
