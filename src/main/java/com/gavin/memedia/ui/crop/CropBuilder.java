package com.gavin.memedia.ui.crop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gavin.memedia.CropAvatarActivity;

/**
 * Builder class to ease Intent setup.
 */
@SuppressWarnings("unused")
public class CropBuilder {

    /**
     * Default request code for the Activity and Fragment start overloads that take none.
     */
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    /**
     * These key strings are the contract between this Intent and whoever reads it. Renaming one
     * means that value is no longer found.
     */
    public static final String EXTRA_INPUT_URI = "com.gavin.memedia.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.gavin.memedia.OutputUri";
    public static final String EXTRA_CROP_ASPECT_RATIO = "com.gavin.memedia.CropAspectRatio";
    public static final String EXTRA_ERROR = "com.gavin.memedia.Error";

    private static final String BASE_PACKAGE = "com.gavin.memedia";

    /**
     * Same prefix as the literal keys above, built from BASE_PACKAGE.
     */
    public static final String EXTRA_ASPECT_RATIO_SET = BASE_PACKAGE + ".AspectRatioSet";
    public static final String EXTRA_ASPECT_RATIO_X = BASE_PACKAGE + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = BASE_PACKAGE + ".AspectRatioY";
    public static final String EXTRA_MAX_SIZE_SET = BASE_PACKAGE + ".MaxSizeSet";
    public static final String EXTRA_MAX_SIZE_X = BASE_PACKAGE + ".MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = BASE_PACKAGE + ".MaxSizeY";

    /**
     * One Intent is reused. Every getIntent call mutates and returns this same object, so its
     * extras accumulate across calls.
     */
    private Intent intent;
    private Bundle optionsBundle;

    public static CropBuilder of(@NonNull Uri source, @NonNull Uri destination) {
        return new CropBuilder(source, destination);
    }

