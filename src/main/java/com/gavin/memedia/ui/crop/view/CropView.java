/*
 * Keeps one Matrix from bitmap pixels to view pixels, plus a cropRect hole that layoutImage
 * computes. layoutImage runs whenever the size, ratio, oval flag or image changes, and each run
 * resets the image to cover the hole at minScale. Panning and pinching change only the matrix, and
 * keepHoleCovered pushes the image back after each change. crop() maps the hole back through the
 * inverse matrix into bitmap pixels. Nothing responds to touch until setImageUri has decoded an
 * image.
 */
package com.gavin.memedia.ui.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.gavin.memedia.util.CommonUtils;

/**
 * Shows the image to crop under a dimmed layer with a hole of the crop aspect ratio. One finger
 * moves the image and two fingers scale it, between covering the hole and maxScaleMultiplier
 * times that; the image always covers the hole. crop() cuts out what the hole shows.
 */
public class CropView extends View {

    /**
     * Load result and scale changes of the image.
     */
    public interface CropViewListener {
        void onScaleChanged(float scale);

        void onRotationChanged(float angle);

        void onLoadComplete();

        void onLoadFailed(Exception error);
    }

    /**
     * Maps bitmap pixels to view pixels using only scale and translation, so MSCALE_X is the
     * current scale.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * With EVEN_ODD filling, the whole view rectangle plus the hole shape paints everything except
     * the hole.
     */
    private final Path dimmedPath = new Path();
    private final ScaleGestureDetector scaleDetector;

    private CropViewListener listener;
    private Bitmap bitmap;
    private float aspectRatio;
    private boolean ovalDimmedLayer;
    private float maxScaleMultiplier = 10.0F;
    /**
     * The scale at which the image just covers the hole; pinching stays between this and minScale
     * * maxScaleMultiplier.
     */
    private float minScale;
    /**
     * Last pointer position, used for the translate delta of each move.
     */
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the focus point between the fingers; postScale applies the limits.
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        dimmedPaint.setColor(0x8c000000);
        dimmedPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setCropViewListener(CropViewListener listener) {
        this.listener = listener;
    }

