/*
 * Bitmap helpers for saving as JPEG and for correcting orientation. readExifOrientation turns a
 * file's EXIF orientation tag into a RotationInfo. Its degrees and flipHorizontal values suit
 * resetBitmap or resetBitmapFromBytes, which build one matrix that mirrors horizontally first and
 * then rotates. Failures are logged and reported as false or null rather than thrown.
 */
package com.gavin.memedia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Creates the file if it is missing, then overwrites it with JPEG data at the given quality (0
     * to 100). Returns false on a null bitmap, a file that can't be created, or an IO error while
     * writing.
     */
    public static boolean saveBitmap(Bitmap bmp, String path, int quality) {
        if(null == bmp) {
            Logger.info("bitmap is null");
            return false;
        }
        File file = new File(path);
        if(!file.exists()) {
            try {
                if(!file.createNewFile()) {
                    Logger.info("create file fail:" + file.getAbsolutePath());
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("create file error:" + e.toString());
                return false;
            }
        }
        boolean retV = true;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.error("file not found:" + e.toString());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("flush error:" + e.toString());
            return false;
        }
        return retV;
    }

    public static Bitmap resetBitmapFromBytes(byte[] data, boolean flip, int degree) {
        Bitmap result;
        try {
            // postScale followed by postRotate means the mirror applies before the rotation; flip
            // false with degree 0 leaves an identity matrix.
            Matrix matrix = new Matrix();
            if(flip) {
                matrix.postScale(-1, 1);
                Logger.info("reset bitmap with flip horizontal...");
            }
            if(degree != 0) {
                matrix.postRotate(degree);
                Logger.info("reset bitmap with rotation...");
            }
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Filtering is on. When a new bitmap comes back, the decoded source is recycled
            // because nothing else holds it.
            result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if(result != bmp) {
                bmp.recycle();
            }
        } catch (OutOfMemoryError e) {
            Logger.info("resetBitmapWithExif encounter error with out of memory...");
            result = null;
        }
        return result;
    }

    /**
     * Applies the same transform as resetBitmapFromBytes to an existing bitmap. The input is
     * recycled whenever a new bitmap is returned, so callers must use only the result afterwards.
     * Returns null on out-of-memory.
     */
    public static Bitmap resetBitmap(Bitmap bmp, boolean flip, int degree) {
        Bitmap result;
        try {
            Matrix matrix = new Matrix();
            if(flip) {
                matrix.postScale(-1, 1);
                Logger.info("reset bitmap with flip horizontal...");
            }
            if(degree != 0) {
                matrix.postRotate(degree);
                Logger.info("reset bitmap with rotation...");
            }
            result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if(result != bmp) {
                bmp.recycle();
            }
        } catch (OutOfMemoryError e) {
            Logger.info("resetBitmapWithExif encounter error with out of memory...");
            result = null;
        }
        return result;
    }

    public static RotationInfo readExifOrientation(String fileName) {
        int degrees = 0;
        boolean flip = false;

        try {
            ExifInterface exif = new ExifInterface(fileName);
            // A missing tag reads as ORIENTATION_NORMAL, giving 0 degrees and no flip.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // rotation is applied after the horizontal flip
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degrees = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degrees = 270;
                    break;
            }

            // Mirrored orientations also set flip: TRANSPOSE yields 270 degrees plus flip,
            // FLIP_HORIZONTAL yields 0 degrees plus flip, and FLIP_VERTICAL becomes a flip
            // followed by 180.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    flip = true;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file falls through to 0 degrees and no flip.
            Logger.warn("Can't read EXIF tags from file: ", fileName);
        }
        return new RotationInfo(degrees, flip);
    }

    /**
     * Immutable pair handed from readExifOrientation to the reset methods.
     */
    public static class RotationInfo {
        public final int degrees;
        public final boolean flipHorizontal;

        public RotationInfo(int degrees, boolean flipHorizontal) {
            this.degrees = degrees;
            this.flipHorizontal = flipHorizontal;
        }
    }
}
