package com.gavin.memedia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.gavin.memedia.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does: the MAIN/LAUNCHER Activity of the manifest, under
 * Robolectric with the app's own Application, after starting the stand-in server and pointing the
 * app at it; leaves a screenshot in target/screenshot.png.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) throws Exception {
        // The stand-in server first, on a free port of this machine; the app is pointed at it.
        StandInServer server = new StandInServer();
        System.setProperty("memedia.server", "http://127.0.0.1:" + server.start(0));
        // The property is already set here, before the test starts the app.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        // Exit code 0 only when every test passed; System.exit also ends the JVM while server or
        // pool threads are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Throws NullPointerException when the intent has no explicit component, and
        // ClassCastException when the class is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = classOf(launch);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Let the splash run its course for a few seconds, then follow the screens it opens.
        for (Intent next; ; activity = Robolectric.buildActivity(classOf(next), next).setup().get()) {
            // Each round moves the main-looper clock 100 ms and sleeps 20 ms of real time: 50
            // rounds give 5 s of app time and about 1 s for server answers to arrive.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An implicit intent names no class to build, so the walk stops and the current screen
            // is the one captured.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("opened " + next.getComponent().getClassName());
        }
        View decor = activity.getWindow().getDecorView();
        // Each side is raised to at least 1 because a Bitmap cannot have a zero width or height,
        // which a decor view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        // The parent is target, created when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + launcher.getName() + ", showing " + activity.getClass().getName() + ", screenshot: " + file.getAbsolutePath());
    }
}
