/*
 * Loads the splash image that SplashImageDao marks as ready, decodes it from its local path and
 * shows it with a skip button whose counter starts at three. If there is no ready image, or its
 * file cannot be decoded, it opens main and finishes before any countdown starts. Decoding takes
 * two passes: one reads only the size, the second decodes the pixels, using RGB_565 when the image
 * is wider than the screen. The countdown is driven by handler messages, the first posted one
 * second after onCreate. onDestroy drops pending messages and recycles the bitmap.
 */
package com.gavin.memedia;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.db.SplashImageDao;
import com.gavin.memedia.model.SplashImage;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.log.Logger;

/**
 * Shows the ready splash picture with a countdown skip button, and goes on to main at once when no
 * picture can be loaded.
 */
public class SplashPictureActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Message sent to the handler for each countdown tick; onCreate posts the first one after 1000
     * ms.
     */
    private static final int MSG_COUNTDOWN = 0;

    /**
     * Number written into the skip button's counter text when the picture is shown.
     */
    private static final int COUNTDOWN_SECONDS = 3;

    private static final int MAX_COUNTDOWN_SECONDS = 5;

    /**
     * Set by loadSplashBitmap; it stays null when the DAO has no ready image, and then no file is
     * decoded.
     */
    private SplashImage splashImage;

    private static final int MSG_JUMP = 1;

    private Bitmap splashBitmap;

    /**
     * hasJumped, countdownValue, handler and skipButton are package-private rather than private,
     * so classes in this package that hold this activity can reach them.
     */
    boolean hasJumped = false;

    int countdownValue = 0;

    Handler handler;

    View skipButton;

    public SplashPictureActivity() {
        // The handler is built in the constructor with this activity, so it exists before onCreate
        // posts the first tick and before onDestroy clears its queue.
        handler = new SplashPictureHandler(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars let the picture draw behind both bars; these
        // flags need KitKat, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.splash);
        skipButton = findViewById(R.id.skip_button);
        ImageView mImg = (ImageView) findViewById(R.id.img);
        // The scale type is chosen before the bitmap is set, so the first frame already uses it.
        applyScaleType(mImg);
        splashBitmap = loadSplashBitmap();
        // Null means either no ready image or a file BitmapFactory could not decode. Both cases
        // open main and return before any tick is posted.
        if (splashBitmap == null) {
            skipToMain();
            return;
        } else {
            if (splashImage != null) {
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setOnClickListener(new SplashPictureClickListener(this));
                ((TextView) skipButton.findViewById(R.id.skip_time_counter))
                        .setText(String.valueOf(COUNTDOWN_SECONDS));
                // Tapping the picture itself gets its own listener only once the user guide has
                // been shown; the skip button is wired either way.
                if(CommonUtils.isUserGuideShown(this.getApplicationContext())){
                    mImg.setOnClickListener(new SplashPictureSkipListener(this));
                }
            }
            mImg.setImageBitmap(splashBitmap);

        }
        // Starts the one-second countdown ticks.
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
    }

    /**
     * Aspect-ratio type 4 stretches the picture to the view's bounds with FIT_XY. Every other type
     * keeps the proportions and crops the overflow with CENTER_CROP.
     */
    private void applyScaleType(ImageView mImg) {
        Context ctx = mImg.getContext();
        int ratio = ScreenUtils.getAspectRatioType(ctx);
        Logger.debug("屏幕长宽比类型: " + ratio);
        if (ratio == 4) {
            mImg.setScaleType(ImageView.ScaleType.FIT_XY);
        } else
            mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Forces a non-fullscreen window while letting the layout extend past the screen decorations.
     */
    final void setFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Finishing right after opening main keeps the splash off the back stack.
     */
    final void skipToMain() {
        Navigator.getNavigator(this).openMain(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endSession in onPause, so each visible stretch of the activity counts as one
        // session.
        AdStatistics.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdStatistics.endSession(this);
    }


    private Bitmap loadSplashBitmap() {
        this.splashImage = SplashImageDao.getReadySplashImage(this);
        return splashImage != null ?
                decodeScaledBitmap(this, this.splashImage.getImageLocalPath()) : null;
    }

    /**
     * The first decodeFile only fills outWidth and outHeight, because inJustDecodeBounds is true,
     * and returns no bitmap. configureDecodeOptions then clears that flag so the second call
     * decodes the pixels. A file that cannot be decoded yields null.
     */
    private static Bitmap decodeScaledBitmap(Context ctx, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options = configureDecodeOptions(ctx, options);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Only the pixel format changes, and the image is not subsampled. Example: on a
     * 1080-pixel-wide screen a 1440-pixel-wide image decodes as RGB_565, at two bytes per pixel
     * instead of four. A 720-wide image keeps the default format.
     */
    private static BitmapFactory.Options configureDecodeOptions(Context ctx, BitmapFactory.Options options) {
        int targetWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        if (targetWidth < options.outWidth) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        options.inJustDecodeBounds = false;
        return options;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the countdown cannot be left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so no tick or jump runs after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        // Recycling frees the pixel memory at once; the field is nulled so nothing can draw the
        // recycled bitmap later.
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
    }
}
