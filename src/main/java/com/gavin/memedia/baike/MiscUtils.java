/*
 * The helpers share no state. The only link between them is that decodePoints yields the corner
 * array that checkPointInPolygon tests a touch against.
 */
package com.gavin.memedia.baike;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers of the baike (video info point) screens: H5 package unzip, rule colours, point
 * shapes and bitmap scaling.
 */
public class MiscUtils {

    private MiscUtils() {
    }

    /**
     * Unpacks the zip read from stream into destDir, keeping the entries' folders. The stream is
     * left open for the caller to close.
     */
    public static void unzip(InputStream stream, String destDir) throws IOException {
        File root = new File(destDir);
        // The trailing separator makes the prefix test exact: with destDir /a/b, an entry that
        // resolves to /a/bc does not count as inside.
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(stream);
        byte[] buffer = new byte[8 * 1024];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File target = new File(root, entry.getName());
            // An entry whose resolved path, after ".." parts and links, leaves destDir stops the
            // unzip with an IOException. Files already written stay on disk.
            if (!target.getCanonicalPath().startsWith(rootPath)) {
                throw new IOException("zip entry outside target dir: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            // A zip may list a file without a separate entry for its folder, so the parent folders
            // are made here too.
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                int count;
                while ((count = zis.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        }
    }

    /**
     * Parses the rule's h5Color: comma-separated values, each "#RRGGBB"/"#AARRGGBB" or a plain
     * hexadecimal number. Returns null for a missing or malformed value or fewer than three entries.
     */
    public static int[] parseColors(String h5Color) {
        if (h5Color == null) {
            return null;
        }
        String[] parts = h5Color.split(",");
        // Fewer than three parts counts as malformed, so "FF0000,00FF00" gives null.
        if (parts.length < 3) {
            return null;
        }
        int[] colors = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i].trim();
                // Long.parseLong lets eight-digit values with a high alpha parse: "FFFF0000" is
                // 4294901760, which the int cast turns into 0xFFFF0000. A six-digit "FF0000" keeps
                // alpha 0. The catch also covers Color.parseColor rejecting an unknown form.
                colors[i] = part.startsWith("#") ? Color.parseColor(part) : (int) Long.parseLong(part, 16);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return colors;
    }

    /**
     * Reads the integers of a point's shape ("191,499,  368,515,  507,390,  331,366") in pairs as
     * the polygon's corners; any text between the numbers is skipped. Two points (a rectangle's
     * top-left and bottom-right) give that rectangle's four corners.
     */
    public static Point[] decodePoints(String shape) {
        List<Integer> numbers = new ArrayList<>();
        if (shape != null) {
            // Parts keep their minus signs, so negative numbers survive. Text like "3-4" reaches
            // parseInt whole, though, and throws NumberFormatException to the caller.
            for (String part : shape.split("[^0-9-]+")) {
                if (part.length() > 0 && !part.equals("-")) {
                    numbers.add(Integer.parseInt(part));
                }
            }
        }
        // Exactly four numbers always count as a rectangle: "10,20,30,40" gives (10,20), (30,20),
        // (30,40), (10,40). With an odd count, the last number is dropped.
        if (numbers.size() == 4) {
            return new Point[]{new Point(numbers.get(0), numbers.get(1)), new Point(numbers.get(2), numbers.get(1)),
                    new Point(numbers.get(2), numbers.get(3)), new Point(numbers.get(0), numbers.get(3))};
        }
        Point[] points = new Point[numbers.size() / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(numbers.get(2 * i), numbers.get(2 * i + 1));
        }
        return points;
    }

    /**
     * @return 0 when (x, y) lies inside the polygon, 1 on its border, 2 outside (also for a
     * polygon of fewer than three corners)
     */
    public static int checkPointInPolygon(Point[] polygon, float x, float y) {
        if (polygon == null || polygon.length < 3) {
            return 2;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            float xi = polygon[i].x, yi = polygon[i].y, xj = polygon[j].x, yj = polygon[j].y;
            // cross is zero when the point lies on the line through the edge; the box test then
            // limits this to the edge itself.
            float cross = (xj - xi) * (y - yi) - (yj - yi) * (x - xi);
            if (cross == 0 && x >= Math.min(xi, xj) && x <= Math.max(xi, xj)
                    && y >= Math.min(yi, yj) && y <= Math.max(yi, yj)) {
                return 1;
            }
            // Ray casting: the loop counts the edges crossed by a ray running right from the
            // point. The straddle test also guarantees yj != yi, so the division never divides by
            // zero. For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge
            // at x = 10 is crossed, so the result is 0.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside ? 0 : 2;
    }

    /**
     * A new bitmap of the given scale of the source (at least 1 x 1 pixel).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // A 300 x 200 bitmap at scale 0.5 gives 150 x 100. At 0.001 both sides round to 0 and are
        // raised to 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
