/*
 * Appends text to a single named file under the shared log folder; callers use open, then write,
 * then close. Every IOException is caught and passed to Logger.e, and a null writer turns write
 * and close into no-ops.
 */
package com.gavin.memedia.util.log;

import com.gavin.memedia.util.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes text to one file in the app's log folder. Errors are only logged, so a caller such as
 * the crash handler never fails because of the file. write and close do nothing if open failed.
 */
public class LogFileWriter {
    /**
     * Shared with LogcatWriter. Computed once, like the folders in AppUtils.
     */
    static final String LOG_DIR = AppUtils.getStorageRoot() + "/Log";

    private final String fileName;
    private FileWriter writer;

    public LogFileWriter(String fileName) {
        this.fileName = fileName;
    }

    public void open() {
        try {
            File dir = new File(LOG_DIR);
            dir.mkdirs();
            // The true flag appends, so text from earlier runs under the same file name is kept
            // rather than overwritten.
            writer = new FileWriter(new File(dir, fileName), true);
        } catch (IOException e) {
            Logger.e("open log file " + fileName + " failed: " + e);
        }
    }

    public void write(String text) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(text);
            // Flushing after every write puts the text on disk at once, which matters when the
            // process may die right after.
            writer.flush();
        } catch (IOException e) {
            Logger.e("write log file " + fileName + " failed: " + e);
        }
    }

    public void close() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            Logger.e("close log file " + fileName + " failed: " + e);
        }
        // Cleared even if close threw, so a second close or a later write does nothing until open
        // runs again.
        writer = null;
    }
}
