/*
 * Shows the extra panel under a video: an H5 page in a WebView, a local text layout used as a
 * fallback, and a bottom bar of praise, share, favorite and comment buttons. A caller builds the
 * fragment with newInstance and calls enableButtons before onCreateView, because setupButtons
 * reads the enabled set only once, when the view is built. onCreate builds the orientation
 * JavaScript URLs, and onActivityCreated configures the WebView, binds the text and then either
 * loads the H5 page or starts its download. Button clicks go out through OnActionListener, and
 * page callbacks come back through JsCallbackBridge, which also keeps count of jump rewards in
 * AdvertDeliveryDb. A blurred bitmap passed to setBlurBitmap is cut into top and bottom strips
 * that serve as backgrounds here and in the share dialog.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gavin.memedia.baike.VideoH5JSInterface;
import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.http.download.BaikeH5Downloader;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.model.JmpReward;
import com.gavin.memedia.params.ActionDispatcher;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.CustomVideoView;
import com.gavin.memedia.ui.JustifyTextView;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.UrlOpener;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.UUID;

public class VideoExtraFragment extends Fragment implements
        View.OnClickListener {

    /**
     * onH5Loaded(true) comes from a page that finished without error, and onH5Loaded(false) comes
     * from showLocalFallback; onImageLoaded receives image URLs in landscape, where the big image
     * view is not used.
     */
    public interface OnH5Listener {
        void onH5Loaded(boolean ok);

        void onImageLoaded(String imgUrl);
    }

    @SuppressWarnings("unused")
    private static final int stateIdle = 0;
    @SuppressWarnings("unused")
    private static final int stateLoading = 0x01;
    @SuppressWarnings("unused")
    private static final int stateReady = 0x02;
    @SuppressWarnings("unused")
    private static final int stateError = 0x03;
    @SuppressWarnings("unused")
    private static final int stateCancelled = 0x04;

    /**
     * The public status codes take the private state values, so statusOk through statusDone are 0,
     * 1, 2 and 3.
     */
    public static final int statusOk = stateIdle;
    public static final int statusLoading = stateLoading;
    public static final int statusFailed = stateReady;
    public static final int statusDone = stateError;

    /**
     * These codes are the keys of enabledButtons and the values passed to
     * OnActionListener.onAction; the comment click sends ACTION_COMMENT whether or not it was
     * enabled.
     */
    public class ActionCodes {
        public static final int ACTION_PRAISE = 0;
        public static final int ACTION_SHARE = 1;
        public static final int ACTION_FAVORITE = 2;
        public static final int ACTION_DOWNLOAD = 3;
        public static final int ACTION_HIDE = 8;
        public static final int ACTION_DETAIL = 9;
        public static final int ACTION_COMMENT = 10;
    }

    /**
     * These message codes are sent to handler with a delay by startFavoriteDownload,
     * showRewardAnimation and startPraiseAnimation.
     */
    private static final int msgFavoriteAnimationEnd = 4;// 收藏动画结束消息
    private static final int msgHideReward = 1;// 隐藏金币信息
    private static final int msgPraiseAnimationEnd = 3;// 点赞动画结束消息

    /**
     * newInstance stores the VideoInfo under this key, and onCreate reads it back from the same
     * key.
     */
    public static final String videoExtraKey = "video_extra";
    public static final int displayPortrait = 0;
    public static final int displayLandscape = 1;

    /**
     * setBlurBitmap calls applyBlur at once only when viewCreated is true; otherwise it just
     * stores the bitmap. blurDataReceived becomes true once any bitmap, even null, has been passed
     * in.
     */
    boolean viewCreated = false;
    boolean blurDataReceived = false;

    /**
     * This starts as a dp value and onCreate replaces it with pixels; applyBlur uses it as the
     * height of the bottom strip cut from the blur bitmap.
     */
    private int bottomBarHeight = 49;
    private TextView videoNameText, playTimesText,
            commentText, commentTimesText, favoriteText, praiseText, shareText;
    private JustifyTextView videoInfoText;
    TextView rewardShowText, shareRewardText;
    private View bottomButtonsLayout, bottomForegroundView, commentLayout,
            favoriteLayout, praiseLayout;
    View shareLayout;
    private View localH5Layout, praiseAnimationEmpty;
    ImageView blurBackground, praiseAnimationView;
    private FrameLayout webViewFrame;
    WebView webView;
    private DisplayImageOptions imageOptions;
    VideoH5JSInterface h5JsInterface;
    SubsamplingScaleImageView bigImageView;
    CommentFragment shareDialog;
    int unusedCount;

    View commentFrameLayout;
    View extraButtonLayout;
    Animation pushUpInAnimation;
    private Animation pushDownOutAnimation;

    VideoInfo videoInfo;
    Context context;
    private BaikeH5Downloader h5Downloader;
    private OnActionListener actionListener;
    private OnImageUrlListener imageListener;
    public OnH5Listener h5Listener;

    private int commentTimes; // 评论数
    // 收藏状态，0:普通；1：开始；2：结束；3:禁用
    int favoriteState = 0;
    /**
     * 1 means not yet praised and 0 means praised; onClick shows a toast instead of notifying when
     * the value is 0.
     */
    private int praiseState = 1;
    /**
     * Built in onCreate and sent again after every successful page load and every orientation
     * change.
     */
    private String landscapeJsUrl, portraitJsUrl;
    /**
     * The last image requested in portrait; a second tap on the same URL shows the loaded big
     * image again instead of loading it anew.
     */
    private String lastImageUrl;
    /**
     * Amounts are divided by 100 and shown with two decimals, so 150 becomes "1.50" and 5 becomes
     * "0.05".
     */
    private DecimalFormat profitFormat = new DecimalFormat("0.00");
    /**
     * Set when the blur background layout listener is added, so onConfigurationChanged does not
     * add a second one when returning to portrait.
     */
    private boolean layoutListenerAdded;

    int pendingFlag;
    float screenWidth;
    private float screenHeight;
    private Bitmap blurSourceBitmap = null;
    private Bitmap blurTopBitmap, blurBottomBitmap;
    private CommentFragment.CommentChangeListener shareListener;
    /**
     * webViewAdded tracks whether webView sits in webViewFrame; serverBlur skips the plain
     * background colour; pageLoaded lets onResume retry the experience JavaScript; experienceSent
     * limits that call to one and is required before a jump can earn a reward.
     */
    private boolean webViewAdded, serverBlur, pageLoaded, experienceSent;
    /**
     * showImage sets this to false when a new image load starts; onConfigurationChanged hides the
     * loading view only while it is false, and then sets it to true.
     */
    boolean loadingShown = false;
    boolean shareRewardShown = false;
    /**
     * Keys are ActionCodes values; a key that was never put reads as false, so that button is
     * hidden.
     */
    SparseBooleanArray enabledButtons = new SparseBooleanArray(3);

    Handler handler = new ArticleMessageHandler(this);

    /**
     * Keeps same-site navigation inside the WebView, switches to the local layout on a load error,
     * and sends the orientation and experience JavaScript once a page has loaded.
     */
    private class PageLoadClient extends WebViewClient {

        /**
         * Never reset, so after one error every later onPageFinished on this client skips the
         * success steps.
         */
        private boolean pageError = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps links to the page's own site inside this WebView, where the page
            // has nativeInterface; links to other sites go to another app.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                view.loadUrl(url);
            } else {
                UrlOpener.openUrl(view.getContext(), url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The WebView is hidden before onLoadError makes the local layout visible, so only one
            // of the two views shows.
            webView.setVisibility(View.GONE);
            Logger.debug("onReceivedError：" + errorCode + "," + description);
            pageError = true;
            onLoadError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A detached fragment has no activity, so its views and resources must not be touched.
            if (getActivity() == null)
                return;

            if (!pageError) {
                if (h5Listener != null)
                    h5Listener.onH5Loaded(true);

                Logger.debug("url:" + url);
                // The orientation script must run after the page has loaded, because loadUrl of a
                // javascript: URL runs against the page that is current at that moment.
                applyBackground(true);
                if (isLandscape())
                    webView.loadUrl(landscapeJsUrl);
                else
                    webView.loadUrl(portraitJsUrl);
                // Set before sendExperienceJs so that onResume can retry if this attempt sends
                // nothing.
                pageLoaded = true;
                sendExperienceJs();
            }
        }

    }

    // 激活悬浮按钮
    public void enableButtons(Integer... buttons) {
        if (buttons != null)
            for (int item : buttons) {
                enabledButtons.put(item, true);
            }

    }

    /**
     * The activity is kept as context; onCreate (version name lookup) and initViews (WebView
     * construction) depend on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            context = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoInfo = (VideoInfo) getArguments().getSerializable(videoExtraKey);
        } else {
            Logger.error("No video extra");
        }

        // Without the serialized info, finish() is called on getActivity() and all setup below is skipped.
        // Every later method that reads videoInfo assumes this branch did not run.
        if (videoInfo == null) {
            // After finish() the fragment still goes through its lifecycle, and later methods read
            // videoInfo without a null check.
            getActivity().finish();
        } else {
            String times;

            Logger.debug("times:" + videoInfo.playTimes);
            if (TextUtils.isEmpty(videoInfo.playTimes))
                times = "0";
            else
                times = videoInfo.playTimes;
            // With playTimes "12" the landscape URL is javascript:switch2Landscape("12","<version
            // name>",0); an empty playTimes is sent as "0".
            landscapeJsUrl = "javascript:switch2Landscape(\"" + times + "\",\""
                    + CommonUtils.getVersionName(context) + "\",0)";
            portraitJsUrl = "javascript:switch2Portait(\"" + times + "\",\""
                    + CommonUtils.getVersionName(context) + "\",0)";

            Logger.debug("mPortraitJsUrl:" + portraitJsUrl);

            screenWidth = ScreenUtils.getScreenWidth(getActivity());
            screenHeight = ScreenUtils.getScreenHeight(getActivity());
            // From here on bottomBarHeight holds pixels; at a density of 3, 49 dp becomes 147.
            bottomBarHeight = ScreenUtils.dp2px(getActivity(),
                    bottomBarHeight);

            pushUpInAnimation = AnimationUtils.loadAnimation(getActivity()
                    .getApplicationContext(), R.anim.edit_comment_push_up_in);
            pushDownOutAnimation = AnimationUtils.loadAnimation(getActivity()
                            .getApplicationContext(),
                    R.anim.edit_comment_push_down_out);
            // The listener on the push-down animation takes effect when a comment click hides the
            // extra buttons.
            pushDownOutAnimation
                    .setAnimationListener(new CommentFragmentAnimationListener(this));

            // Options for the big-image loads in showImage, cached both in memory and on disk.
            this.imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer()).build();

        }
    }

    /**
     * setupButtons reads enabledButtons, praiseState and favoriteState at this point; later
     * changes must go through the update methods.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_h5_extra,
                container, false);

        initViews(root);
        setupButtons();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state or shareReward may have changed while the fragment was paused, so the share
        // reward label is rebuilt on each resume.
        updateShareRewardText();
        // Only after a successful page load; sendExperienceJs itself makes sure the script runs at
        // most once.
        if (pageLoaded)
            sendExperienceJs();
    }

    /**
     * Looks up every view used later and creates the WebView in code; views not found here stay
     * null and fail in the methods that use them.
     */
    private void initViews(View root) {
        Logger.trace();
        // web
        webViewFrame = (FrameLayout) root
                .findViewById(R.id.video_webview_frame);
        webView = new WebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        // In landscape the WebView is created but left out of the frame until addWebView is
        // called.
        if (!isLandscape())
            addWebView();
        blurBackground = (ImageView) root.findViewById(R.id.iv_h5_blur_bg);
        bigImageView = (SubsamplingScaleImageView) root.findViewById(R.id.iv_baike_big_image);
        // The big image stays hidden until showImage displays it in portrait; a tap on it hides it
        // again through onClick.
        bigImageView.setVisibility(View.GONE);
        bigImageView.setOnClickListener(this);

        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        // h5
        localH5Layout = root.findViewById(R.id.layout_video_extra_h5_local);
        localH5Layout.setVisibility(View.GONE);
        videoNameText = (TextView) root.findViewById(R.id.tv_video_name);
        playTimesText = (TextView) root.findViewById(R.id.tv_play_times);
        videoInfoText = (JustifyTextView) root.findViewById(R.id.tv_video_info);
        rewardShowText = (TextView) root.findViewById(R.id.tv_reward_show);

        bottomButtonsLayout = root.findViewById(R.id.layout_h5_bottom_buttons);

        bottomForegroundView = root.findViewById(R.id.layout_h5_bottom_forebg);
        praiseText = (TextView) root.findViewById(R.id.tv_praise);
        shareText = (TextView) root.findViewById(R.id.tv_share);
        shareRewardText = (TextView) root.findViewById(R.id.tv_share_reward);
        favoriteText = (TextView) root.findViewById(R.id.tv_favorite);

        praiseLayout = root.findViewById(R.id.layout_video_praise);
        shareLayout = root.findViewById(R.id.layout_video_share);
        favoriteLayout = root.findViewById(R.id.layout_video_favorite);
        commentText = (TextView) root.findViewById(R.id.tv_comment);
        commentTimesText = (TextView) root.findViewById(R.id.tv_comment_times);
        commentLayout = root.findViewById(R.id.layout_video_comment);
        commentFrameLayout = root.findViewById(R.id.comment_framelayout);
        extraButtonLayout = root.findViewById(R.id.layout_extra_btn);
        extraButtonLayout.setVisibility(View.VISIBLE);
        praiseAnimationView = (ImageView) root.findViewById(R.id.iv_praise_animation);
        praiseAnimationEmpty = root.findViewById(R.id.v_praise_animation_empty);
    }


    public WebView getWebView() {
        return webView;
    }

    /**
     * Calling it again is harmless: the flag stops the same view being added to the frame twice,
     * which would throw.
     */
    public void addWebView() {

        if (webViewAdded)
            Logger.debug("added");
        else {
            webViewAdded = true;
            webViewFrame.addView(webView);
        }
    }

    /**
     * removeAllViews empties the whole frame, so anything else placed in webViewFrame is removed
     * along with the WebView.
     */
    public void removeWebView() {

        if (webViewAdded) {
            webViewAdded = false;
            webViewFrame.removeAllViews();
        } else
            Logger.debug("not added");
    }

    /**
     * Runs after the view exists: it sets the page client and JavaScript settings before loadH5 so
     * that the first load already goes through PageLoadClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.trace();
        if (!isLandscape()) {
            setupLayoutListener();
        }

        webView.setWebViewClient(new PageLoadClient());

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        h5JsInterface = new VideoH5JSInterface();
        // Callbacks from the page reach this fragment through JsCallbackBridge.
        h5JsInterface.setListener(new JsCallbackBridge());

        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        bindVideoInfo();

        // Loading comes last, so the text fields and listeners are in place before any page or
        // fallback callback can fire.
        loadH5();
    }

    LoadingView loadingView;


    /**
     * The listener object receives this fragment; the flag records that it is in place.
     */
    private void setupLayoutListener() {
        layoutListenerAdded = true;
        blurBackground.addOnLayoutChangeListener(new LayoutChangeListener(this));
    }

    /**
     * Refreshes the screen size, tells the page the new orientation and, in portrait, adds the
     * blur layout listener if it is missing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!loadingShown) {
            loadingShown = true;
            loadingView.hide();
        }
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        Logger.trace();

        if (isLandscape()) {
            webView.loadUrl(landscapeJsUrl);
            // The big image is a portrait-only view; in landscape images go to h5Listener instead.
            if (bigImageView.getVisibility() == View.VISIBLE)
                bigImageView.setVisibility(View.GONE);
        } else {
            if (!layoutListenerAdded)
                setupLayoutListener();
            webView.loadUrl(portraitJsUrl);
        }

        setupShareLayoutListener();
    }

    /**
     * Watches the share button's layout only when there is a share reward, it has not yet been
     * shown, and the screen is in portrait.
     */
    private void setupShareLayoutListener() {

        if (videoInfo.shareReward == 0 || shareRewardShown || isLandscape())
            return;

        shareLayout.addOnLayoutChangeListener(new ViewWidthListener(this));

    }

    /**
     * Each of praise, share and favorite is shown only if enabled, and comment is always shown.
     * The spacer's weight is the count of enabled buttons among the first three, so with praise
     * and favorite enabled its weight is 2.
     */
    private void setupButtons() {
        int nCount = 0;
        if (enabledButtons.get(ActionCodes.ACTION_PRAISE)) {
            nCount = 1;
            praiseText.setVisibility(View.VISIBLE);
            praiseText.setOnClickListener(this);
            updatePraiseIcon(praiseState);
        } else
            praiseLayout.setVisibility(View.GONE);

        if (enabledButtons.get(ActionCodes.ACTION_SHARE)) {
            nCount += 1;
            shareText.setVisibility(View.VISIBLE);
            shareText.setOnClickListener(this);
        } else
            shareLayout.setVisibility(View.GONE);

        if (enabledButtons.get(ActionCodes.ACTION_FAVORITE)) {
            nCount += 1;
            favoriteText.setVisibility(View.VISIBLE);
            favoriteText.setOnClickListener(this);
            updateFavoriteIcon(favoriteState);
            if (favoriteState == 1) {
                setTopIcon(favoriteText, R.drawable.video_downloading);
                // setTopIcon puts the icon in the left slot, index 0; the cast needs the
                // video_downloading resource to be an AnimationDrawable.
                AnimationDrawable anim = (AnimationDrawable) favoriteText
                        .getCompoundDrawables()[0];
                anim.start();
            }
        } else
            favoriteLayout.setVisibility(View.GONE);

        // 评论
        commentLayout.setVisibility(View.VISIBLE);
        commentText.setVisibility(View.VISIBLE);
        commentText.setOnClickListener(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) praiseAnimationEmpty.getLayoutParams();
        // nCount + 1 - 1 equals nCount; with no optional button enabled the weight is 0.
        params.weight = nCount + 1 - 1;
        praiseAnimationEmpty.setLayoutParams(params);
    }

    /**
     * Fills the local fallback text: the play count line is hidden when it is empty, the info text
     * goes through toHalfWidth, and a profit of 250 is shown as "2.50".
     */
    private void bindVideoInfo() {
        videoNameText.setText(videoInfo.title);
        if (TextUtils.isEmpty(videoInfo.playTimes))
            playTimesText.setVisibility(View.GONE);
        else
            playTimesText.setText(getString(R.string.playtimes_format,
                    videoInfo.playTimes));
        videoInfoText.setText(CommonUtils.toHalfWidth(videoInfo.info));
        rewardShowText.setText(getString(R.string.get_profit_show,
                profitFormat.format(videoInfo.profit / 100.0f)));
        updateCommentBadge();

    }

    private void loadH5() {
        if (videoInfo.h5Downloaded) {
            Logger.debug("isH5Downloaded");
            if (TextUtils.isEmpty(videoInfo.h5Path))
                showLocalFallback();
            else {
                String h5Url;
                if (videoInfo.h5Path.startsWith("http://"))
                    h5Url = videoInfo.h5Path;
                else
                    h5Url = "file://" + videoInfo.h5Path
                            + "/index.html";

                loadUrlDelayed(videoInfo.h5Cached, h5Url);
            }
        } else {
            BaikeRule rule = AdvertDeliveryDb.getBaikeRule(AdvertDeliveryDb
                    .getDeliveryByKey(videoInfo.videoId));
            if (h5Downloader == null)
                h5Downloader = new BaikeH5Downloader(context, rule);
            h5Downloader.setListener(new H5DownloadCallback(this));
            if (h5Downloader.start())
                Logger.debug("Start download h5 success.");
            else {
                Logger.error("Start download h5 fail.");
                showLocalFallback();
            }
        }
    }

    /**
     * Reached when the path is missing, when the download cannot start, or when the WebView
     * reports an error; it hides the web frame and colours the local layout.
     */
    final void showLocalFallback() {
        webViewFrame.setVisibility(View.GONE);
        localH5Layout.setVisibility(View.VISIBLE);
        if (h5Listener != null)
            h5Listener.onH5Loaded(false);
        applyBackground(false);
    }

    /**
     * A Handler made with no arguments uses the calling thread's looper, so LoadUrlTask runs there
     * 200 ms later with the cached flag and the URL.
     */
    void loadUrlDelayed(boolean alreadyCached, String h5Uri) {
        Handler handler = new Handler();
        Runnable runnable = new LoadUrlTask(this, alreadyCached,
                h5Uri);
        handler.postDelayed(runnable, 200);
    }

    /**
     * Sends clickIcon with the given index to the page; positionCoef is only logged. Returns false
     * only when there is no WebView.
     */
    public boolean clickPoint(int index, float positionCoef) {
        boolean ok = false;

        Logger.debug("curPoint:" + index + ",animscale:" + positionCoef);

        if (webView == null)
            return ok;

        ok = true;
        String url = "javascript:clickIcon(" + index + ")";
        webView.loadUrl(url);
        return ok;
    }

    public void insertBaike2() {
        Logger.trace();
        if (webView != null) {
            webView.loadUrl("javascript:insertBaike()");
        }
    }

    /**
     * Receives calls from the page; view work is passed to the activity with runOnUiThread instead
     * of being done directly in these callbacks.
     */
    class JsCallbackBridge implements VideoH5JSInterface.JsCallback {
        final VideoExtraFragment fragment = VideoExtraFragment.this;

        @Override
        public void onPointExpose(String pointId) {
            if (imageListener != null)
                imageListener.onImageUrl(pointId);
        }

        @Override
        public void onImageClick(final String imgUrl) {
            Logger.debug("imgUrl:" + imgUrl);
            if (TextUtils.isEmpty(imgUrl))
                return;

            // Nothing happens for an empty URL; otherwise JsCallTask runs on the UI thread with
            // the URL.
            getActivity().runOnUiThread(new JsCallTask(this, imgUrl));

        }

        @Override
        public void onJump(int type, String targetUrl, String strJmpKey) {
            Logger.debug("type:" + type + ",targetUrl:" + targetUrl + ",jmpkey:"
                    + strJmpKey);
            boolean isGetReward = false;
            long jmpKey = -1;
            try {
                jmpKey = Long.parseLong(strJmpKey);
                JmpReward jmpReward = AdvertDeliveryDb
                        .getJmpRewardByKey(jmpKey);
                if (jmpReward != null && jmpReward.clickedTime <= jmpReward.rewardTime && experienceSent) {

                    if (videoInfo.rewardEnabled) { // 满足此条件获得点击后的奖励
                        if (getActivity() != null)
                            getActivity().runOnUiThread(
                                    new HidePointJsTask(this, jmpKey));

                        // The incremented count is saved at once, so the reward limit holds across
                        // sessions.
                        jmpReward.clickedTime += 1;
                        jmpReward.save();
                        isGetReward = true;
                    }
                }
                if (actionListener != null)
                    actionListener.onJmpReward(3,
                            jmpKey, isGetReward && AppUtils.isLoggedIn(context));
                ActionDispatcher dispatcher = new ActionDispatcher();
                dispatcher.dispatch(context, type, targetUrl);
            } catch (NumberFormatException e) {
                Logger.error(e.toString() + ",strJmpKey:" + strJmpKey);
            }
        }
    }

    /**
     * Creates and configures the comment dialog and keeps it in shareDialog, so that later
     * applyBlur calls can pass it fresh background bitmaps.
     */
    final void showShareDialog() {
        shareDialog = CommentFragment.newInstance(videoInfo.videoId);
        shareDialog.setTextColor(videoInfo.shareColor);
        shareDialog.setBgColor(videoInfo.backgroundColor);
        shareDialog.setBackgroundBitmaps(blurTopBitmap,
                blurBottomBitmap);
        shareDialog.setCommentChangeListener(shareListener);
        shareDialog.setCommentPanelListener(new PageSwitchListener(this));
    }

    private void showRewardAnimation() {
        rewardShowText.setVisibility(View.VISIBLE);
        Animation rewardAnim = AnimationUtils.loadAnimation(context,
                R.anim.reward_show_show);
        // Fill-after keeps the label in its final animated state until msgHideReward arrives 2000
        // ms later.
        rewardAnim.setFillAfter(true);
        rewardShowText.startAnimation(rewardAnim);

        handler.sendEmptyMessageDelayed(msgHideReward, 2000);
    }

    /**
     * The info goes into the arguments bundle so that onCreate can read it back, including after
     * the fragment is recreated.
     */
    public static VideoExtraFragment newInstance(VideoInfo info) {
        VideoExtraFragment fragment = new VideoExtraFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(videoExtraKey, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setImageListener(OnImageUrlListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setShareListener(CommentFragment.CommentChangeListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Only stores the value; setupButtons reads it, so setting it before the view is built chooses
     * the first icon.
     */
    public void setFavoriteState(int favoriteState) {
        this.favoriteState = favoriteState;
    }

    /**
     * Zeroing shareReward also stops updateShareRewardText and setupShareLayoutListener from
     * showing the reward again.
     */
    public void hideShareReward() {
        if (shareRewardText != null)
            shareRewardText.setVisibility(View.GONE);
        if (videoInfo != null)
            videoInfo.shareReward = 0;
    }

    /**
     * 3 disables the button for good with the pressed icon; values outside 0 to 3 are stored but
     * change no icon.
     */
    public void updateFavoriteIcon(int favoriteState) {
        setFavoriteState(favoriteState);
        switch (favoriteState) {
            case 3:
                favoriteText.setEnabled(false);
                setTopIcon(favoriteText, R.drawable.icon_videoplay_download_ontouch);
                break;
            case 0:
                setTopIcon(favoriteText, R.drawable.ic_download_selector);
                break;
            case 1: // 收藏中
                setTopIcon(favoriteText, R.drawable.icon_videoplay_download_ontouch);
                break;
            case 2: // 已经收藏
                setTopIcon(favoriteText, R.drawable.icon_videoplay_download_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Sets state 1, which blocks further favorite clicks, plays the click animation and posts
     * msgFavoriteAnimationEnd 750 ms later.
     */
    public void startFavoriteDownload() {
        Logger.trace();
        setFavoriteState(1);
        setTopIcon(favoriteText, R.drawable.video_download_click);
        final AnimationDrawable anim = (AnimationDrawable) favoriteText
                .getCompoundDrawables()[0];
        anim.start();
        handler.sendEmptyMessageDelayed(msgFavoriteAnimationEnd, 75 * 10);
    }

    /**
     * Same state as startFavoriteDownload, but shows the looping downloading animation with no
     * follow-up message.
     */
    public void showFavoriting() {
        Logger.trace();
        setFavoriteState(1);
        setTopIcon(favoriteText, R.drawable.video_downloading);
        AnimationDrawable anim = (AnimationDrawable) favoriteText
                .getCompoundDrawables()[0];
        anim.start();
    }

    /**
     * State 2 makes later favorite clicks show the "favorited" toast.
     */
    public void showFavorited() {
        Logger.trace();
        setFavoriteState(2);
        setTopIcon(favoriteText, R.drawable.video_downloaded);
        AnimationDrawable anim = (AnimationDrawable) favoriteText
                .getCompoundDrawables()[0];
        anim.start();
    }

    public void setPraiseState(int praiseState) {
        this.praiseState = praiseState;
    }

    /**
     * State 0 blocks further praise clicks; the button icon and the overlay image both animate,
     * and msgPraiseAnimationEnd follows 1050 ms later.
     */
    public void startPraiseAnimation() {
        setPraiseState(0);
        setTopIcon(praiseText, R.drawable.video_like_click);
        AnimationDrawable anim = (AnimationDrawable) praiseText
                .getCompoundDrawables()[0];
        anim.start();

        praiseAnimationView.setVisibility(View.VISIBLE);
        anim = (AnimationDrawable) praiseAnimationView.getDrawable();
        anim.start();

        handler.sendEmptyMessageDelayed(msgPraiseAnimationEnd, 150 * 7);
    }

    /**
     * Values other than 0 and 1 are stored but leave the icon unchanged.
     */
    public void updatePraiseIcon(int praiseState) {
        setPraiseState(praiseState);
        switch (praiseState) {
            case 0:
                setTopIcon(praiseText, R.drawable.like_00035);
                break;
            case 1:
                setTopIcon(praiseText, R.drawable.like_00025);
                break;
        }
    }

    /**
     * A missing resource or a null TextView returns quietly. Bounds are set because
     * setCompoundDrawables draws only with bounds already set, and the icon goes in the left slot.
     */
    private void setTopIcon(TextView tv, int drawableID) {
        Drawable icon;
        try {
            icon = getResources().getDrawable(drawableID);
            if (icon == null || tv == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        tv.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Listeners are dropped so that no callback reaches a detached host, and the downloader is
     * released.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        actionListener = null;
        imageListener = null;
        if (h5Downloader != null)
            h5Downloader.release();
    }

    /**
     * Praise and favorite check their state before notifying; share always notifies; comment needs
     * a login.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_baike_big_image: {
                bigImageView.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_praise:
                if (praiseState == 0)
                    ToastUtils.showShortToast(context, R.string.praised);
                else
                    notifyAction(ActionCodes.ACTION_PRAISE);

                break;
            case R.id.tv_favorite:
                // State 3 falls to the default branch, and the button is disabled anyway by
                // updateFavoriteIcon.
                switch (favoriteState) {
                    case 0:
                        notifyAction(ActionCodes.ACTION_FAVORITE);
                        break;
                    case 1:
                        ToastUtils.showShortToast(context, R.string.favoriting);
                        break;
                    case 2:
                        ToastUtils.showShortToast(context, R.string.favorited);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_share: {
                notifyAction(ActionCodes.ACTION_SHARE);
            }
            break;
            case R.id.tv_comment: {

                Logger.trace();
                // A logged-in user sees the buttons slide out and the host gets ACTION_COMMENT;
                // otherwise the login screen opens with a random UUID string.
                if (AppUtils.isLoggedIn(context)) {
                    extraButtonLayout.setVisibility(View.INVISIBLE);
                    extraButtonLayout.clearAnimation();
                    extraButtonLayout.startAnimation(pushDownOutAnimation);
                    notifyAction(ActionCodes.ACTION_COMMENT);
                } else {
                    Navigator navigator = Navigator.getNavigator(v.getContext());
                    navigator.openLogin(v.getContext(), UUID.randomUUID().toString());
                }
            }
            break;
            default:
                break;
        }
    }

    public void notifyAction(int action) {
        if (actionListener != null)
            actionListener.onAction(action);
    }

    /**
     * May be called before the views exist; the count is kept, and bindVideoInfo shows it later.
     */
    public void setCommentTimes(int commentTimes) {
        Logger.debug("commentTimes:" + commentTimes);
        this.commentTimes = commentTimes;

        if (commentText == null || commentTimesText == null)
            return;

        updateCommentBadge();
    }

    /**
     * A count of 0 shows the plain icon with no badge; 5 shows "5", and 150 is capped at "99+".
     */
    public void updateCommentBadge() {
        if (commentTimes == 0) {
            setTopIcon(commentText, R.drawable.ic_comment_selector);
            commentTimesText.setVisibility(View.GONE);
        } else {
            setTopIcon(commentText, R.drawable.icon_videoplay_comment_times_normal);
            String comments = commentTimes > 99 ? "99+" : commentTimes + "";
            commentTimesText.setText(comments);
            commentTimesText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the reward text only for a positive reward and a logged-in user, so 30 becomes "0.30";
     * otherwise the label is hidden.
     */
    private void updateShareRewardText() {
        if (videoInfo.shareReward > 0 && AppUtils.isLoggedIn(context)) {
            shareRewardText.setText(getString(R.string.get_profit_format,
                    profitFormat.format(videoInfo.shareReward / 100.0f)));
            setupShareLayoutListener();
        } else {
            shareRewardText.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the point experience text at most once per fragment; a null text leaves experienceSent
     * false, so onResume can try again.
     */
    private void sendExperienceJs() {
        if (AppUtils.isLoggedIn(context) && videoInfo.rewardEnabled && !experienceSent) {
            String points = AdvertDeliveryDb.getJmpRewardText(videoInfo.videoId);
            if (points != null) {
                String experJsUrl = "javascript:setPointExperience(\""
                        + points + "\")";
                Logger.debug("experJsUrl:" + experJsUrl);
                webView.loadUrl(experJsUrl);
                experienceSent = true;
            }
        }
    }

    private void onLoadError() {
        Logger.trace();
        showLocalFallback();
    }

    /**
     * A server-blurred background is left as it is; otherwise the video's colour fills the bottom
     * bar and the web or local layout.
     */
    private void applyBackground(boolean web) {
        if (serverBlur)
            return;

        Logger.trace();
        int color = videoInfo.backgroundColor;
        bottomForegroundView.setBackgroundColor(color);
        if (web)
            webViewFrame.setBackgroundColor(color);
        else
            localH5Layout.setBackgroundColor(color);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        Logger.trace();

    }

    public void setH5Listener(OnH5Listener h5Listener) {
        this.h5Listener = h5Listener;
    }

    /**
     * A repeat of the last portrait URL only shows the big image again. In landscape every URL
     * goes to h5Listener and lastImageUrl is not changed; a new portrait URL is recorded and
     * loaded through ImageLoadCallback.
     */
    void showImage(String imgUrl) {
        Logger.trace();

        if (!TextUtils.isEmpty(lastImageUrl)
                && imgUrl.equals(lastImageUrl)) {
            if (isLandscape()) {
                if (h5Listener != null)
                    h5Listener.onImageLoaded(imgUrl);
            } else
                bigImageView.setVisibility(View.VISIBLE);

        } else {

            if (isLandscape()) {
                if (h5Listener != null)
                    h5Listener.onImageLoaded(imgUrl);
            } else {
                lastImageUrl = imgUrl;
                loadingShown = false;
                ImageLoader.getInstance().loadImage(imgUrl, imageOptions,
                        new ImageLoadCallback(this));
            }
        }
    }

    /**
     * 2 is Configuration.ORIENTATION_LANDSCAPE.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == 2;
    }

    /**
     * Scales screen lengths into blur bitmap rows, with the screen height taken minus the status
     * bar. For a 1860 px high area, a 147 px bar and a 400 row bitmap, the bottom strip is
     * 147/1860*400+0.5, or 32 rows. The top strip runs from the video area's height down to that
     * strip; the video area is the screen width times the video height-to-width ratio, scaled the
     * same way.
     */
    final void applyBlur() {

        Logger.debug("mBlurBitmap:" + blurSourceBitmap);
        if (!isAdded()) {
            Logger.debug("not added");
            return;
        }

        Bitmap bottomBitmap = null;

        if (blurSourceBitmap != null)
            try {
                int blurWidth = blurSourceBitmap.getWidth();
                int blurHeight = blurSourceBitmap.getHeight();

                Logger.debug("bitmap:(" + blurWidth + "x" + blurHeight + ")");

                float screenWidth;
                float screenHeight;
                if (isLandscape()) {
                    // In landscape the stored width and height are swapped before use.
                    screenWidth = this.screenHeight;
                    screenHeight = this.screenWidth - ScreenUtils.getStatusBarHeight(getResources());
                } else {
                    screenWidth = this.screenWidth;
                    screenHeight = this.screenHeight - ScreenUtils.getStatusBarHeight(getResources());
                }

                Logger.debug("screen:(宽度:" + screenWidth + ";高度:"
                        + screenHeight + ")");

                int videoAreaHeight = (int) (screenWidth * CustomVideoView.defaultVideoHeight / CustomVideoView.defaultVideoWidth
                        / screenHeight * blurHeight + 0.5f);

                Logger.debug("videoBitmapHeight: " + videoAreaHeight);

                int bottomAreaHeight = (int) (bottomBarHeight
                        / screenHeight * blurHeight + 0.5f);
                Logger.debug("bottomBitmapHeight: " + bottomAreaHeight);

                bottomBitmap = Bitmap.createBitmap(blurSourceBitmap, 0,
                        blurHeight - bottomAreaHeight, blurWidth,
                        bottomAreaHeight);
                blurBottomBitmap = bottomBitmap;

                blurTopBitmap = Bitmap.createBitmap(blurSourceBitmap, 0,
                        videoAreaHeight, blurWidth, blurHeight
                                - videoAreaHeight - bottomAreaHeight);

            } catch (OutOfMemoryError e) {
                Logger.error("OutOfMemoryError");
                Logger.exception(e);
            }

        if (bottomBitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bottomBitmap);
            bottomButtonsLayout.setBackgroundDrawable(drawable);
        }

        // A dialog that already exists gets the new strips; showShareDialog passes them to new
        // ones.
        if (shareDialog != null)
            shareDialog.setBackgroundBitmaps(blurTopBitmap,
                    blurBottomBitmap);
    }

    /**
     * Frees the big image and both blur strips; the source bitmap is left to its owner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace();
        if (bigImageView != null) {
            bigImageView.recycle();
            bigImageView = null;
        }
        if (blurTopBitmap != null && !blurTopBitmap.isRecycled()) {
            blurTopBitmap.recycle();
            blurTopBitmap = null;
        }
        if (blurBottomBitmap != null && !blurBottomBitmap.isRecycled()) {
            blurBottomBitmap.recycle();
            blurBottomBitmap = null;
        }
    }

    public void setBlurBitmap(Bitmap bitmap, boolean serverBlur) {
        Logger.debug("isServerBlur：" + serverBlur);
        blurSourceBitmap = bitmap;
        blurDataReceived = true;
        // Server blur counts only with a real bitmap, so passing null turns the colour backgrounds
        // back on.
        this.serverBlur = bitmap != null && serverBlur;
        if (viewCreated)
            applyBlur();
    }

    public interface OnImageUrlListener {
        void onImageUrl(String imgUrl);
    }

    public interface OnActionListener {
        void onAction(int action);

        void onJmpReward(int actionType, long jmpKey, boolean rewarded);
    }

    /**
     * Passed in through the arguments bundle and read throughout the fragment; it must stay
     * Serializable to fit in the Bundle.
     */
    public static class VideoInfo implements Serializable {
        private static final long serialVersionUID = -8866433388438962953L;

        public int videoId;
        public String title;
        public String playTimes;
        public int extraCount;
        public String extraNameA;
        public String extraNameB;
        public String info;
        public int backgroundColor;
        public int shareColor;
        public boolean h5Downloaded;
        /**
         * 百科的H5地址
         */
        public String h5Path;
        /**
         * Both amounts are divided by 100 and shown with two decimals.
         */
        public int profit;
        public int quality;
        public int shareReward;
        /**
         * Needed both to send the experience script and to earn rewards in onJump.
         */
        public boolean rewardEnabled = false;
        /**
         * Passed on to LoadUrlTask together with the page URL.
         */
        public boolean h5Cached;
        public String previewImageUrl;
        public String blurImageUrl;
    }

}
