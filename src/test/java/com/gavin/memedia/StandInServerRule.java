package com.gavin.memedia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gavin.memedia.server.StandInServer;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in server on a free port of 127.0.0.1 and points the app at it; {@link #await}
 * runs the main looper, where loopj delivers its callbacks, until a condition holds.
 */
public class StandInServerRule extends ExternalResource {
    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Throwable {
        System.setProperty("memedia.server", "http://127.0.0.1:" + server.start(0));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("memedia.server");
    }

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
