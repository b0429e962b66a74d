/*
 * Runs logcat once in dump mode and copies its whole output into a named file beside
 * LogFileWriter's files, handing any failure to Logger.e.
 */
package com.gavin.memedia.util.log;

import com.gavin.memedia.util.FileUtils;

import java.io.File;

/**
 * Dumps the current logcat buffer (what this process may read) into a file in the app's log
 * folder. Errors are only logged.
 */
public class LogcatWriter {
    private final String fileName;

    public LogcatWriter(String fileName) {
        this.fileName = fileName;
    }

    public void dump() {
        try {
            File dir = new File(LogFileWriter.LOG_DIR);
            dir.mkdirs();
            // "-d" prints the buffer and exits, so the stream ends and the copy returns.
            Process process = new ProcessBuilder("logcat", "-d", "-v", "time")
                    .redirectErrorStream(true).start();
            // The copy reads until the stream ends, which happens when logcat exits. waitFor then
            // only collects the exit, and an InterruptedException falls into the catch below.
            FileUtils.writeStreamToFile(process.getInputStream(), new File(dir, fileName));
            process.waitFor();
        } catch (Exception e) {
            Logger.e("dump logcat to " + fileName + " failed: " + e);
        }
    }
}
