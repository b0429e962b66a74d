package com.gavin.memedia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.gavin.memedia.http.MMHttpClient;
import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.UserLevelManager;
import com.gavin.memedia.http.UserTaskManager;
import com.gavin.memedia.push.notification.NotificationFactory;
import com.gavin.memedia.server.StandInServer;
import com.gavin.memedia.util.EventTracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server on a free port of 127.0.0.1 and points the app at it; {@link #await}
 * runs the main looper, where loopj delivers its callbacks, until a condition holds. Each test is a
 * new process for the app: the process-wide singletons that keep an earlier test's Application and
 * receivers are dropped first, and the device gets its ANDROID_ID.
 */
public class StandInServerRule extends ExternalResource {
    public final StandInServer server = new StandInServer();
    /**
     * Set by before(); after() shuts down this client's thread pool, so after() relies on before()
     * having run.
     */
    private AsyncHttpClient client;

    @Override
    protected void before() throws Throwable {
        // A device has an ANDROID_ID (the client id, and the key of a logged-out user's assets);
        // Robolectric's is null.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Nulling the static field drops the instance kept from an earlier test; a field that does
        // not exist fails setup with NoSuchFieldException.
        clear(LocalBroadcastManager.class, "mInstance");
        for (Class<?> c : new Class<?>[]{SystemMessageManager.class, UserLevelManager.class,
                UserEquipmentManager.class, UserActionReporter.class, UserAssetManager.class, UserTaskManager.class,
                EventTracker.class, NotificationFactory.class}) {
            clear(c, "instance");
        }
        // The HTTP client too, so no connection of an earlier test is reused.
        client = newHttpClient();
        // start(0) lets the system pick a free port and returns it; the property is set last, once
        // the server is up.
        System.setProperty("memedia.server", "http://127.0.0.1:" + server.start(0));
    }

    @Override
    protected void after() {
        // No answer of this test may land on the main looper of the next one.
        client.getThreadPool().shutdownNow();
        try {
            client.getThreadPool().awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
        System.clearProperty("memedia.server");
        try {
            newHttpClient(); // for the tests that run without this rule
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives MMHttpClient a new shared client, as it makes it, but for one thing: loopj 1.4.9 runs all
     * requests of a client in one HttpContext, where a request may take up the connection of another
     * running at the same time ("Connection has been shut down"). Here each request has a context of
     * its own over the shared one, so such a race of the library does not fail a test at random.
     */
    private static AsyncHttpClient newHttpClient() throws ReflectiveOperationException {
        AsyncHttpClient client = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                // The wrapping context keeps the attributes a request sets to itself, while it
                // still reads those of the shared context below it.
                return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
        // Allows redirects, relative redirects and circular redirects.
        client.setEnableRedirects(true, true, true);
        Field field = MMHttpClient.class.getDeclaredField("asyncClient");
        field.setAccessible(true);
        // asyncClient is static, so the target object is null; this replaces the client held
        // there.
        field.set(null, client);
        return client;
    }

    /**
     * Sets a static field to null. The type must declare the field itself, because
     * getDeclaredField does not search superclasses.
     */
    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Polls for up to 10 s of wall-clock time. Each round checks the condition first, so a
     * condition that already holds returns without idling. Otherwise it runs the main-looper work
     * that is due and sleeps 20 ms so that background requests can progress. An exception from the
     * condition ends the wait and reaches the test.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
