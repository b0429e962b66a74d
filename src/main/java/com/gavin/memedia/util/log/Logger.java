/*
 * Static DEBUG, INFO, WARN and ERROR entry points all funnel into write. write finds the first
 * stack frame outside Logger, uses it for a location prefix, and also takes the tag from that
 * frame's class when none is given. The aliases differ only in name and fixed message, and the
 * Throwable forms log Log.getStackTraceString output. No state is kept between calls, so every
 * call costs one stack walk.
 */
package com.gavin.memedia.util.log;

import android.util.Log;

/**
 * Static log helpers over android.util.Log. Without a tag argument, the tag is the simple name of
 * the calling class; every message is prefixed with the calling method and line, so the no-message
 * forms (debug(), trace(), ...) just mark that the caller was reached. The class is never
 * instantiated.
 *
 * Several names are kept for one level because callers use them all: debug/d/c/log/print/trace/
 * logEntry/logRequest write DEBUG, info/i INFO, warn/w WARN, and error/e/f/logError/exception/
 * printStackTrace/a write ERROR.
 */
public class Logger {
    /**
     * Used only when no caller frame can be found and no tag was passed.
     */
    private static final String DEFAULT_TAG = "MeMedia";

    private Logger() {
    }

    public static void debug() {
        write(Log.DEBUG, null, "");
    }

    public static void debug(String message) {
        write(Log.DEBUG, null, message);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void d() {
        write(Log.DEBUG, null, "");
    }

    public static void d(String message) {
        write(Log.DEBUG, null, message);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void c() {
        write(Log.DEBUG, null, "");
    }

    public static void c(String message) {
        write(Log.DEBUG, null, message);
    }

    public static void log(String message) {
        write(Log.DEBUG, null, message);
    }

    public static void print(String message) {
        write(Log.DEBUG, null, message);
    }

    public static void trace() {
        write(Log.DEBUG, null, "");
    }

    public static void trace(String message) {
        write(Log.DEBUG, null, message);
    }

    public static void logEntry() {
        // logEntry, logRequest and logError log a fixed word instead of a caller message, so the
        // line reads like "onCreate(MainActivity.java:42) entry".
        write(Log.DEBUG, null, "entry");
    }

    public static void logRequest() {
        write(Log.DEBUG, null, "request");
    }

    public static void info(String message) {
        write(Log.INFO, null, message);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void i(String message) {
        write(Log.INFO, null, message);
    }

    public static void warn(String message) {
        write(Log.WARN, null, message);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    public static void w(String message) {
        write(Log.WARN, null, message);
    }

    public static void error(String message) {
        write(Log.ERROR, null, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void error(Throwable throwable) {
        // Log.getStackTraceString turns the throwable, its frames and its causes into one
        // multi-line message.
        write(Log.ERROR, null, Log.getStackTraceString(throwable));
    }

    public static void e() {
        write(Log.ERROR, null, "");
    }

    public static void e(String message) {
        write(Log.ERROR, null, message);
    }

    public static void e(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void f(String message) {
        write(Log.ERROR, null, message);
    }

    public static void f(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void logError() {
        write(Log.ERROR, null, "error");
    }

    public static void exception(Throwable throwable) {
        write(Log.ERROR, null, Log.getStackTraceString(throwable));
    }

    public static void printStackTrace(Throwable throwable) {
        write(Log.ERROR, null, Log.getStackTraceString(throwable));
    }

    public static void a(Throwable throwable) {
        write(Log.ERROR, null, Log.getStackTraceString(throwable));
    }

    /**
     * A null tag is replaced by the caller's class name. The caller is the first stack frame
     * outside this class, so the depth does not depend on which overload was used.
     */
    private static void write(int priority, String tag, String message) {
        StackTraceElement caller = findCaller();
        String location = "";
        if (caller != null) {
            location = caller.getMethodName() + "(" + caller.getFileName() + ":"
                    + caller.getLineNumber() + ") ";
            if (tag == null) {
                String className = caller.getClassName();
                // lastIndexOf returns -1 for a class with no package, and the +1 then keeps the
                // whole name; a nested class keeps its Outer$Inner form.
                tag = className.substring(className.lastIndexOf('.') + 1);
            }
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        // Log.println takes the priority as a value, so this one call serves every level.
        Log.println(priority, tag, location + message);
    }

    private static StackTraceElement findCaller() {
        // The first frames are findCaller and write themselves. Skipping every Logger frame,
        // rather than a fixed count, stays right for every overload.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!Logger.class.getName().equals(element.getClassName())) {
                return element;
            }
        }
        // Reached only when every recorded frame belongs to Logger, for example if the VM records
        // an empty stack trace.
        return null;
    }
}
