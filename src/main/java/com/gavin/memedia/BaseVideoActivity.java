/*
 * Base activity that turns one video record into a screen with a player fragment in the top area
 * and a VideoExtraFragment, holding the H5 WebView, in the extra area. bindDelivery (from a server
 * delivery) or loadVideoByKey (from the favorites provider) fills videoItem, then runs
 * setupControls, the overlay commit, addLayoutListener, setupPreDrawWait and setupPlayer in that
 * order. setupPlayer builds videoPlayer and requests the advert detail. When setupPreDrawWait arms
 * a slide-in, onSlideInEnd commits the extra fragment instead. Small listener classes write back
 * into the protected fields, and subclasses fill the empty hooks.
 */
package com.gavin.memedia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.gavin.memedia.baike.BlurUtils;
import com.gavin.memedia.baike.MiscUtils;
import com.gavin.memedia.db.FavoriteDbContract;
import com.gavin.memedia.db.UserAdvertDao;
import com.gavin.memedia.guide.GuideOverlay;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.AdvertDetailApi;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.VideoItem;
import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public abstract class BaseVideoActivity extends TrackedActivity implements View.OnClickListener,
        CommentFragment.CommentChangeListener, VideoExtraFragment.OnActionListener, VideoPlayerFragment.LongVideoListener {

    /**
     * Shared by slideIn and slideOut so entry and exit take the same time.
     */
    protected static final int animationDuration = 300; // 300ms animation duration

    protected Context context;
    protected VideoExtraFragment videoPlayer;
    protected android.support.v4.app.FragmentManager fragmentManager;
    protected VideoItem videoItem;

    protected VideoPlayerFragment overlayView;

    protected View contentTopView;

    private View noVideoView;

    protected LoadingView loadingView;

    /**
     * Counts trial ends reported through onTrialEnd.
     */
    protected int playCount = 0;
    /**
     * Holds -1 until onOrientationChange stores the reported value here.
     */
    protected int playState = -1;

    protected boolean isPlayable = false;
    /**
     * isPlayerLoaded is set by PlayerListener.onH5Loaded and isPlayerReady by onOrientationChange;
     * whichever of the two arrives second hides the loading view.
     */
    protected boolean isPlayerLoaded = false;
    protected boolean isPlayerReady = false;

    /**
     * Shows h5_default_bg while loading and on failure, and caches in memory and on disk;
     * loadBlurImage uses these options for both image URLs.
     */
    protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.h5_default_bg).showImageOnLoading(R.drawable.h5_default_bg)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
            .build();

    protected FrameLayout extraLayout;
    /**
     * A value of -1 means no slide-in; any other value lets setupPreDrawWait arm one on Jelly Bean
     * or later.
     */
    protected int mediaKey = -1;

    /**
     * Set to the reached breakpoint by VideoViewListener.onBaikePointReached.
     */
    protected int currentPosition;
    /**
     * Destination Y that slideOutPlayer passes to slideOut.
     */
    protected int pendingPosition;

    /**
     * Becomes true when setupPreDrawWait arms the slide-in. bindDelivery and loadVideoByKey then
     * skip the extra fragment commit, and VideoUrlCallback starts playback only once the player is
     * showing.
     */
    protected Boolean isLoadingDisabled = false;
    /**
     * Set only by onSlideInEnd, after the slide-in has finished.
     */
    protected boolean isShowingPlayer = false;

    /**
     * When true, previewBitmap and previewBlurred are handed to each newly committed player.
     */
    boolean shouldShowPreview = false;

    protected AdvertDetailApi detailRequester;

    protected boolean isLowExperience = false;
    protected boolean hasReward = false;

    /**
     * Holds per-counter maps: MessageShowListener counts image URLs under message_show, and
     * VideoViewListener counts clicks under zone_act.
     */
    protected Map<String, Map<String, Long>> statisticsMap = UserActionReporter.createPageCounterMap();

    // background
    Bitmap previewBitmap;
    boolean previewBlurred = false;

    private View loadFailView;

    /**
     * Key under which GuideOverlay records that the baike guide was shown.
     */
    private static final String baikeTag = "video_baike";

    private GuideOverlay shadeGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_base_video);

        initViews();

        // fragmentManager is set only here, so bindDelivery and loadVideoByKey, which commit
        // transactions through it, must be called after this.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug();
        handleOrientation(newConfig.orientation);
        hideShadeGuide();
    }

    /**
     * Landscape moves the extra fragment's WebView into the overlay; any other orientation moves
     * it back. Nothing moves unless both fragments exist.
     */
    private void handleOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoPlayer != null && overlayView != null) {
                videoPlayer.removeWebView();
                overlayView.addWebView(videoPlayer.getWebView());
            }
        } else {
            if (videoPlayer != null && overlayView != null) {
                overlayView.removeWebView();
                videoPlayer.addWebView();
            }
        }
    }

    private void initViews() {
        extraLayout = (FrameLayout) findViewById(R.id.layout_extra);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadFailView = findViewById(R.id.load_fail_view);
        // The fail view doubles as the retry button, handled in onClick.
        loadFailView.setOnClickListener(this);

        contentTopView = findViewById(R.id.content_top);
        noVideoView = findViewById(R.id.layout_no_video_exist);
    }

    /**
     * Only advertType 1 is supported. Any other type shows a dialog whose single button finishes
     * the activity, and nothing else is built.
     */
    protected void bindDelivery(AdvertDelivery delivery) {
        if (delivery.advertType != 1) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(BaseVideoActivity.this);
            dialog.setTitleText("\u63d0\u793a");
            dialog.setMessageText("\u4e0d\u652f\u6301\u7684\u89c6\u9891\u7c7b\u578b");
            dialog.setLeftButton("\u8fd4\u56de", new BackDialogListener(this));
            DialogUtils.showIfActive(dialog, context);
            return;
        }

        videoItem = VideoItem.getVideoItem(context, delivery);
        // The reward path needs lowExperience above 0, an unlocked account and a logged-in user.
        // hasReward then comes from UserAdvertDao.canShowAdvert for this delivery and user.
        if (videoItem.lowExperience > 0 && !AppUtils.isAccountLocked(this) && AppUtils.isLoggedIn(this)) {
            isLowExperience = true;
            hasReward = UserAdvertDao.canShowAdvert(videoItem.deliveryKey, 1,
                    AppUtils.getUserKey(this),
                    videoItem.rewardTimes);
        }
        // setupControls configures overlayView, so the subclass must assign overlayView before
        // this runs.
        setupControls();
        // manually add overlay view
        fragmentManager.beginTransaction().replace(R.id.content_top, overlayView).commit();
        addLayoutListener();
        setupPreDrawWait();
        // setupPlayer creates videoPlayer, so it must come before the commit below.
        setupPlayer();
        // With a slide-in armed, onSlideInEnd shows the loading view and commits the player after
        // the animation.
        if (!isLoadingDisabled) {
            loadingView.show();
            fragmentManager.beginTransaction().replace(R.id.layout_extra, videoPlayer).commit();
            if (shouldShowPreview) {
                videoPlayer.setBlurBitmap(previewBitmap, previewBlurred);
            }
        }
    }

    /**
     * deliveryKey 0 skips the favorite lookup and keeps the current videoItem. Otherwise the first
     * row whose deliveryKey or advertKey matches is used. No row, or any query error, calls
     * finishWithError and builds no player.
     */
    protected void loadVideoByKey(int deliveryKey) {
        Logger.debug("deliveryKey:" + deliveryKey);
        if (deliveryKey != 0) {
            // retrieve video info from favorite database
            String query = "deliveryKey=" + deliveryKey + " or advertKey=" + deliveryKey;
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(FavoriteDbContract.FavoriteColumns.CONTENT_URI
                        , FavoriteDbContract.FavoriteColumns.PROJECTION, query, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    videoItem = VideoItem.getVideoItemFromCursor(context, cursor);
                } else {
                    finishWithError();
                    return;
                }
            } catch (Exception e) {
                finishWithError();
                return;
            } finally {
                // Runs on every path, including the early returns after finishWithError.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        setupControls();
        // manually add overlay view
        fragmentManager.beginTransaction().replace(R.id.content_top, overlayView).commit();
        addLayoutListener();
        setupPreDrawWait();
        setupPlayer();

        // Unlike bindDelivery, this path commits the player without showing the loading view
        // first.
        if (!isLoadingDisabled) {
            fragmentManager.beginTransaction().replace(R.id.layout_extra, videoPlayer).commit();
            if (shouldShowPreview) {
                videoPlayer.setBlurBitmap(previewBitmap, previewBlurred);
            }
        }
    }

    /**
     * parseColors may return null, which leaves the overlay background unset. Index 1 is the
     * background color, the same one setupPlayer passes as backgroundColor.
     */
    protected void setupControls() {
        // retrieve colors
        int[] colors = MiscUtils.parseColors(videoItem.h5Color);
        if (colors != null) {
            overlayView.setWebViewBackgroundColor(colors[1]);
        }

        overlayView.setVideoListener(new VideoViewListener(this));
    }

    /**
     * Copies videoItem into a VideoInfo and creates a fresh VideoExtraFragment with this activity
     * and helper classes as listeners. It then requests the advert detail for the same
     * deliveryKey.
     */
    protected void setupPlayer() {
        // create player here
        VideoExtraFragment.VideoInfo videoInfo = new VideoExtraFragment.VideoInfo();

        videoInfo.videoId = videoItem.deliveryKey;
        videoInfo.title = videoItem.adName;
        videoInfo.playTimes = videoItem.playtimes;
        videoInfo.shareReward = videoItem.shareExperience;
        videoInfo.profit = videoItem.lowExperience;
        videoInfo.info = videoItem.adDescription;
        videoInfo.previewImageUrl = videoItem.previewImageUrl;
        videoInfo.blurImageUrl = videoItem.blurImageUrl;

        // h5 content
        videoInfo.h5Downloaded = videoItem.isH5Download;
        videoInfo.h5Cached = videoItem.enableHardwareAcceleration;
        videoInfo.h5Path = videoItem.h5FilePath;

        int[] colors = MiscUtils.parseColors(videoItem.h5Color);
        // Index 0 is extraCount, 1 the background color and 2 the share color; with null colors
        // these fields keep their defaults.
        if (colors != null) {
            videoInfo.extraCount = colors[0];
            videoInfo.backgroundColor = colors[1];
            videoInfo.shareColor = colors[2];
        }
        // False in this class, so rewards are off unless a subclass overrides isAutoPlay.
        videoInfo.rewardEnabled = isAutoPlay();

        videoPlayer = VideoExtraFragment.newInstance(videoInfo);
        videoPlayer.setActionListener(this);
        videoPlayer.setShareListener(this);
        videoPlayer.setImageListener(new MessageShowListener(this));
        videoPlayer.setH5Listener(new PlayerListener(this));

        requestDetail(videoItem.deliveryKey);
    }

    protected boolean isAutoPlay() {
        return false;
    }

    /**
     * One AdvertDetailApi is reused across calls, and its listener is set again each time. The
     * reply reaches BaseDetailCallback, which calls updatePlayTime.
     */
    protected void requestDetail(int deliveryKey) {
        Logger.debug("deliveryKey:" + deliveryKey);
        if (detailRequester == null) {
            detailRequester = new AdvertDetailApi(context);
        }
        detailRequester.setListener(detailCallback);
        detailRequester.requestAdvertDetail(deliveryKey);
    }
    /**
     * clickTime is not used here. The comment count is applied only while a player exists;
     * videoPlayer is null before setupPlayer and after slideOutPlayer.
     */
    protected void updatePlayTime(String clickTime, int commentTime) {
        if (videoPlayer !=null){
            videoPlayer.setCommentTimes(commentTime);
        }
    }

    private AdvertDetailApi.AdvertDetailListener detailCallback = new BaseDetailCallback(this);

    @Override
    protected void onPause() {
        super.onPause();
        hideShadeGuide();
    }

    protected boolean isLandscape() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows the guide only when GuideOverlay reports a first show for baikeTag, then marks it so
     * later calls do nothing.
     */
    protected void showShadeGuide() {
        if (GuideOverlay.isFirstShow(this, baikeTag)) {
            shadeGuide = new GuideOverlay();
            shadeGuide.show(this, R.layout.shade_guide_video_baike);
            GuideOverlay.markGuideShown(this, baikeTag);
        }
    }

    /**
     * Called on pause and on rotation; it does nothing if the guide was never created.
     */
    private void hideShadeGuide() {
        if (shadeGuide != null) {
            shadeGuide.dismiss();
        }
    }

    /**
     * Without a network, the toast appears and the fail view stays visible. With one, the view is
     * hidden before onRetryLoad runs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_fail_view:
                if (!CommonUtils.isAnyNetworkConnected(getApplicationContext())) {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.fail);
                } else {
                    if (loadFailView != null){
                        loadFailView.setVisibility(View.GONE);
                    }
                    onRetryLoad();
                }
                break;
        }
    }

    protected void showLoadFail() {
        if (loadFailView != null) {
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook for subclasses to reload after the fail view is tapped.
     */
    protected void onRetryLoad() {

    }

    /**
     * LayoutWatcher removes itself on the first layout pass and then calls loadBlurImage, so each
     * call loads once.
     */
    protected void addLayoutListener() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWatcher(this));
    }

    /**
     * Prefers blurImageUrl with ImageLoadListener and falls back to previewImageUrl with
     * AltImageLoadListener; with neither, only a debug line is logged.
     */
    protected void loadBlurImage() {
        if (!TextUtils.isEmpty(videoItem.blurImageUrl)) {
            ImageLoader.getInstance().loadImage(videoItem.blurImageUrl, imageOptions, new ImageLoadListener(this));
        } else if (!TextUtils.isEmpty(videoItem.previewImageUrl)) {
            ImageLoader.getInstance().loadImage(videoItem.previewImageUrl, imageOptions, new AltImageLoadListener(this));
        } else {
            // no blur or preview image specified
            Logger.debug("is before 2.5 video");
        }
    }

    /**
     * Crops a centered strip of the bitmap and sets it as the window background. Both branches
     * make screenWidth the long side minus the navigation bar and screenHeight the short side. The
     * strip width is bitmapHeight times short over long, capped at the bitmap width. Example:
     * 1080x1920 portrait with a 120px bar gives 1800 and 1080; a 1000x600 bitmap then gives
     * newWidth 1080*600/1800 = 360 and offsetX (1000-360)/2 = 320. Returns null on
     * OutOfMemoryError.
     */
    @SuppressWarnings("deprecation")
    protected Bitmap blurBackground(Bitmap bitmap) {
        try {
            int screenWidth;
            int screenHeight;
            if (isLandscape()) {
                screenWidth = getResources().getDisplayMetrics().widthPixels - ScreenUtils.getNavigationBarHeight(getResources());
                screenHeight = getResources().getDisplayMetrics().heightPixels;
            } else {
                screenWidth = getResources().getDisplayMetrics().heightPixels - ScreenUtils.getNavigationBarHeight(getResources());
                screenHeight = getResources().getDisplayMetrics().widthPixels;
            }
            int newWidth = (int) ((float) screenHeight * bitmap.getHeight() / screenWidth);
            if (newWidth > bitmap.getWidth()) {
                newWidth = bitmap.getWidth();
            }
            int newHeight = bitmap.getHeight();
            int offsetX = (int) ((bitmap.getWidth() - newWidth) / 2f);
            if (offsetX < 0) {
                offsetX = 0;
            }
            Bitmap superScaled = Bitmap.createBitmap(bitmap, offsetX, 0, newWidth, newHeight);
            getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(getResources(), superScaled));
            return superScaled;
        } catch (OutOfMemoryError e) {
            Logger.error("OutOfMemoryError");
            Logger.exception(e);
            return null;
        }
    }

    /**
     * Scales the bitmap by 0.25, then blurs it through BlurUtils with 30 only when isVertical is
     * false, so a vertical bitmap comes back scaled but unblurred. Any exception or
     * OutOfMemoryError is logged and gives null.
     */
    protected Bitmap blurBitmap(Bitmap bitmap, boolean isVertical) {
        try {
            Bitmap result = MiscUtils.scaleBitmap(bitmap, 0.25F);
            if (!isVertical) {
                result = BlurUtils.blurBitmap(result, 30, false);
            }
            return result;
        } catch (OutOfMemoryError e) {
            Logger.error("OutOfMemoryError");
            Logger.exception(e);
        } catch (Exception e) {
            Logger.error(e.toString());
            Logger.exception(e);
        }
        return null;
    }

    /**
     * Arms the slide-in only when mediaKey is not -1 and the platform is Jelly Bean or later.
     * Otherwise the caller commits the extra fragment directly.
     */
    protected void setupPreDrawWait() {
        if (mediaKey != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            isLoadingDisabled = true;
            getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new SlideInPreDrawListener(this));
        }
    }

    /**
     * Starts the view at startY and decelerates it to 0; ShowAnimatorListener calls onSlideInEnd
     * when it ends.
     */
    protected void slideIn(View view, float startY) {
        view.setTranslationY(startY);
        view.animate()
                .setDuration(animationDuration)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new ShowAnimatorListener(this))
                .start();
    }

    /**
     * Removes the player, puts the overlay back to its thumbnail and slides the view back to the
     * row it came from; finish happens in onSlideOutEnd.
     */
    protected void slideOutPlayer() {
        if (videoPlayer != null && videoPlayer.isAdded()) {
            fragmentManager.beginTransaction()
                    .remove(videoPlayer)
                    .commit();
            // Cleared so updatePlayTime and the baike listener skip the removed player.
            videoPlayer = null;
        }
        if (overlayView != null) {
            overlayView.resetToThumbnail();
            overlayView.setControlsVisibility(View.GONE);
        }
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
        slideOut(contentTopView, pendingPosition);
    }

    /**
     * Accelerates the view to destY; HideAnimatorListener calls onSlideOutEnd at the end.
     */
    protected void slideOut(View view, float destY) {
        view.animate()
                .setDuration(animationDuration)
                .translationY(destY)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new HideAnimatorListener(this))
                .start();
    }

    protected void onSlideInEnd() {
        loadingView.show();
        // This runs from an animation callback. commitAllowingStateLoss lets the commit go through
        // even after the activity state is saved, where a plain commit would throw.
        fragmentManager.beginTransaction().replace(R.id.layout_extra, videoPlayer).commitAllowingStateLoss();
        overlayView.setControlsVisibility(View.VISIBLE);
        isShowingPlayer = true;
        if (shouldShowPreview) {
            videoPlayer.setBlurBitmap(previewBitmap, previewBlurred);
        }
    }

    protected void onSlideOutEnd() {

    }

    protected void finishWithError() {
        ToastUtils.showShortToast(this, R.string.favorite_data_error);
        // Reports RESULT_OK, not a cancel, even on this error path.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAction(int action) {

    }

    public void onPlayProgress(int position, long duration, boolean completed) {

    }

    @Override
    public void onCommentChanged(int delta, int action) {

    }

    @Override
    public void onSeekRequest(int seekTime) {

    }

    /**
     * Stores the reported value in playState and marks the player ready. The loading view hides
     * now only if the H5 side has already loaded; otherwise onH5Loaded hides it.
     */
    @Override
    public void onOrientationChange(int orientation) {
        Logger.debug("" + orientation);
        playState = orientation;
        isPlayerReady = true;
        if (isPlayerLoaded) {
            // update view after player & h5 both are ready
            loadingView.hide();
        }
    }

    @Override
    public void onTrialEnd() {
        Logger.debug();
        playCount++;
    }

    @Override
    public void onFreeTimeUp() {
        Logger.debug();
    }

    @Override
    public void onLowExperienceReached(int duration) {
        Logger.debug();
    }

    @Override
    public void onControlAction(int action) {
        Logger.debug();
    }

    protected void showNoVideo() {
        if (noVideoView != null) {
            noVideoView.setVisibility(View.VISIBLE);
        }
    }

    protected void share() {
        // Without a shareUrl, no share panel opens.
        if (!TextUtils.isEmpty(videoItem.shareUrl)) {
            ShareHelper.createVideoShare(this, videoItem)
                    .setCallback(new VideoShareResultCallback(this))
                    .open();
        }
    }

    /**
     * Hook called by VideoShareResultCallback after a successful share.
     */
    protected void onShareSuccess() {

    }

    public void onBackViewClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK receives replies from the apps it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the preview bitmap unless it was already recycled, and clears the reference.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
