/*
 * Writes a single id string to an app-private file. Each write replaces the previous content.
 */
package com.gavin.memedia.util;

import android.content.Context;

import com.gavin.memedia.util.log.Logger;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the client code the server assigned in a private file of the app, so it outlives the
 * process (AppApplication only holds it in memory).
 */
public class DeviceIdFileStore {
    private static final String FILE_NAME = "device_id";
    private static final String CHARSET = "UTF-8";

    private final Context context;

    public DeviceIdFileStore(Context context) {
        // Holding the application context lets the store outlive any activity without keeping one
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Replaces the stored id. A write error is only logged.
     */
    public void writeId(String id) {
        OutputStream out = null;
        try {
            // MODE_PRIVATE truncates an existing file, and only this app can read the file.
            out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            // Writes the UTF-8 bytes with no line end. A null id throws NullPointerException,
            // which the catch does not cover.
            out.write(id.getBytes(CHARSET));
        } catch (IOException e) {
            Logger.e("write device id failed: " + e);
        } finally {
            if (out != null) {
                try {
                    // An error on close is ignored.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
