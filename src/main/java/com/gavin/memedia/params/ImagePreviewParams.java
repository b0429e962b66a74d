/*
 * The private constructor forces every instance through create; after that, the two values can
 * only be read through the getters.
 */
package com.gavin.memedia.params;

import java.util.ArrayList;

/**
 * The image URLs to preview and the position shown first.
 */
public class ImagePreviewParams implements Extra {
    private ArrayList<String> images;
    private int position;

    private ImagePreviewParams() {
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getImages. The position is not checked against the list size or for being negative.
     */
    public static ImagePreviewParams create(ArrayList<String> images, int position) {
        ImagePreviewParams params = new ImagePreviewParams();
        params.images = images;
        params.position = position;
        return params;
    }
}
