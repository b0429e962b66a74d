/*
 * Runs a crop screen set up entirely by intent extras from CropBuilder. onCreate wires the three
 * buttons and reads the output uri, the optional maximum size, the compression format and quality,
 * the aspect ratio and the display options into fields and the CropView. It then loads the input
 * image; if the input or output uri is missing, it shows an error and closes. cropAndSave crops
 * within the maximum size, writes the bitmap through the content resolver and broadcasts the file
 * path locally. The CropResultListener subclasses are the receiving side, registered with
 * createIntentFilter.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.gavin.memedia.ui.crop.CropBuilder;
import com.gavin.memedia.ui.crop.view.CropView;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.OutputStream;

/**
 * Crops the image given by {@link CropBuilder} and saves it to the builder's output uri. The saved
 * file's path is broadcast locally (see {@link #createIntentFilter()}), then the screen closes.
 */
public class CropAvatarActivity extends TrackedActivity {

    /**
     * The action and extra name link this screen to CropResultListener: a receiver registered with
     * createIntentFilter gets the path under EXTRA_CROPPED_FILE_PATH.
     */
    public static final String ACTION_CROP_DONE = "action_crop_avatar_done";
    public static final String EXTRA_CROPPED_FILE_PATH = "extra_cropped_file_path";

    /**
     * Used when the intent carries no quality extra; it is passed to Bitmap.compress as the 0 to
     * 100 quality value.
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 90;

    CropView ucropView;

    private Uri outputUri;
    /**
     * Both stay 0 unless EXTRA_MAX_SIZE_SET is true; they are passed to crop as the largest output
     * size.
     */
    private int maxSizeX;
    private int maxSizeY;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int compressQuality = DEFAULT_COMPRESS_QUALITY;

    public static IntentFilter createIntentFilter() {
        return new IntentFilter(ACTION_CROP_DONE);
    }

    /**
     * Receives the path of each saved crop.
     */
    public abstract static class CropResultListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCropFinished(intent.getStringExtra(EXTRA_CROPPED_FILE_PATH));
        }

        public abstract void onCropFinished(String croppedFileUri);
    }

    /**
     * A crop result that becomes the user's avatar.
     */
    public abstract static class CropAvatarListener extends CropResultListener {
        @Override
        public void onCropFinished(String croppedFileUri) {
            uploadAvatar(croppedFileUri);
        }

        public abstract void uploadAvatar(String imgPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_avatar);
        findViewById(R.id.crop_close).setOnClickListener(new CropCloseListener(this));
        findViewById(R.id.crop_cancel).setOnClickListener(new CropCancelListener(this));
        findViewById(R.id.crop_confirm).setOnClickListener(new CropConfirmListener(this));

        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra(CropBuilder.EXTRA_OUTPUT_URI);
        if (intent.getBooleanExtra(CropBuilder.EXTRA_MAX_SIZE_SET, false)) {
            maxSizeX = intent.getIntExtra(CropBuilder.EXTRA_MAX_SIZE_X, 0);
            maxSizeY = intent.getIntExtra(CropBuilder.EXTRA_MAX_SIZE_Y, 0);
        }
        String formatName = intent.getStringExtra(CropBuilder.Options.COMPRESSION_FORMAT_NAME);
        if (formatName != null) {
            // valueOf needs an exact enum constant name such as JPEG, PNG or WEBP; any other text
            // throws IllegalArgumentException here.
            compressFormat = Bitmap.CompressFormat.valueOf(formatName);
        }
        compressQuality = intent.getIntExtra(CropBuilder.Options.COMPRESSION_QUALITY, DEFAULT_COMPRESS_QUALITY);

        ucropView = (CropView) findViewById(R.id.ucrop);
        ucropView.setCropViewListener(new CropAvatarCallback(this));
        if (intent.getBooleanExtra(CropBuilder.EXTRA_ASPECT_RATIO_SET, false)) {
            // withOriginalAspectRatio puts ints 0, which read as float 0: the image's own ratio.
            float x = intent.getFloatExtra(CropBuilder.EXTRA_ASPECT_RATIO_X, 0);
            float y = intent.getFloatExtra(CropBuilder.EXTRA_ASPECT_RATIO_Y, 0);
            // e.g. 16 and 9 give about 1.78; a zero or negative side gives 0.
            ucropView.setTargetAspectRatio(x > 0 && y > 0 ? x / y : 0);
        }
        ucropView.setDimmedColor(intent.getIntExtra(CropBuilder.Options.DIMMED_LAYER_COLOR, Color.parseColor("#8c000000")));
        ucropView.setOvalDimmedLayer(intent.getBooleanExtra(CropBuilder.Options.OVAL_DIMMED_LAYER, false));
        ucropView.setMaxScaleMultiplier(intent.getFloatExtra(CropBuilder.Options.MAX_SCALE_MULTIPLIER, 10.0F));

        Uri inputUri = intent.getParcelableExtra(CropBuilder.EXTRA_INPUT_URI);
        // This check comes after the view setup, so the options are applied even when the screen
        // then closes.
        if (inputUri == null || outputUri == null) {
            showErrorAndFinish();
            return;
        }
        // Without the extra, the longer screen side limits the decoded bitmap, e.g. 2340 on a 1080
        // by 2340 screen.
        int maxBitmapSize = intent.getIntExtra(CropBuilder.Options.MAX_BITMAP_SIZE,
                Math.max(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)));
        ucropView.setImageUri(inputUri, maxBitmapSize);
    }

    /**
     * Saves the crop, broadcasts its path and closes; a failed save shows the error instead.
     */
    void cropAndSave() {
        // A null crop returns without saving, broadcasting or closing, so the user stays on the
        // screen.
        Bitmap cropped = ucropView.crop(maxSizeX, maxSizeY);
        if (cropped == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Opened through the content resolver, so outputUri can be any writable uri; any
            // exception here ends with the error toast and no broadcast.
            out = getContentResolver().openOutputStream(outputUri);
            cropped.compress(compressFormat, compressQuality, out);
        } catch (Exception e) {
            Logger.e("crop save failed: " + e);
            showErrorAndFinish();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        Intent done = new Intent(ACTION_CROP_DONE);
        // getPath keeps only the path part of the uri, so a file uri gives a plain file path.
        done.putExtra(EXTRA_CROPPED_FILE_PATH, outputUri.getPath());
        // Sent through LocalBroadcastManager, so only receivers registered in this process receive
        // it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
        finish();
    }

    void showErrorAndFinish() {
        ToastUtils.showShortToast(this, "图片处理失败");
        finish();
    }
}
