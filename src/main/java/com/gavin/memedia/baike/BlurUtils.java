/*
 * blurBitmap picks the bitmap to write to and copies its pixels into an int array. It then runs
 * boxBlur three times, first across rows and then across columns, passing the data back and forth
 * between that array and a temp array of the same size. At the end it writes the result back into
 * the bitmap.
 */
package com.gavin.memedia.baike;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU with three box-blur passes in each direction, which comes close to a
 * Gaussian blur of the given radius.
 */
public class BlurUtils {

    private BlurUtils() {
    }

    /**
     * @param canReuseInBitmap true to write the result into the given (mutable) bitmap, false to
     *                         blur a copy
     * @return the blurred bitmap, or null when radius is below 1
     */
    public static Bitmap blurBitmap(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        // An immutable bitmap cannot take setPixels, so it is copied even when canReuseInBitmap is
        // set. The copy is always ARGB_8888 and mutable.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Three passes at a third of the radius each come close to the requested blur. Radius 10
        // uses 3 per pass (a window of 7), and radius 1 or 2 still uses 1.
        int passRadius = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, passRadius, true);
            boxBlur(temp, pixels, w, h, passRadius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, reading src and writing dst. Edge
     * pixels are repeated beyond the border.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[index(line, clamp(i, length), w, horizontal)];
                // The unsigned shift keeps alpha positive; a signed shift would make any alpha
                // above 127 negative.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Writes the average for i, then slides the window by dropping the pixel at i - r
                // and adding the one at i + r + 1. With r = 1 and blue values 0, 30, 60, the sums
                // run 30, 90, 150, giving 10, 30, 50.
                dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                int out = src[index(line, clamp(i - r, length), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