    /**
     * width / height of the hole; 0 takes the ratio of the image.
     */
    public void setTargetAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Changing the ratio refits the image from scratch, so the position and zoom reset.
        layoutImage();
    }

    public void setDimmedColor(int color) {
        dimmedPaint.setColor(color);
        invalidate();
    }

    public void setOvalDimmedLayer(boolean oval) {
        ovalDimmedLayer = oval;
        layoutImage();
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        // Does not change the current scale; only later pinches use it.
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    /**
     * Decodes the file behind the uri, sampled down so that no side needs more than
     * maxBitmapSize pixels, and reports the result to the listener.
     */
    public void setImageUri(Uri uri, int maxBitmapSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass reads outWidth and outHeight without decoding pixels.
        BitmapFactory.decodeFile(uri.getPath(), options);
        options.inSampleSize = CommonUtils.calculateInSampleSize(options, maxBitmapSize, maxBitmapSize);
        // Doubles the sample while a side is still too large. Example: a 4000 px side with a limit
        // of 1500 and a sample of 2 gives 2000, so the sample becomes 4, giving 1000.
        while (options.outWidth / options.inSampleSize > maxBitmapSize || options.outHeight / options.inSampleSize > maxBitmapSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The previous bitmap is replaced even when decoding fails, which leaves bitmap null:
        // touches are then ignored and crop returns null.
        bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        if (bitmap == null) {
            if (listener != null) {
                listener.onLoadFailed(new IllegalArgumentException("cannot decode " + uri));
            }
            return;
        }
        layoutImage();
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Centres the largest hole of the ratio in the view and fits the image to cover it.
     */
    private void layoutImage() {
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        // A non-positive aspectRatio uses the image's own ratio.
        float ratio = aspectRatio > 0 ? aspectRatio : (float) bitmap.getWidth() / bitmap.getHeight();
        // Tries the full width first, then the full height. Example: a 1080x1920 view with ratio 1
        // gives a 1080x1080 hole; ratio 0.5 would need 2160 px of height, so the hole becomes
        // 960x1920.
        float holeWidth = width;
        float holeHeight = width / ratio;
        if (holeHeight > height) {
            holeHeight = height;
            holeWidth = height * ratio;
        }
        cropRect.set((width - holeWidth) / 2, (height - holeHeight) / 2, (width + holeWidth) / 2, (height + holeHeight) / 2);
        dimmedPath.reset();
        dimmedPath.addRect(0, 0, width, height, Path.Direction.CW);
        if (ovalDimmedLayer) {
            dimmedPath.addOval(cropRect, Path.Direction.CW);
        } else {
            dimmedPath.addRect(cropRect, Path.Direction.CW);
        }
        // The larger of the two ratios makes both sides cover the hole: a 2000x1000 image in a
        // 1000x1000 hole gives max(0.5, 1.0) = 1.0, so it shows at 2000x1000.
        minScale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        imageMatrix.setScale(minScale, minScale);
        // Centres the scaled image on the hole, so the excess spills out equally on both sides.
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * minScale / 2,
                cropRect.centerY() - bitmap.getHeight() * minScale / 2);
        invalidate();
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void postScale(float factor, float px, float py) {
        float scale = getCurrentScale();
        // Limits the resulting scale. Example: with minScale 0.5 and multiplier 10, a scale of 4.8
        // times 1.5 is held to 5.0, an applied factor of about 1.04.
        float target = Math.max(minScale, Math.min(scale * factor, minScale * maxScaleMultiplier));
        // Applied as a ratio about the focus point, so the spot under the fingers stays in place.
        imageMatrix.postScale(target / scale, target / scale, px, py);
        keepHoleCovered();
        if (listener != null) {
            listener.onScaleChanged(target);
        }
    }

    /**
     * Moves the image back so that it covers the whole hole.
     */
    private void keepHoleCovered() {
        // The image bounds in view coordinates under the current matrix.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        // Each axis moves by just the gap. Since the scale never drops below minScale, the image
        // is at least as large as the hole, so at most one side per axis can show a gap.
        if (image.left > cropRect.left) {
            dx = cropRect.left - image.left;
        } else if (image.right < cropRect.right) {
            dx = cropRect.right - image.right;
        }
        if (image.top > cropRect.top) {
            dy = cropRect.top - image.top;
        } else if (image.bottom < cropRect.bottom) {
            dy = cropRect.bottom - image.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves outside a pinch pan the image; while two fingers are
                // down, the scale detector moves it.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepHoleCovered();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the image from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
        }
        // Every other event, including ACTION_DOWN, records the position, so the first move is
        // measured from where the finger went down.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, null);
            // Drawn after the bitmap, so the dim layer lies over the image everywhere except the
            // hole.
            canvas.drawPath(dimmedPath, dimmedPaint);
        }
    }

    /**
     * The part of the image inside the hole, scaled down to fit maxWidth x maxHeight when larger
     * (a value of 0 leaves that side free); null before an image is loaded.
     */
    public Bitmap crop(int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels.
        imageMatrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        // Rounding can reach a pixel past the bitmap, so the rectangle is clamped to its bounds.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
        float resize = 1.0F;
        if (maxWidth > 0 && width > maxWidth) {
            // The smaller factor wins, so both limits hold: 2000x1000 with a limit of 1000x1000
            // gives 0.5, producing 1000x500.
            resize = (float) maxWidth / width;
        }
        if (maxHeight > 0 && height > maxHeight) {
            resize = Math.min(resize, (float) maxHeight / height);
        }
        if (resize == 1.0F) {
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
        Matrix scale = new Matrix();
        scale.setScale(resize, resize);
        // The true flag turns on filtering for the downscale.
        return Bitmap.createBitmap(bitmap, left, top, width, height, scale, true);
    }
}
