/*
 * Process-wide uncaught-exception hook that records a crash before the previous handler runs. init
 * installs the singleton as the default handler and remembers the one it replaced. On a crash, the
 * stack trace and its causes go to the log, a timestamped text file and a logcat dump, and then
 * the replaced handler receives the same exception.
 */
package com.gavin.memedia.util.log;

import android.app.Application;

import com.gavin.memedia.util.CommonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Application application;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // The previous handler is saved before being replaced, so the crash still reaches it
        // afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(thread, ex);

        // With no earlier handler installed, recording the crash is the only handling it gets.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Thread thread, Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        // in case of we get cause throwable, also write it out
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        String result = sw.toString();
        pw.close();
        Logger.e(TAG, result);
        // Both files share one timestamp, so the stack-trace file and the logcat dump of one crash
        // can be paired.
        String timestamp = CommonUtils.getFileTimestamp();
        LogFileWriter logFileWriter = new LogFileWriter("log_" + timestamp + ".txt");
        logFileWriter.open();
        logFileWriter.write(result);
        logFileWriter.close();

        new LogcatWriter("logcat_" + timestamp + ".txt").dump();
        return true;
    }

}
