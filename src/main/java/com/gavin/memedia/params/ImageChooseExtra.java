/*
 * Serializable payload for the image chooser holding the requested width and height as ints. The
 * setters are private, so the values are fixed by of(), which Navigator.openImageChooser calls
 * with its own width and height arguments.
 */
package com.gavin.memedia.params;

public class ImageChooseExtra implements Extra {

    public static final String KEY = "image_choose_extra";
    private int width;
    private int height;

    private ImageChooseExtra() {
    }
    public int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    public static ImageChooseExtra of(int width, int height) {
        ImageChooseExtra extra = new ImageChooseExtra();
        extra.setWidth(width);
        extra.setHeight(height);
        return extra;
    }
}
