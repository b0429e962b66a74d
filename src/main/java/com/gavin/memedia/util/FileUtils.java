/*
 * Provides recursive delete and stream copy on top of java.io.File. deletePath walks depth-first,
 * so each directory is emptied before its own delete. clearDirectory uses it on each entry and
 * then recreates the folder. writeStreamToFile prepares the parent folder and takes ownership of
 * the stream it is given.
 */
package com.gavin.memedia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers. The class is never instantiated.
 */
public class FileUtils {
    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtils() {
    }

    /**
     * Deletes everything inside dirPath and makes sure the directory itself exists afterwards.
     */
    public static void clearDirectory(String dirPath) {
        File dir = new File(dirPath);
        // listFiles gives null for a missing path or a plain file, so nothing is deleted and the
        // mkdirs below creates the folder.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deletePath(file);
            }
        }
        // The result of mkdirs is ignored.
        dir.mkdirs();
    }

    /**
     * True if dirPath is a directory holding at least one entry. Nothing is changed.
     */
    public static boolean hasFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // A missing path, a plain file and an empty directory all give false.
        return files != null && files.length > 0;
    }

    /**
     * Copies the whole stream into target, replacing its content, and closes both streams.
     * Missing parent directories are created.
     */
    public static void writeStreamToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            // mkdirs returns false for a parent that already exists, which is why its result is
            // ignored.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing target, so old content never survives.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            // Both streams are closed even when a read or write throws, out first and then in.
            out.close();
            in.close();
        }
    }

    /**
     * Deletes a file, or a directory with everything below it.
     */
    public static void deletePath(File path) {
        // A plain file gives null children, which ends the recursion. The result of delete is
        // ignored, so an entry that cannot be removed stays silently.
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) {
                deletePath(child);
            }
        }
        path.delete();
    }
}