    /**
     * @param source      Uri for image to crop
     * @param destination Uri for saving the cropped image
     */
    private CropBuilder(@NonNull Uri source, @NonNull Uri destination) {
    	this.intent = new Intent();
    	this.optionsBundle = new Bundle();
        optionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        optionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * Set an aspect ratio for crop bounds.
     *
     * @param x aspect ratio X
     * @param y aspect ratio Y
     */
    public CropBuilder withAspectRatio(float x, float y) {
        // The SET flag lets a reader tell "not set" apart from explicit values.
        optionsBundle.putBoolean(EXTRA_ASPECT_RATIO_SET, true);
        optionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        optionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * Set an aspect ratio for crop bounds that is equal to the original image ratio.
     */
    public CropBuilder withOriginalAspectRatio() {
        optionsBundle.putBoolean(EXTRA_ASPECT_RATIO_SET, true);
        // Zero on both axes stands for the source image's own ratio.
        optionsBundle.putInt(EXTRA_ASPECT_RATIO_X, 0);
        optionsBundle.putInt(EXTRA_ASPECT_RATIO_Y, 0);
        return this;
    }

    public CropBuilder withMaxResultSize(@IntRange(from = 100) int maxWidth, @IntRange(from = 100) int maxHeight) {
        optionsBundle.putBoolean(EXTRA_MAX_SIZE_SET, true);
        optionsBundle.putInt(EXTRA_MAX_SIZE_X, maxWidth);
        optionsBundle.putInt(EXTRA_MAX_SIZE_Y, maxHeight);
        return this;
    }

    /**
     * Set all the options at once
     */
    public CropBuilder withOptions(@NonNull Options options) {
        // Keys already present are overwritten by the options' values. Because Options exposes its
        // live bundle, it can carry any key, including ones set above.
        optionsBundle.putAll(options.getBundle());
        return this;
    }

    /**
     * Send the crop Intent from a Context
     *
     * @param context context to start the crop screen from
     */
    public void start(@NonNull Context context) {
    	// No result is delivered on this path.
    	context.startActivity(getIntent(context));
    }
    
    /**
     * Send the crop Intent from an Activity
     *
     * @param activity Activity to receive result
     */
    public void start(@NonNull Activity activity) {
    	start(activity, REQUEST_CROP);
    }

    /**
     * Send the crop Intent with a custom request code
     *
     * @param activity    Activity to receive result
     * @param requestCode requestCode for result
     */
    public void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * Send the crop Intent from a Fragment
     *
     * @param context  context
     * @param fragment Fragment to receive result
     */
    public void start(@NonNull Context context, @NonNull Fragment fragment) {
        start(context, fragment, REQUEST_CROP);
    }
    
    /**
     * Send the crop Intent from a v4 support Fragment
     *
     * @param context  context
     * @param fragment v4 support Fragment to receive result
     */
    public void start(@NonNull Context context, @NonNull android.support.v4.app.Fragment fragment) {
        start(context, fragment, REQUEST_CROP);
    }

    /**
     * Send the crop Intent from a Fragment with a custom request code
     *
     * @param context     context
     * @param fragment    Fragment to receive result
     * @param requestCode requestCode for result
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
        // The platform Fragment exists from API 11, hence @TargetApi(HONEYCOMB).
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    /**
     * Send the crop Intent from a v4 support Fragment with a custom request code
     *
     * @param context     context
     * @param fragment    v4 support Fragment to receive result
     * @param requestCode requestCode for result
     */
    public void start(@NonNull Context context, @NonNull android.support.v4.app.Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    /**
     * Get Intent to start {@link com.gavin.memedia.CropAvatarActivity}
     *
     * @return Intent for {@link com.gavin.memedia.CropAvatarActivity}
     */
    public Intent getIntent(@NonNull Context context) {
        // putExtras merges into the extras already on the reused Intent rather than replacing
        // them.
        intent.setClass(context, CropAvatarActivity.class);
        intent.putExtras(optionsBundle);
        return intent;
    }

    /**
     * Retrieve Uri from result of {@link com.gavin.memedia.CropAvatarActivity}
     *
     * @param intent getIntent() from onActivityResult() callback
     * @return Output Uri
     */
    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
		// Returns null when the extra is absent.
		return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Retrieve cropped image aspect ratio from result of {@link com.gavin.memedia.CropAvatarActivity}
     *
     * @param intent getIntent() from onActivityResult() callback
     * @return cropped image aspect ratio
     */
    public static float getCropAspectRatio(@NonNull Intent intent) {
        // Returns 0f when the result carries no ratio.
        return intent.getFloatExtra(EXTRA_CROP_ASPECT_RATIO, 0f);
    }

    /**
     * Retrieve error from result of {@link com.gavin.memedia.CropAvatarActivity}
     *
     * @param intent getIntent() from onActivityResult() callback
     * @return throwable if error occurred or null
     */
    @Nullable
    public static Throwable getError(@NonNull Intent intent) {
    	// Returns null when no error was put in the result.
    	return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Collects optional crop settings in one bundle, merged into the builder by withOptions.
     */
    public static class Options {

        public static final String COMPRESSION_FORMAT_NAME = "com.gavin.memedia.CompressionFormatName";
        public static final String COMPRESSION_QUALITY = "com.gavin.memedia.CompressionQuality";
        public static final String ALLOWED_GESTURES = "com.gavin.memedia.AllowedGestures";
        public static final String MAX_BITMAP_SIZE = "com.gavin.memedia.MaxBitmapSize";
        public static final String MAX_SCALE_MULTIPLIER = "com.gavin.memedia.MaxScaleMultiplier";
        public static final String IMAGE_TO_CROP_BOUNDS_ANIM_DURATION = "com.gavin.memedia.ImageToCropBoundsAnimDuration";
        public static final String DIMMED_LAYER_COLOR = "com.gavin.memedia.DimmedLayerColor";
        public static final String OVAL_DIMMED_LAYER = "com.gavin.memedia.OvalDimmedLayer";
        public static final String SHOW_CROP_FRAME = "com.gavin.memedia.ShowCropFrame";
        public static final String CROP_FRAME_COLOR = "com.gavin.memedia.CropFrameColor";
        public static final String CROP_FRAME_STROKE_WIDTH = "com.gavin.memedia.CropFrameStrokeWidth";
        public static final String SHOW_CROP_GRID = "com.gavin.memedia.ShowCropGrid";
        public static final String CROP_GRID_ROW_COUNT = "com.gavin.memedia.CropGridRowCount";
        public static final String CROP_GRID_COLUMN_COUNT = "com.gavin.memedia.CropGridColumnCount";
        public static final String CROP_GRID_COLOR = "com.gavin.memedia.CropGridColor";
        public static final String CROP_GRID_STROKE_WIDTH = "com.gavin.memedia.CropGridStrokeWidth";
        
        public static final String TOOLBAR_COLOR = "com.gavin.memedia.ToolbarColor";
        public static final String STATUS_BAR_COLOR = "com.gavin.memedia.StatusBarColor";
        public static final String ACTIVE_WIDGET_COLOR = "com.gavin.memedia.UcropColorWidgetActive";
        public static final String TOOLBAR_TITLE_COLOR = "com.gavin.memedia.UcropToolbarTitleColor";
        public static final String TOOLBAR_TITLE_TEXT = "com.gavin.memedia.UcropToolbarTitleText";
        public static final String LOGO_COLOR = "com.gavin.memedia.UcropLogoColor";

        private final Bundle bundle = new Bundle();

        @NonNull
        public Bundle getBundle() {
            // This is the live bundle, not a copy; changes made after withOptions do not reach the
            // builder, while changes made before it do.
            return bundle;
        }

        public void setCompressionFormat(@NonNull Bitmap.CompressFormat format) {
        	// Stored as the enum name string, e.g. "JPEG".
        	bundle.putString(COMPRESSION_FORMAT_NAME, format.name());
        }

        /**
         * Only a lower bound is annotated, and only lint checks it.
         */
        public void setCompressionQuality(@IntRange(from = 0) int compressQuality) {
            bundle.putInt(COMPRESSION_QUALITY, compressQuality);
        }

        /**
         * This method sets which states for rotate / scale / translate gestures are allowed by user.
         *
         * @param rotate    rotate state
         * @param scale     scale state
         * @param translate translate state
         */
        public void setAllowedGestures(int rotate, int scale, int translate) {
        	// The array order is fixed: index 0 rotate, 1 scale, 2 translate.
        	bundle.putIntArray(ALLOWED_GESTURES, new int[]{rotate, scale, translate});
        }

        /**
         * This method sets max size for both width and height of bitmap that will be used for cropping.
         *
         * @param bitmapMaxSize - max size for both width and height of bitmap.
         */
        public void setMaxBitmapSize(@IntRange(from = 100) int bitmapMaxSize) {
        	bundle.putInt(MAX_BITMAP_SIZE, bitmapMaxSize);
        }

        /**
         * This method sets max scale multiplier.
         */
        public void setMaxScaleMultiplier(@FloatRange(from = 1.0, fromInclusive = false) float maxScaleMultiplier) {
        	// The annotation requires a value strictly above 1.0; it is not enforced at runtime.
        	bundle.putFloat(MAX_SCALE_MULTIPLIER, maxScaleMultiplier);
        }

        /**
         * This method sets animation duration for image to wrap the cropping bounds.
         */
        public void setImageToCropBoundsAnimDuration(@IntRange(from = 100) int imageToCropBoundsAnimDuration) {
        	bundle.putInt(IMAGE_TO_CROP_BOUNDS_ANIM_DURATION, imageToCropBoundsAnimDuration);
        }

        /**
         * This method sets the color of the dimmed layer.
         */
        public void setDimmedLayerColor(@ColorInt int color) {
        	bundle.putInt(DIMMED_LAYER_COLOR, color);
        }

        /**
         * This method allows you to make a dimmed layer oval/circular if you need to.
         */
        public void setOvalDimmedLayer(boolean isOval) {
        	bundle.putBoolean(OVAL_DIMMED_LAYER, isOval);
        }

        /**
         * This method sets whether crop frame should be shown or not.
         */
        public void setShowCropFrame(boolean show) {
        	bundle.putBoolean(SHOW_CROP_FRAME, show);
        }

        /**
         * This method sets crop frame color.
         */
        public void setCropFrameColor(@ColorInt int color) {
        	bundle.putInt(CROP_FRAME_COLOR, color);
        }

        /**
         * This method sets crop frame width (in pixels).
         */
        public void setCropFrameStrokeWidth(@IntRange(from = 0) int width) {
        	bundle.putInt(CROP_FRAME_STROKE_WIDTH, width);
        }

        /**
         * This method sets whether crop grid (guidelines) should be shown or not.
         */
        public void setShowCropGrid(boolean showCropGrid) {
        	bundle.putBoolean(SHOW_CROP_GRID, showCropGrid);
        }

        /**
         * This method sets crop grid rows count.
         */
        public void setCropGridRowCount(@IntRange(from = 0) int count) {
        	bundle.putInt(CROP_GRID_ROW_COUNT, count);
        }

        /**
         * This method sets crop grid columns count.
         */
        public void setCropGridColumnCount(@IntRange(from = 0) int count) {
        	bundle.putInt(CROP_GRID_COLUMN_COUNT, count);
        }

        /**
         * This method sets crop grid color.
         */
        public void setCropGridColor(@ColorInt int color) {
        	bundle.putInt(CROP_GRID_COLOR, color);
        }

        /**
         * This method sets crop grid width (in pixels).
         */
        public void setCropGridStrokeWidth(@IntRange(from = 0) int width) {
        	bundle.putInt(CROP_GRID_STROKE_WIDTH, width);
        }

        /**
         * This method sets toolbar color.
         */
        public void setToolbarColor(@ColorInt int color) {
        	bundle.putInt(TOOLBAR_COLOR, color);
        }

        /**
         * This method sets color of status bar.
         */
        public void setStatusBarColor(@ColorInt int color) {
        	bundle.putInt(STATUS_BAR_COLOR, color);
        }

        /**
         * This method sets color of active widgets.
         */
        public void setActiveWidgetColor(@ColorInt int color) {
        	bundle.putInt(ACTIVE_WIDGET_COLOR, color);
        }

        /**
         * This method sets color of toolbar title text.
         */
        public void setToolbarTitleColor(@ColorInt int color) {
        	bundle.putInt(TOOLBAR_TITLE_COLOR, color);
        }

        /**
         * This method sets toolbar title text.
         */
        public void setToolbarTitleText(@Nullable String title) {
        	// A null title is stored as a null entry under the key.
        	bundle.putString(TOOLBAR_TITLE_TEXT, title);
        }
        
        public void setLogoColor(@ColorInt int color){
            bundle.putInt(LOGO_COLOR, color);
        }
    }

}
