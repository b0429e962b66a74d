/*
 * Part of the stand-in of the app's server for local runs and tests: the downloads under
 * /media/ (pictures, videos, H5 packages, equipment animations, the APK, uploaded topic pictures
 * and avatars). Files nobody uploaded are made on first request from their path and then kept,
 * so every length is exact; a Range request is answered with 206, Content-Range and
 * Content-Length. The videos are placeholder bytes with an MP4 header, not playable video.
 */
package com.gavin.memedia.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MediaFiles {

    private final StandInServer server;
    private final Map<String, byte[]> files = new HashMap<>();

    MediaFiles(StandInServer server) {
        this.server = server;
    }

    void put(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    void serve(HttpExchange ex, String path) throws IOException {
        byte[] body = files.get(path);
        if (body == null) {
            body = make(path);
            if (body == null) {
                StandInServer.send(ex, 404, "text/plain", "no such file");
                return;
            }
            files.put(path, body);
        }
        int length = body.length;
        int from = 0;
        int to = length - 1;
        int status = 200;
        ex.getResponseHeaders().set("Content-Type", type(path));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 0) {
            String spec = range.substring(6).split(",")[0].trim();
            String first = spec.substring(0, spec.indexOf('-')).trim();
            String last = spec.substring(spec.indexOf('-') + 1).trim();
            if (first.isEmpty()) {
                from = Math.max(0, length - Integer.parseInt(last));
            } else {
                from = Integer.parseInt(first);
                to = last.isEmpty() ? to : Math.min(to, Integer.parseInt(last));
            }
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        OutputStream out = ex.getResponseBody();
        out.write(body, from, to - from + 1);
        out.close();
    }

    static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            case "zip":
                return "application/zip";
            case "apk":
                return "application/vnd.android.package-archive";
            case "wav":
                return "audio/wav";
            default:
                return "application/octet-stream";
        }
    }

    /** Makes the file a path names: a picture, a video, an H5 package, an animation or the APK. */
    byte[] make(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        Map<String, byte[]> entries = new TreeMap<>();
        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
                return image(name, 320, 180, ext.equals("png") ? "png" : "jpg");
            case "mp4":
                return video();
            case "wav":
                return tone();
            case "apk":
                entries.put("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nCreated-By: stand-in server\n"
                        .getBytes(StandardCharsets.UTF_8));
                return zip(entries);
            case "zip":
                if (path.startsWith("/media/equipment/")) {
                    for (int frame = 1; frame <= 4; frame++) {
                        entries.put(String.format("%02d.png", frame), image(name + frame, 96, 96, "png"));
                    }
                    entries.put("sound.wav", tone());
                } else {
                    entries.put("index.html", baikePage(name.replaceAll("\\D", "")).getBytes(StandardCharsets.UTF_8));
                }
                return zip(entries);
            default:
                return null;
        }
    }

    /** A picture in a colour of its own name, striped so it is not plain. */
    static byte[] image(String seed, int width, int height, String format) throws IOException {
        int color = seed.hashCode() & 0xffffff;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, ((x + y) / 16) % 2 == 0 ? color : color ^ 0x202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** 64 KiB with an MP4 file-type box in front; the rest is an empty media data box. */
    static byte[] video() {
        byte[] bytes = new byte[64 * 1024];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, bytes, 0, ftyp.length);
        int mdat = bytes.length - ftyp.length;
        byte[] box = {(byte) (mdat >>> 24), (byte) (mdat >>> 16), (byte) (mdat >>> 8), (byte) mdat, 'm', 'd', 'a', 't'};
        System.arraycopy(box, 0, bytes, ftyp.length, box.length);
        return bytes;
    }

    /** A short 8-bit mono beep as a WAV file. */
    static byte[] tone() {
        int rate = 8000;
        int samples = rate / 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(out, 36 + samples, 4);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 880 * i / rate)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }

    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            zip.putNextEntry(new ZipEntry(e.getKey()));
            zip.write(e.getValue());
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** The H5 package's index.html for a video: its name, text and points, using the nativeInterface bridge. */
    String baikePage(String deliveryKey) {
        JsonObject d = deliveryKey.isEmpty() ? null : server.delivery(Long.parseLong(deliveryKey));
        StringBuilder body = new StringBuilder();
        String script = "";
        if (d != null) {
            body.append("<h3>").append(TopicPages.esc(StandInServer.str(d, "adName"))).append("</h3><p>")
                    .append(TopicPages.esc(StandInServer.str(d, "adDescription"))).append("</p>");
            if (d.has("baikeRules") && d.getAsJsonObject("baikeRules").has("points")) {
                script = "window.onload=function(){if(window.nativeInterface){";
                for (com.google.gson.JsonElement p : d.getAsJsonObject("baikeRules").getAsJsonArray("points")) {
                    long index = StandInServer.num(p.getAsJsonObject(), "index");
                    body.append("<p id=\"p").append(index).append("\">").append("百科 ").append(index).append("</p>");
                    script += "nativeInterface.pointExpose('" + index + "');";
                }
                script += "}};";
            }
        }
        return TopicPages.html("百科", body.toString(), script);
    }
}
