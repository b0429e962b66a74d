/*
 * Plays one video inside a fragment, with a thumbnail placeholder, auto-hiding controls, volume
 * and mute handling, a seek bar that can carry a reward marker and encyclopedia ("baike") markers,
 * and optional network checks before playback. The arguments from newInstance are read in
 * onCreate, which also builds the handler, formatters and animations and registers the volume
 * receiver. onCreateView calls initViews, and onActivityCreated sizes the views and may call
 * checkNetworkAndPlay, which leads to preparePlayback. togglePlayPause starts playback and posts
 * MSG_PROGRESS, which PlayerHandler re-posts every 100 ms while the video plays, to move the seek
 * bar, award the reward once and fire baike points. The flags preparing, prepared,
 * playWhenPrepared, paused and baikeLoaded are shared between these paths. Setters such as
 * setShadeView, setBaikeInfo2, setShowTopBar and setCloseCallback are read by initViews, so they
 * only take effect when called before the view is created.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gavin.memedia.baike.BaikeRuleInfo;
import com.gavin.memedia.ui.CustomSeekbar;
import com.gavin.memedia.ui.CustomVideoView;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.MessageToast;
import com.gavin.memedia.ui.RiseNumberTextView;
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

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放界面Fragment
 */
public class VideoPlayerFragment extends Fragment
        implements View.OnClickListener, CustomVideoView.OnBaikeClickListener, CustomVideoView.OnVideoGestureListener {

    /***************************************************
     * 常量定义
     **********************************************/
    /**
     * 无网络连接
     */
    private static final int NETWORK_NONE = -1;
    /**
     * 正在使用Wi-Fi连接网络
     */
    private static final int NETWORK_WIFI = 1;
    /**
     * 正在使用移动网络连接网络
     */
    private static final int NETWORK_MOBILE = 2;
    /**
     * 将毫秒转成秒的乘数
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * 动画时长
     */
    private static final int ANIMATION_DURATION_MS = 800;
    /**
     * Length of one pass of the thumbnail zoom. The zoom reverses and repeats forever, so one full
     * grow-and-shrink cycle takes 10 s.
     */
    public static final int ZOOM_DURATION_MS = 5000;
    /**
     * 更新进度条的消息发送延时时长
     */
    private static final int PROGRESS_INTERVAL_MS = 100;

    /**
     * 发送进度消息的Handler消息类型
     */
    private static final int MSG_PROGRESS = 0x01;
    /**
     * 控制条隐藏消息
     */
    private static final int MSG_HIDE_CONTROLS = 0x08;
    /**
     * 音量变化消息
     */
    private static final int MSG_VOLUME_CHANGED = 0x09;
    /**
     * 小猪飞出消息
     */
    private static final int MSG_PIGGY_OUT = 0x0a;

    /**
     * Intent 附带参数视频路径Key
     */
    private static final String KEY_VIDEO_PATH = "video_path";
    /**
     * Intent 附带参数视频缩略图Key
     */
    private static final String KEY_VIDEO_THUMB = "video_thumb";
    /**
     * Intent 附带参数视频体验值Key
     */
    private static final String KEY_LOW_EXPER = "low_exper";
    /**
     * Intent 附带参数视频最少播放时间Key
     */
    private static final String KEY_LOW_TIME = "low_time";
    /**
     * Intent 附带参数是否是经验视频
     */
    private static final String KEY_HAS_PROFIT = "has_profit";

    /**
     * 隐藏控制条的延时时长
     */
    private static final int CONTROLS_HIDE_DELAY_MS = 5000;
    /**
     * 缩放倍率
     */
    private static final float ZOOM_SCALE = 1.05f;

    /**
     * 播放中状态
     */
    private static final int STATE_PLAYING = 0;
    /**
     * 暂停状态
     */
    private static final int STATE_PAUSED = 1;

    /***************************************************
     * 控件和数据定义
     **********************************************/
    AudioManager audioManager;

    /**
     * When true, updateProgress leaves the seek bar progress alone, so the playback loop does not
     * pull the thumb away from a drag in progress.
     */
    boolean userSeeking;
    // 页面上的相关控件
    CustomVideoView videoView;
    ImageView thumbnailView;
    TextView errorText;
    /**
     * Gold marker on the seek bar at the lowTime position. updatePointMarkers places it, and
     * handleProgress starts goldFadeAnim on it once the reward time is passed.
     */
    ImageView goldView;
    /**
     * Progress on this bar runs from 0 to 1000 (set in initViews), a per-mille fraction of the
     * video duration rather than milliseconds.
     */
    CustomSeekbar seekBar;
    private ImageView playPauseView;
    private ImageView muteView;
    private ImageView fullScreenView;
    TextView positionText;
    TextView durationText;
    //视频播放遮罩层
    private View shadeView;

    // 底部有进度条的布局，包括进度条与进度条上的标记点
    RelativeLayout seekBarLayout;
    // 控制面板
    private View controlLayout;
    // 顶部条
    private View topLayout;

    // 百科内容页
    private FrameLayout webViewContainer;
    // 关闭百科内容页的按钮
    private ImageView closeWebButton;
    // 百科大图
    SubsamplingScaleImageView bigImageView;

    // 加载动画
    LoadingView loadingView;

    // 底部悬浮条动画
    private Animation showControlsAnim, hideControlsAnim;
    // 顶部条动画
    private Animation showTopAnim, hideTopAnim;
    // 底部暂停播放按钮动画
    private Animation showPlayBtnAnim, hidePlayBtnAnim;
    // 金币淡出动画
    Animation goldFadeAnim;

    // 消息处理器
    PlayerHandler messageHandler = null;

    // 缩放动画，播放前循环
    private ScaleAnimation zoomAnimation;
    // 显示缩略图的参数
    private DisplayImageOptions thumbOptions;
    // 不带占位图的图片显示参数
    private DisplayImageOptions imageOptions;

    // 用于显示时间的字符串构造器
    private StringBuilder timeBuilder;
    // 时间转换模板
    private Formatter timeFormatter;

    // 视频路径
    String videoPath;
    // 视频缩略图URL
    String thumbUrl;
    // 经验值
    int lowExperience;
    // 最少播放时间
    int lowTime;
    // 是否是经验视频
    private boolean hasProfit;

    /**
     * 百科内容页背景色，半透明黑色
     */
    private int backgroundColor = 0x4C000000;

    // 是否是百科模式
    private boolean baikeMode;
    // Fragment未附加时是否需要在之后检查网络并播放
    private boolean pendingNetworkCheck;

    // 百科数据
    private BaikeRuleInfo baikeInfo;
    /**
     * Holds one marker per entry of pointTimes, created in the same index order, so pointViews[i]
     * marks pointTimes.get(i). It stays null when no baike points were set before initViews ran.
     */
    private ImageView[] pointViews;

    // 金币飞动动画
    private View rewardAnimView;
    // 动画父布局
    private View animationLayout;
    // 领取奖励按钮
    private ImageView rewardButton;
    // 领取体验值状态
    RiseNumberTextView rewardText;
    /**
     * Slides in from playRewardAnimation and slides out when PlayerHandler handles MSG_PIGGY_OUT.
     */
    View piggyRewardLayout;
    // 百科WebView是否已添加
    private boolean webViewAdded = false;
    // 是否显示顶部条
    private boolean showTopBar = true;
    // 视频暂停位置
    int resumePosition = 0;
    // 是否已处理加载动画
    boolean loadingShown = false;
    // 视频总长度
    int totalLength = 0;
    // 是否播放完成
    boolean completed;
    // 是否正在准备
    boolean preparing = false;
    // 是否准备完成
    boolean prepared = false;
    // 是否准备完成后自动播放
    boolean playWhenPrepared = false;
    // 百科信息是否加载完成
    boolean baikeLoaded = false;
    // 是否载入完成后自动播放。
    boolean autoPlay = true;

    // 屏幕宽度 px
    private float screenWidth;
    // 屏幕高度 px
    private float screenHeight;

    // 所附加的Activity
    Context context;
    // 网络状态
    private int networkType;
    // 移动网络直接播放提示
    private MessageToast networkTip;
    // 视频区域与顶部面板
    private View videoContainer, topPanel;

    // Fragment是否处于暂停状态
    private boolean paused = false;
    // 是否显示关闭按钮
    private boolean showCloseButton = false;
    // 是否需要静音播放
    private boolean muteRequested = false;
    // 是否已显示体验值提示
    private boolean rewardShown = false;
    // 点击百科之前是否在播放状态。
    private boolean wasPlayingBeforeTouch;
    // 百科点击事件是否被消费
    private boolean touchConsumed = false;
    // 是否已设置横屏下的百科内容页布局
    private boolean fullscreenLayoutSet = false;

    /**
     * URL of the last big image requested. loadBaikeImage compares it with the new URL, so a
     * repeat request only re-shows the view instead of loading the image again.
     */
    public String currentBaikeUrl = "";

    /**
     * Replaces any listener that onAttach took from the activity. onDetach clears it again.
     */
    public void setLongVideoListener(LongVideoListener longVideoListener) {
        this.longVideoListener = longVideoListener;
    }

    LongVideoListener longVideoListener;

    /**
     * Set only in onAttach, and only when the activity does not also implement LongVideoListener,
     * because those checks are an if/else-if chain.
     */
    KnowMeMediaListener knowMeListener;

    /**
     * Called after stopVideo when the close button is tapped. The button exists only when
     * setCloseCallback asked for it before the view was created.
     */
    CloseListener closeListener;

    ActionListener actionListener;

    /**
     * Notified by onRewardClicked after the reward button hides and the piggy animation starts.
     */
    private RewardListener rewardListener;

    /**
     * 百科点是否已触发
     */
    private SparseBooleanArray pointShown;
    /**
     * 百科点时间
     */
    private SparseIntArray pointTimes;

    /**
     * Receives the baike click and point-reached callbacks this fragment forwards. Its return
     * value from onBaikeClick becomes touchConsumed, and handleProgress only marks a point as
     * shown while this listener is set.
     */
    public CustomVideoView.OnBaikeClickListener videoListener;

    /**
     * 根据传入的参数，返回视频播放界面Fragment.
     *
     * @param videoPath  视频路径
     * @param videoThumb 视频缩略图URL
     * @return VideoPlayerFragment实例
     */
    public static VideoPlayerFragment newInstance(String videoPath, String videoThumb) {
        // Passes zero reward time and experience with hasProfit false, so the seek bar becomes
        // seekable and no gold fade animation is loaded.
        return newInstance(videoPath, videoThumb, 0, 0, false);
    }

    /**
     * 根据传入的参数, 返回包含经验值的视频播放Fragment
     *
     * @param videoPath  视频路径
     * @param videoThumb 缩略图地址
     * @param lowExper   经验值
     * @param lowTime    经验视频的最少播放时间
     * @param hasProfit  经验视频标识
     * @return VideoPlayerFragment实例
     */
    public static VideoPlayerFragment newInstance(String videoPath, String videoThumb, int lowExper, int lowTime,
                                                  boolean hasProfit) {
        // The values travel in the arguments Bundle, which the framework keeps when it re-creates
        // the fragment. onCreate reads them back with the same keys.
        VideoPlayerFragment videoFragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_PATH, videoPath);
        args.putString(KEY_VIDEO_THUMB, videoThumb);
        args.putInt(KEY_LOW_EXPER, lowExper);
        args.putInt(KEY_LOW_TIME, lowTime);
        args.putBoolean(KEY_HAS_PROFIT, hasProfit);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * Fragment 创建事件回调方法。 初始化数据和控件
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults, or the values a setter such as
        // setVideoSource stored earlier.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 取出传入的参数。
            videoPath = bundle.getString(KEY_VIDEO_PATH);
            thumbUrl = bundle.getString(KEY_VIDEO_THUMB);
            lowExperience = bundle.getInt(KEY_LOW_EXPER);
            lowTime = bundle.getInt(KEY_LOW_TIME);
            hasProfit = bundle.getBoolean(KEY_HAS_PROFIT);
        }

        Logger.debug("videoPath:" + videoPath);
        Logger.debug("videoThumb:" + thumbUrl);
        // 创建消息处理器的实例
        messageHandler = new PlayerHandler(this);

        // 时间转换
        timeBuilder = new StringBuilder();
        // timeFormatter writes into timeBuilder. formatTime empties the builder before each call,
        // so the shared buffer holds only the latest string.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        // 音频管理器，用于设置音量
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        //注册音量变化广播
        IntentFilter filter = new IntentFilter();
        // The volume receiver is registered here and unregistered in onDestroy, so the pair stays
        // balanced over the fragment's life.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(volumeReceiver, filter);

        //获取屏幕宽高
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // These cached sizes feed fitViewToScreen, applyHalfScreenLayout and setVideoSize.
        // onConfigurationChanged reads them again after a rotation.
        screenHeight = ScreenUtils.getScreenHeight(getActivity());

        // 显示缩略图的配置参数，默认显示大图片。
        thumbOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_big_thumbnail)
                .showImageOnLoading(R.drawable.default_big_thumbnail).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
        // 不带占位图的图片显示参数
        imageOptions =
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .displayer(new SimpleBitmapDisplayer()).build();

        // 创建图片缩放动画
        zoomAnimation = new ScaleAnimation(1.0f, ZOOM_SCALE, 1.0f, ZOOM_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The scale pivots on the view's centre and goes from 1.0 to 1.05 over 5 s, then back. It
        // repeats until stopThumbnailZoom cancels it.
        zoomAnimation.setDuration(ZOOM_DURATION_MS);
        zoomAnimation.setRepeatCount(Animation.INFINITE);
        zoomAnimation.setRepeatMode(Animation.REVERSE);

        // 底部工具条进入+退出，侧滑动画
        showControlsAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_up_in);
        // The show and hide animations are loaded once here and reused on every showControls and
        // hideControls call.
        hideControlsAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_down_out);
        // 顶部工具条进入+退出，侧滑动画
        showTopAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_down_in);
        hideTopAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.push_up_out);
        // 视频中间的播放按钮动画
        showPlayBtnAnim = AnimationUtils.loadAnimation(context, R.anim.video_playbtn_show);
        // Uses the context stored in onAttach, which runs before onCreate.
        hidePlayBtnAnim = AnimationUtils.loadAnimation(context, R.anim.video_playbtn_hide);

        // 经验值视频的进度条金币淡出动画
        if (hasProfit) {
            // This animation is loaded only for reward videos. When goldFadeAnim is null,
            // updatePointMarkers never shows the gold marker.
            goldFadeAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out);
            goldFadeAnim.setAnimationListener(new VideoViewHideListener(this));
        }
    }

    /**
     * Fragment 创建布局回调方法。
     *
     * @param inflater           布局填充器
     * @param container          父容器
     * @param savedInstanceState 保存的状态
     * @return 填充好的fragment布局view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建布局
        View rootView = inflater.inflate(R.layout.fragment_video_play, container, false);

        // 初始化布局中的View
        initViews(rootView);

        // Returned unattached (attachToRoot false), as a fragment's onCreateView requires.
        return rootView;
    }

    /**
     * 初始化界面上的View
     *
     * @param rootView 填充好的Fragment布局View对象
     */
    private void initViews(View rootView) {
        // 查找百科WebView容器
        webViewContainer = (FrameLayout) rootView.findViewById(R.id.fl_webview_content);
        // The colour is read at this point, so setWebViewBackgroundColor only affects the
        // container if it is called before the view is created.
        webViewContainer.setBackgroundColor(backgroundColor);
        webViewContainer.setVisibility(View.INVISIBLE);
        // 百科跳转大图显示
        bigImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.iv_baike_big_image);
        bigImageView.setOnClickListener(this);
        // The big image stays hidden until loadBaikeImage shows it, and a tap on it hides it again
        // in onClick.
        bigImageView.setVisibility(View.GONE);

        // 手动创建百科内容页的关闭按钮
        closeWebButton = new ImageView(context);
        // The close button is built in code and sits at the top end corner with 15 dp top and 12
        // dp end padding. Only addWebView puts it into the container.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        closeWebButton.setLayoutParams(params);
        closeWebButton.setPadding(0, ScreenUtils.dpToPx(context, 15.0f), ScreenUtils.dpToPx(context, 12.0f), 0);
        closeWebButton.setImageResource(R.drawable.ic_h5_close_selector);
        closeWebButton.setOnClickListener(new PlayButtonClickListener(this));

        controlLayout = rootView.findViewById(R.id.layout_video_control);
        topLayout = rootView.findViewById(R.id.layout_video_top);

        // In portrait the top bar follows showTopBar. In landscape the layout's own visibility is
        // kept, and showControls and hideControls toggle the bar anyway.
        if (!isLandscape()) {
            topLayout.setVisibility(showTopBar ? View.VISIBLE : View.GONE);
        }

        // 返回按钮
        rootView.findViewById(R.id.iv_video_top_back).setOnClickListener(this);

        fullScreenView = (ImageView) rootView.findViewById(R.id.full_screen_view);
        fullScreenView.setOnClickListener(this);

        // The shade view is inserted only if setShadeView ran before the view was created.
        FrameLayout shade = (FrameLayout) rootView.findViewById(R.id.shade_view);
        if (shadeView != null) {
            shade.addView(shadeView);
        }

        // 播放视频的VideoView
        videoView = (CustomVideoView) rootView.findViewById(R.id.vv_video_detail);

        // 缩略图
        thumbnailView = (ImageView) rootView.findViewById(R.id.iv_thumbnail);
        // 播放/暂停按钮
        playPauseView = (ImageView) rootView.findViewById(R.id.play_pause_view);
        playPauseView.setOnClickListener(this);
        // 静音按钮
        muteView = (ImageView) rootView.findViewById(R.id.mute_view);
        muteView.setOnClickListener(this);

        videoContainer = rootView.findViewById(R.id.layout_videoview);
        topPanel = rootView.findViewById(R.id.layout_top_panel);

        seekBar = (CustomSeekbar) rootView.findViewById(R.id.bar_progress);
        // With a maximum of 1000, 30 s played of a 120 s video shows as progress 250.
        seekBar.setMax(MILLIS_PER_SECOND);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // Reward videos stay non-seekable, so the position can only reach lowTime by playing.
        if (!hasProfit) {
            seekBar.setSeekable(true);
        }
        seekBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_seekbar);
        // The listener receives the new and old left, top, right and bottom. i3 - i is the new
        // width and i7 - i5 the old one. For example, a rotation that widens the bar from 720 to
        // 1280 px moves the markers once, and the relayout that follows keeps the width, so it
        // stops there.
        seekBarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
                // Only a new bar width moves the markers: placing them changes their layout
                // params, which lays the bar out again.
                if (pointShown != null && pointShown.size() > 0 && i3 - i != i7 - i5) {
                    // 百科信息点位置更新
                    updatePointMarkers();
                }
            }
        });

        // A tap on the error text retries preparation in onClick.
        errorText = (TextView) rootView.findViewById(R.id.tv_video_error_view);
        errorText.setText(R.string.play_video_error);
        errorText.setOnClickListener(this);

        // 当前进度
        positionText = (TextView) rootView.findViewById(R.id.tv_progress);
        // 总时长
        durationText = (TextView) rootView.findViewById(R.id.tv_duration);
        // 体验值进度点
        goldView = (ImageView) rootView.findViewById(R.id.iv_sk_gold);
        // 全屏和半屏时的不同布局
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
        // 加载动画
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);

        // The close button appears only when setCloseCallback(true, ...) ran before the view was
        // created.
        if (showCloseButton) {
            View btnClose = rootView.findViewById(R.id.iv_close);
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(this);
        }

        // 延时隐藏控制条。
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_HIDE_CONTROLS), CONTROLS_HIDE_DELAY_MS);

        // 经验值区域控件
        rewardButton = (ImageView) rootView.findViewById(R.id.iv_get_reward);
        rewardButton.setOnClickListener(this);
        rewardText = (RiseNumberTextView) rootView.findViewById(R.id.tv_reward);

        // 存钱罐动画区域
        piggyRewardLayout = rootView.findViewById(R.id.ll_video_piggy_reward);
        animationLayout = rootView.findViewById(R.id.layout_animation);
        rewardAnimView = rootView.findViewById(R.id.iv_reward_animation);

        // One marker view is created per baike point and added centred vertically in the seek bar
        // layout. Each stays invisible until updatePointMarkers sets its left margin and shows it.
        if (null != pointTimes && pointTimes.size() > 0) {
            pointViews = new ImageView[pointTimes.size()];
            for (int i = 0; i < pointTimes.size(); i++) {
                ImageView pointView = new ImageView(context);
                // 默认设置都是隐藏的。
                pointView.setVisibility(View.INVISIBLE);
                pointView.setImageResource(R.drawable.video_player_progress_bar_baike_point);
                pointViews[i] = pointView;

                RelativeLayout.LayoutParams pointParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                pointParams.addRule(RelativeLayout.CENTER_VERTICAL);

                seekBarLayout.addView(pointView, pointParams);
            }
        }
    }

    /**
     * Activity创建完毕回调方法
     *
     * @param savedInstanceState View状态保存对象
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 延时执行一次音量同步
        messageHandler.sendEmptyMessageDelayed(MSG_VOLUME_CHANGED, PROGRESS_INTERVAL_MS * 5);

        // 如果需要静音播放。
        if (muteRequested) {
            // Muting also writes 0 to the system music stream, not just the icon.
            setVolume(0, true);
        }

        // Starting in landscape applies the half-screen baike layout now, and that sets
        // fullscreenLayoutSet, so updateLayoutForOrientation will not apply it again.
        if (isLandscape()) {
            applyHalfScreenLayout();
        }

        // 设置视频播放窗口的宽高。
        fitViewToScreen(videoContainer);
        // 设置顶部面板和视频窗口大小一样。
        fitTopPanel();

        // 加载初始缩略图
        ImageLoader.getInstance().displayImage(thumbUrl, thumbnailView, thumbOptions);

        // 自动播放，或百科模式下此前因未附加而推迟的检查。
        if (autoPlay || (baikeMode && pendingNetworkCheck)) {
            // When autoPlay is false, a baike-mode check deferred because the fragment was not
            // attached still runs here.
            checkNetworkAndPlay();
        }
    }

    /**
     * Fragment 恢复回调
     */
    @Override
    public void onResume() {
        // Undoes what onPause saved: clears paused, shows the buffer percentage times 10 to match
        // the seek bar's 0–1000 scale, seeks back to resumePosition and restarts the thumbnail
        // zoom.
        super.onResume();

        Logger.debug("currentPos:" + videoView.getCurrentPosition());

        // 暂停后播放位置被重置，需要重新准备
        if (paused && videoView.getCurrentPosition() == 0) {
            // A position of 0 after a pause means the player lost its state. Clearing prepared
            // makes the next togglePlayPause prepare it again.
            prepared = false;
        }
        // 恢复到未暂停状态
        paused = false;
        // 设置缓冲
        seekBar.setSecondaryProgress(videoView.getBufferPercentage() * 10);
        // 恢复到暂停时的位置
        videoView.seekTo(resumePosition);

        // Only starts if the thumbnail is still visible, that is before playback hid it.
        startThumbnailZoom();
        //手动设置音量。
        syncVolume();
        if (baikeMode) {
            // In baike mode, connectivity changes are watched only while the fragment is resumed.
            // Both branches of onPause unregister the receiver.
            registerNetworkReceiver();
        }
    }

    /**
     * Fragment 暂停回调
     */
    @Override
    public void onPause() {
        super.onPause();

        // 暂停即停止更新进度
        paused = true;

        // Only a prepared player has a meaningful position to save. resumePosition is used later
        // by onResume and togglePlayPause.
        if (prepared) {
            resumePosition = videoView.getCurrentPosition();
            // 第一步 移除进度刷新消息
            Logger.debug("onPause.pro:" + resumePosition);
            // Stops the 100 ms polling loop so it does not keep updating a paused video.
            messageHandler.removeMessages(MSG_PROGRESS);
            // 第二步 暂停视频
            videoView.pause();
            updatePlayIcon(STATE_PAUSED);
            // 重置发送播放指令标志
            playWhenPrepared = false;
            // 第三步 取消网络状态变化的监听
            if (baikeMode) {
                unregisterNetworkReceiver();
            }
            // 第四步 保存当前手势操作状态
            if (videoView != null) {
                videoView.applyGestureValue();
            }
        } else if (baikeMode) {
            // When the video was never prepared, the receiver is still unregistered to match the
            // registration in onResume. unregisterNetworkReceiver swallows the error if it was not
            // registered.
            unregisterNetworkReceiver();
        }
    }

    /**
     * Fragment 配置变化回调方法
     *
     * @param newConfig 新的屏幕配置参数
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 第一次配置变化时处理加载动画
        if (!loadingShown) {
            // The loading view is hidden on the first configuration change only. loadBaikeImage
            // resets the flag.
            loadingShown = true;
            loadingView.hide();
        }
        // Width and height swap on rotation, so they are read again before the layout code below
        // uses them.
        screenWidth = ScreenUtils.getScreenWidth(getActivity().getApplicationContext());
        screenHeight = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());

        // 更新竖向界面与横向界面的布局
        updateLayoutForOrientation(newConfig.orientation);
        fitViewToScreen(videoContainer);
        // 顶部面板也重新调整布局。
        fitTopPanel();

        // 全屏和半屏，进度点位置不相同: the seek bar's layout listener from onCreateView moves the
        // markers once the bar has its new width.

        // 调用父类Fragment配置变化回调。
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 设置shadeView
     *
     * @param view 视频遮罩
     */
    public void setShadeView(View view) {
        // Takes effect only if called before onCreateView, because initViews inserts the view
        // there.
        this.shadeView = view;
    }

    /**
     * 设置视频来源
     *
     * @param videoPath 视频路径
     * @param videoThumb 视频缩略图下载链接
     */
    public void setVideoSource(@NonNull String videoPath, String videoThumb) {
        // Touches thumbnailView, so the view must already exist. It does not prepare playback, and
        // the new path is used at the next preparePlayback.
        this.videoPath = videoPath;
        this.thumbUrl = videoThumb;
        // A null thumbnail hides the image view, after which startThumbnailZoom does nothing.
        if (this.thumbUrl == null) {
            thumbnailView.setVisibility(View.GONE);
        } else {
            // 加载缩略图。
            ImageLoader.getInstance().displayImage(thumbUrl, thumbnailView, thumbOptions);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onActionTriggered();
    }

    /**
     * Replaces only the path, without touching the thumbnail. It takes effect at the next
     * preparePlayback.
     */
    public void setVideoPath2(String url) {
        this.videoPath = url;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    /**
     * 请求静音。
     */
    public void requestMute() {
        // Read in onActivityCreated, so it must be called before then to mute the first playback.
        this.muteRequested = true;
    }

    /**
     * 设置百科模式
     *
     * @param baikeMode 百科模式标志量
     */
    public void setBaikeMode(boolean baikeMode) {
        // Switches checkNetworkAndPlay to the network-aware path and makes onResume and onPause
        // register and unregister the connectivity receiver.
        this.baikeMode = baikeMode;
    }


    /**
     * 设置百科信息。
     *
     * @param baikeInfo 百科信息数据
     */
    public void setBaikeInfo2(BaikeRuleInfo baikeInfo) {
        // Both arrays are rebuilt on every call. With null info or no rule points they end up
        // empty, so handleProgress and the layout listener skip marker work.
        this.baikeInfo = baikeInfo;
        pointShown = new SparseBooleanArray();
        pointTimes = new SparseIntArray();
        if (baikeInfo != null && baikeInfo.rulePoints != null) {
            for (int i = 0; i < baikeInfo.rulePoints.size(); i++) {
                pointShown.put(i, false);
                // Key i maps to point i's timestamp, cast to int. handleProgress compares it with
                // the playback position in milliseconds.
                pointTimes.put(i, (int) baikeInfo.rulePoints.get(i).timestamp);
            }
        }
    }

    /**
     * 注册网络状态变化广播
     */
    public void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Needs the context from onAttach, so it only works while the fragment is attached.
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * 取消网络状态变化广播
     */
    public void unregisterNetworkReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // logged here, which lets onPause call this without tracking registration.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * 检测网络后开始播放。
     */
    public void checkNetworkAndPlay() {
        Logger.trace();
        if (baikeMode) {
            if (context == null) {
                Logger.debug("fragment not attach");
                // Remembers the request so that onActivityCreated runs the check once the fragment
                // is attached.
                pendingNetworkCheck = true;
            } else {
                // 网络类型同步
                if (CommonUtils.isAnyNetworkConnected(context)) {
                    if (CommonUtils.isWifiConnected(context)) {
                        networkType = NETWORK_WIFI;
                    } else {
                        networkType = NETWORK_MOBILE;
                    }
                } else {
                    networkType = NETWORK_NONE;
                }
                // 移动网络下根据开关直接播放或弹出提示。
                if (networkType == NETWORK_MOBILE) {
                    // On mobile data, an enabled AppUtils flag means play at once after a one-time
                    // tip. Otherwise a dialog asks the user first.
                    if (AppUtils.isFlagEnabled(context)) {
                        showDirectPlayTip();
                        setPlaying(true);
                    } else {
                        showMobileNetworkDialog();
                    }
                } else if (networkType == NETWORK_WIFI) {
                    setPlaying(true);
                } else {
                    // Without a network only a toast is shown and nothing is prepared.
                    ToastUtils.showShortToast(context, R.string.online_video_no_network);
                }
            }
        } else {
            // Outside baike mode the video is prepared without any network check.
            preparePlayback();
        }
    }

    /**
     * 更新网络类型。
     *
     * @return 网络类型未变化时返回0，否则返回新的网络类型。
     */
    final int updateNetworkType() {
        // Returns 0 when the type is unchanged, otherwise the new type. NETWORK_NONE is -1, so
        // every change gives a non-zero value: Wi-Fi to mobile returns 2, and mobile to none
        // returns -1.
        int networkState;
        if (CommonUtils.isAnyNetworkConnected(context)) {
            if (CommonUtils.isWifiConnected(context)) {
                networkState = NETWORK_WIFI;
            } else {
                networkState = NETWORK_MOBILE;
            }
        } else {
            networkState = NETWORK_NONE;
        }

        if (networkType == networkState) {
            return 0;
        } else {
            networkType = networkState;
            return networkType;
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so one of the two
     * buttons has to be chosen.
     */
    final void showMobileNetworkDialog() {
        // 弹出对话框提醒用户是否使用流量播放
        AlertDialogBuilder playFlowDialog = new AlertDialogBuilder(context);
        playFlowDialog.setTitleRes(R.string.online_video_network_notice_title);
        playFlowDialog.setMessageRes(R.string.online_video_network_notice_text);
        playFlowDialog.setCanceledOnTouchOutside(false);
        playFlowDialog.setCancelable(false);
        playFlowDialog.setLeftButtonRes(R.string.ok, new AllowPlayCallback(this));
        playFlowDialog.setRightButtonRes(R.string.cancel, new DenyPlayCallback(this));
        DialogUtils.showIfActive(playFlowDialog, context);
    }

    private void showDirectPlayTip() {
        // The tip is shown once per fragment view. onStop releases it and clears the field, so it
        // can appear again afterwards.
        if (networkTip == null) {
            networkTip = new MessageToast(context);
            networkTip.show(getString(R.string.online_video_directly_play_notice_text), Gravity.CENTER, true);
        }
    }

    /**
     * 根据请求播放或者暂停。
     *
     * @param playing 播放或者暂停请求。
     */
    final void setPlaying(boolean playing) {
        // autoPlay is set first so that it matches the request. Playing an unprepared video
        // prepares it, playing a prepared idle one starts it, and pausing acts only when the video
        // is playing.
        setAutoPlay(playing);

        if (playing) {
            if (!isPrepared()) {
                preparePlayback();
            } else if (!isPlaying2()) {
                startPlayback();
            }
        } else {
            if (isPlaying2()) {
                pausePlayback();
            }
        }
    }

    /**
     * 更新播放/暂停按钮的样式
     *
     * @param type 0：播放 ；1暂停
     */
    void updatePlayIcon(int type) {
        // The icon shows the next available action: the pause icon while playing and the play icon
        // while paused. Other values leave it unchanged.
        switch (type) {
            case STATE_PLAYING: {
                playPauseView.setImageResource(R.drawable.ic_pause);
                break;
            }
            case STATE_PAUSED: {
                playPauseView.setImageResource(R.drawable.ic_play);
                break;
            }
        }
    }

    public void setPlayWhenPrepared(boolean playWhenPrepared) {
        this.playWhenPrepared = playWhenPrepared;
    }

    /**
     * 设置自动播放标识位
     *
     * @param autoPlay 是否自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Read by initViews for the first portrait visibility, and on every call to showControls and
     * hideControls.
     */
    public void setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
    }

    /**
     * 添加百科WebView
     *
     * @param view 百科内容
     */
    public void addWebView(WebView view) {
        // The view is added only once. When the container does not exist yet or the view is null,
        // nothing happens and the flag stays false, so a later call can still add it.
        if (!webViewAdded) {
            if (webViewContainer != null && view != null) {
                webViewAdded = true;
                webViewContainer.addView(view);
                // The close button is added after the web view so that it draws on top.
                webViewContainer.addView(closeWebButton);
            }
        } else {
            Logger.debug("added");
        }
    }


    /**
     * 移除百科布局
     */
    public void removeWebView() {
        if (webViewAdded) {
            if (webViewContainer != null) {
                // This also removes the close button, so the next addWebView adds both again.
                webViewContainer.removeAllViews();
                webViewAdded = false;
            }
        } else {
            Logger.debug("not added");
        }
    }

    /**
     * 加载大图。
     *
     * @param url 大图地址
     */
    public void loadBaikeImage(String url) {
        // The same URL re-shows the existing image. A new URL resets loadingShown and starts an
        // asynchronous load with the thumbnail options.
        if (currentBaikeUrl.equals(url)) {
            bigImageView.setVisibility(View.VISIBLE);
        } else {
            currentBaikeUrl = url;
            loadingShown = false;
            ImageLoader.getInstance().loadImage(url, thumbOptions, new BigImageLoadListener(this));
        }
    }

    /**
     * 设置横屏下百科内容页的布局，居中且占屏幕一半宽
     */
    private void applyHalfScreenLayout() {
        // The container is half the screen width and the screen height minus 100 px, centred:
        // 1920×1080 gives 960×980. These sizes come from the screen size at the time of the first
        // call, because the flag stops later calls.
        fullscreenLayoutSet = true;
        RelativeLayout.LayoutParams webParams =
                new RelativeLayout.LayoutParams((int) (screenWidth / 2), (int) (screenHeight - 100));
        webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webViewContainer.setLayoutParams(webParams);
    }

    /**
     * 设置播放窗口的绘制窗口宽高。
     */
    private void fitViewToScreen(View viewPort) {
        // The width is the cached screen width. The height comes from the video view for the
        // current orientation.
        ViewGroup.LayoutParams lp = viewPort.getLayoutParams();

        lp.width = (int) screenWidth;
        int orientation = getResources().getConfiguration().orientation;
        lp.height = videoView.getScaledHeight(orientation);

        viewPort.setLayoutParams(lp);
    }

    /**
     * 设置顶部面板和视频窗口大小一样。
     */
    private void fitTopPanel() {
        // The top panel gets the same size as the video area so the two overlap exactly.
        fitViewToScreen(topPanel);
    }

    /**
     * 竖屏和横屏的时候控件布局不一样。需要动态改变参数。
     *
     * @param orientation 屏幕方向
     */
    private void updateLayoutForOrientation(int orientation) {
        // Portrait leaves window full screen, clears touchConsumed and hides the baike page and
        // the big image. Landscape enters full screen and sets the half-screen baike layout once.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenView.setImageResource(R.drawable.video_player_fullscreen_selector);
            CommonUtils.setFullScreen(false, getActivity().getWindow());
            touchConsumed = false;
            webViewContainer.setVisibility(View.GONE);
            if (bigImageView.getVisibility() == View.VISIBLE) {
                bigImageView.setVisibility(View.GONE);
            }
        } else {
            // 尚未设置过时才设置百科内容页布局。
            if (!fullscreenLayoutSet) {
                applyHalfScreenLayout();
            }
            fullScreenView.setImageResource(R.drawable.video_player_minscreen_selector);
            CommonUtils.setFullScreen(true, getActivity().getWindow());
        }

        // The video view gets the new orientation and screen size in both branches.
        videoView.setVideoSize(orientation, screenWidth, screenHeight);
    }

    /**
     * 启动缩略图放缩效果。
     */
    final void startThumbnailZoom() {
        // The check keeps the zoom off after playback hides the thumbnail or a null thumbnail URL
        // removes it.
        if (thumbnailView.getVisibility() == View.VISIBLE) {
            thumbnailView.startAnimation(zoomAnimation);
        }
    }

    /**
     * 停止缩略图放缩效果。
     */
    private void stopThumbnailZoom() {
        // Besides stopping the zoom, the thumbnail is hidden. Only resetToThumbnail makes it
        // visible again.
        zoomAnimation.cancel();
        thumbnailView.clearAnimation();
        thumbnailView.setVisibility(View.GONE);
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Returns false before the view exists, so it is safe to call before onCreateView.
     */
    public boolean isPlaying2() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Neither this method nor startPlayback touches MSG_PROGRESS. resumeAfterTouch posts it itself
     * after starting.
     */
    public void pausePlayback() {
        videoView.pause();
        updatePlayIcon(STATE_PAUSED);
    }

    public void startPlayback() {
        videoView.start();
        updatePlayIcon(STATE_PLAYING);
    }

    /**
     * 准备播放
     */
    public void preparePlayback() {
        Logger.trace();
        // A second call while preparing is ignored, and an empty or null path returns without
        // doing anything.
        if (preparing) {
            Logger.debug("Video is preparing");
        } else if (TextUtils.isEmpty(videoPath)) {
            Logger.debug("mVideoPath is empty");
            return;
        } else {
            // 正在准备
            preparing = true;
            // Each call installs a new path and new listener objects and clears prepared.
            // preparing is not cleared in this method.
            videoView.setVideoPath(videoPath);

            prepared = false;
            // 获取焦点
            videoView.requestFocus();

            // 更新进度
            updateProgress();

            // 准备、完成和出错的回调
            videoView.setOnPreparedListener(new PreparedListener(this));
            videoView.setOnCompletionListener(new CompletionListener(this));
            videoView.setOnErrorListener(new VideoPlayerErrorListener(this));

            // 设置手势和百科点击回调
            if (getActivity() != null) {
                videoView.setGestureListener(this, getActivity().getWindow());
                videoView.setOnBaikeClickListener(this);
            }
        }
    }

    /**
     * 更新播放进度
     *
     * @return 进度的毫秒数
     */
    private int updateProgress() {
        // The position is turned into a per-mille of the duration: 45,000 ms of 180,000 gives 250.
        // The long multiply avoids int overflow on long videos, and a duration of 0 or below skips
        // the bar update.
        int currentPos;
        if (videoView == null) {
            currentPos = 0;
        } else {
            currentPos = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            if (duration > 0) {
                long pos = (long) MILLIS_PER_SECOND * currentPos / duration;
                if (!userSeeking) {
                    seekBar.setProgress((int) pos);
                }
            }
            positionText.setText(formatTime(currentPos));
        }
        return currentPos;
    }

    /**
     * 格式化时间。
     *
     * @param timeMs 要格式化的时间毫秒数
     * @return 格式化好的时间，MM:SS格式。
     */
    String formatTime(int timeMs) {
        // Hours are dropped: 3,725,000 ms is 3725 s, which gives 5 s and 62 % 60 = 2 min, so
        // "02:05".
        int totalSeconds = timeMs / MILLIS_PER_SECOND;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;

        timeBuilder.setLength(0);

        return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 更新所有经验值和百科点的位置信息。
     */
    final void updatePointMarkers() {
        Logger.trace();
        // Nothing is placed until totalLength is non-zero.
        if (totalLength != 0) {
            int width = seekBar.getWidth();
            // 显示底部经验值图标
            if (!completed && goldFadeAnim != null && !goldFadeAnim.hasEnded()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goldView.getLayoutParams();
                params.leftMargin = (int) ((float) lowTime / totalLength * width);
                goldView.setLayoutParams(params);
                goldView.setVisibility(View.VISIBLE);
            }


            // 更新百科点的位置
            if (null != pointTimes) {
                // Each marker's margin is time × width / totalLength. A marker that would pass the
                // layout's right edge is pulled back so that its right edge touches that edge.
                for (int i = 0; i < pointTimes.size(); i++) {
                    int time = pointTimes.get(i);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) pointViews[i].getLayoutParams();
                    Logger.debug("baikePointTime = " + time);
                    Logger.debug("mTotalLength = " + totalLength);
                    params1.leftMargin = (int) ((float) time * width / totalLength);
                    // 超出进度条布局宽度时靠右对齐
                    if (params1.leftMargin + pointViews[i].getWidth() > seekBarLayout.getWidth()) {
                        params1.leftMargin = seekBarLayout.getWidth() - pointViews[i].getWidth();
                    }

                    pointViews[i].setLayoutParams(params1);
                    pointViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 隐藏播放按钮、底部控制条和顶部条
     *
     * @param animate 是否动画隐藏
     */
    private void hideControls(boolean animate) {

        // 隐藏播放按钮动画
        playPauseView.setVisibility(View.INVISIBLE);
        // The visibility is set before the animation starts, so the view stays hidden after the
        // animation ends.
        if (animate) {
            playPauseView.startAnimation(hidePlayBtnAnim);
        }

        // 隐藏控制条动画
        controlLayout.setVisibility(View.INVISIBLE);
        if (animate) {
            controlLayout.startAnimation(hideControlsAnim);
        }

        // 需要显示顶部条或横屏时隐藏顶部条
        if ((showTopBar || isLandscape())) {
            topLayout.setVisibility(View.GONE);
            if (animate) {
                topLayout.startAnimation(hideTopAnim);
            }
        }
    }

    /**
     * 显示播放按钮、底部控制条和顶部条
     *
     * @param animate 是否动画显示控制条组件
     */
    private void showControls(boolean animate) {

        // 显示播放按钮动画
        playPauseView.setVisibility(View.VISIBLE);
        // Mirrors hideControls: the views become visible, then animate in when asked.
        if (animate) {
            playPauseView.startAnimation(showPlayBtnAnim);
        }

        // 显示控制条动画
        controlLayout.setVisibility(View.VISIBLE);
        if (animate) {
            controlLayout.startAnimation(showControlsAnim);
        }

        // 需要显示顶部条或横屏时显示顶部条
        if ((showTopBar || isLandscape())) {
            topLayout.setVisibility(View.VISIBLE);
            if (animate) {
                topLayout.startAnimation(showTopAnim);
            }
        }
    }

    /**
     * 设置音量。
     *
     * @param volume       音量级别。
     * @param updateSystem 是否更新系统音量；
     */
    void setVolume(int volume, boolean updateSystem) {
        // Flag 0 changes the music stream without showing the system volume UI. The icon follows
        // the volume whether or not the system volume was written.
        if (updateSystem) {
            // 第一步 更新系统音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }

        // 第二步 更新静音按钮显示状态
        if (null != muteView) {
            if (volume == 0) {
                muteView.setImageResource(R.drawable.ic_mute);
            } else {
                muteView.setImageResource(R.drawable.ic_sound);
            }
        }
    }

    /**
     * 手动更新音量。
     */
    private void syncVolume() {
        // The system volume is only read, and only the icon is updated.
        setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
    }

    /**
     * 当Fragment被添加到Activity中的时候回调
     *
     * @param activity 当前的Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.trace();
        // This context is used throughout the fragment, for dialogs, receivers, animations and the
        // checkNetworkAndPlay attachment test.
        context = activity;
        // 如果父Activity实现了监听接口，保存监听器
        if (activity instanceof LongVideoListener) {
            try {
                longVideoListener = (LongVideoListener) activity;
            } catch (ClassCastException e) {
                Logger.debug("the activity:" + activity.toString() + " not implement OnLongVideoListener");
            }
        } else if (activity instanceof KnowMeMediaListener) {
            try {
                knowMeListener = (KnowMeMediaListener) activity;
            } catch (ClassCastException e) {
                Logger.debug("the activity:" + activity.toString() + " not implement OnKnowMeMediaListener");
            }
        }
    }

    /**
     * Returns the live position, or the position saved in onPause when the player reports 0, for
     * example after it was reset.
     */
    public int getResumePosition() {
        int currentPosition = 0;
        if (videoView != null) {
            currentPosition = videoView.getCurrentPosition();
        }

        return currentPosition == 0 ? resumePosition : currentPosition;
    }

    /**
     * 当Fragment从Activity中删除回调
     */
    @Override
    public void onDetach() {
        // Only the long-video listener is cleared here. context and the other listeners keep their
        // references.
        super.onDetach();
        // 释放对Activity监听器的引用
        longVideoListener = null;
    }

    /**
     * 百科点击回调
     *
     * @param index       百科点
     * @param timePercent 时间比例
     * @return 是否消费事件
     */
    @Override
    public boolean onBaikeClick(int index, float timePercent) {
        Logger.trace();
        // In landscape the playing state is saved so that resumeAfterTouch can continue playback,
        // then the video pauses and the baike page is shown.
        if (isLandscape()) {
            wasPlayingBeforeTouch = isPlaying2();
            pausePlayback();
            webViewContainer.setVisibility(View.VISIBLE);
        }
        if (videoListener != null) {
            touchConsumed = videoListener.onBaikeClick(index, timePercent);
        }
        // With no videoListener, the value kept from an earlier click or reset is returned.
        return touchConsumed;
    }

    /**
     * 百科指示点回调
     *
     * @param index 百科信息点角标
     */
    @Override
    public void onBaikePointReached(int index) {
        Logger.trace();
        if (videoListener != null) {
            videoListener.onBaikePointReached(index);
        }
    }

    /**
     * 恢复播放。
     */
    public void resumeAfterTouch() {
        // Playback resumes only if it was running before the click. The progress loop is restarted
        // because startPlayback does not post MSG_PROGRESS.
        Logger.trace();
        if (wasPlayingBeforeTouch) {
            startPlayback();
            messageHandler.sendEmptyMessage(MSG_PROGRESS);
        }
        touchConsumed = false;
        webViewContainer.setVisibility(View.GONE);
    }

    /**
     * 标识百科信息加载完成。
     */
    public void markBaikeLoaded() {
        // Lets togglePlayPause through its baikeLoaded check without changing the baike data on
        // the video view.
        baikeLoaded = true;
    }

    /**
     * 百科信息加载完成。
     *
     * @param success 是否成功。
     */
    public void onBaikeResult(boolean success) {
        // Success hands the stored baike info to the video view, and failure clears it. Either way
        // baikeLoaded becomes true.
        Logger.debug("success:" + success);
        baikeLoaded = true;

        if (!success) {
            // 失败时清除百科数据。
            if (videoView != null) {
                videoView.setBaikeInfo(null);
            }
        } else {
            if (videoView != null) {
                videoView.setBaikeInfo(baikeInfo);
            }
        }

        // 视频已准备好且等待播放时，直接播放
        if (prepared && playWhenPrepared) {
            togglePlayPause();
        }
    }

    /**
     * 控件点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 百科大图点击隐藏
            case R.id.iv_baike_big_image:
                bigImageView.setVisibility(View.GONE);
                break;

            case R.id.play_pause_view: {
                // Restarts the hide timer so the controls stay up for 5 s after the last tap.
                messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_HIDE_CONTROLS),
                        CONTROLS_HIDE_DELAY_MS);

                if (longVideoListener != null) {
                    longVideoListener.onControlAction(ControlAction.ACTION_PLAY_PAUSE);
                }

                errorText.setVisibility(View.GONE);
                this.togglePlayPause();
                break;
            }

            case R.id.mute_view: {
                if (longVideoListener != null) {
                    longVideoListener.onControlAction(ControlAction.ACTION_MUTE);
                }

                // 当前音量大小
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The toggle switches between 0 and 1, the lowest step above silence. The volume
                // that was set before muting is not restored.
                if (volume == 0) {
                    setVolume(1, true);
                } else {
                    setVolume(0, true);
                }
                break;
            }

            case R.id.full_screen_view: {
                if (longVideoListener != null) {
                    longVideoListener.onControlAction(ControlAction.ACTION_FULLSCREEN);
                }

                CommonUtils.toggleScreenOrientation(getActivity());
                break;
            }

            case R.id.tv_video_error_view: {
                // Retrying shows the loading view and prepares again. It does nothing while a
                // preparation is still running.
                loadingView.show();
                preparePlayback();
                errorText.setVisibility(View.GONE);
                break;
            }

            case R.id.iv_close: {
                // Leaves landscape full screen before stopping, then tells the close listener.
                if (isLandscape()) {
                    CommonUtils.exitFullScreen(getActivity());
                }
                // 停止播放。
                stopVideo();

                if (closeListener != null) {
                    closeListener.onClose();
                }

                break;
            }

            case R.id.iv_get_reward: {
                onRewardClicked();
                break;
            }

            case R.id.iv_video_top_back: {
                if (longVideoListener != null) {
                    longVideoListener.onControlAction(ControlAction.ACTION_BACK);
                }
                break;
            }
        }
    }

    /**
     * 领取体验值。
     */
    private void onRewardClicked() {
        Logger.trace();
        // The button is hidden first so it cannot be tapped twice while the animation runs.
        rewardButton.setVisibility(View.INVISIBLE);

        playRewardAnimation();

        if (rewardListener != null) {
            rewardListener.onRewardClaimed();
        }
    }

    /**
     * 领取体验值动画。
     */
    private void playRewardAnimation() {
        // The text is cleared before the layout slides in from the right. Its listener takes over
        // once the slide changes state.
        rewardText.setText("");
        piggyRewardLayout.setVisibility(View.VISIBLE);
        Animation slideAnim = AnimationUtils.loadAnimation(context, R.anim.video_piggy_in_from_right);
        slideAnim.setAnimationListener(new PlayerTipAnimationListener(this));
        piggyRewardLayout.startAnimation(slideAnim);
    }

    /**
     * 暂停或者开始播放
     */
    public void togglePlayPause() {
        // Requests are ignored while the fragment is paused, and while baikeLoaded is false. That
        // flag starts false, so even outside baike mode markBaikeLoaded or onBaikeResult must run
        // before this method does anything.
        if (paused) {
            Logger.debug("fragment now is paused, cannot play video...");
            return;
        }

        if (!baikeLoaded) {
            Logger.debug("h5 is loading...");
            return;
        }

        // 根据准备状态判定
        if (!prepared) {
            Logger.debug("Ignore, video view is not prepared.");

            // 如果不在准备过程中，开始准备并在准备好以后自动播放。
            if (!preparing) {
                playWhenPrepared = true;
                preparePlayback();
                videoView.seekTo(resumePosition);

                updatePlayIcon(STATE_PLAYING);
            }
        } else {
            // 切换播放状态，更换播放按钮图片
            if (videoView.isPlaying()) {
                videoView.pause();
                updatePlayIcon(STATE_PAUSED);
            } else {
                // 如果播放完成后再点击播放，从头开始播放
                if (completed) {
                    completed = false;
                    videoView.seekTo(0);
                }

                // The thumbnail is removed when playback starts.
                stopThumbnailZoom();

                videoView.start();
                updatePlayIcon(STATE_PLAYING);
            }

            // 为进度条添加消息（循环）
            messageHandler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    /**
     * 停止播放，重置播放窗口
     */
    public void stopVideo() {
        // Clearing prepared makes the next togglePlayPause prepare again. The seek bar returns to
        // 0, and the position text keeps its last value.
        videoView.stopPlayback();
        prepared = false;
        updatePlayIcon(STATE_PAUSED);
        seekBar.setProgress(0);
    }

    /**
     * 暂停播放
     */
    public void pauseIfPlaying() {
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayIcon(STATE_PAUSED);
        }
    }

    /**
     * 设置百科内容页的背景色，为0时不改变
     *
     * @param color 背景色
     */
    public void setWebViewBackgroundColor(int color) {
        // 0 means keep the current colour. initViews reads the colour, so the call must come
        // before the view is created.
        if (color != 0) {
            this.backgroundColor = color;
        }
    }

    /**
     * 视频播放回调接口
     */
    public interface LongVideoListener {
        /**
         * 控制条点击事件
         *
         * @param action 按下哪个按钮，见ControlAction
         */
        void onControlAction(int action);

        void onOrientationChange(int orientation);

        /**
         * 体验值可获得事件
         *
         * @param progress 视频当前的播放时长
         */
        void onLowExperienceReached(int progress);

        void onTrialEnd();

        void onFreeTimeUp();

        /**
         * 手势指定位置播放请求
         *
         * @param progress 播放位置
         */
        void onSeekRequest(int progress);
    }

    public interface KnowMeMediaListener {
        void onKnowMeMediaClick();
    }

    /**
     * 处理播放进度、控制条隐藏等消息的Handler。
     */
    static class PlayerHandler extends Handler {
        /**
         * 持有Fragment的弱引用
         */
        private WeakReference<VideoPlayerFragment> activityRef;

        /**
         * The fragment is held only weakly, so delayed messages such as the 5 s hide do not keep a
         * destroyed fragment alive.
         */
        public PlayerHandler(VideoPlayerFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }

        /**
         * 处理Handler传递进来的消息
         *
         * @param msg 消息对象
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VideoPlayerFragment fragment = activityRef.get();
            // Messages are dropped once the fragment has been garbage collected.
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_PROGRESS: {
                        handleProgress();
                        break;
                    }
                    case MSG_HIDE_CONTROLS: {
                        fragment.hideControls(true);
                        break;
                    }
                    case MSG_VOLUME_CHANGED: {
                        // This message first comes 500 ms (5 × 100) after onActivityCreated, to
                        // sync the mute icon with the system volume.
                        fragment.setVolume(fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), false);
                        break;
                    }
                    case MSG_PIGGY_OUT: {
                        handlePiggyOut();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        /**
         * 处理播放进度变化时的状态变化。
         */
        private void handleProgress() {
            // 1 更新进度信息
            VideoPlayerFragment fragment = activityRef.get();
            // updateProgress returns the position in milliseconds that the reward and point checks
            // below use.
            int currentPos = fragment.updateProgress();

            // 2 播放中则继续定时刷新
            boolean isPlaying = fragment.videoView.isPlaying();
            // The loop re-posts only while the video plays. Pausing or completion ends it, and
            // togglePlayPause or resumeAfterTouch starts it again.
            if (isPlaying) {
                Message msg = obtainMessage(MSG_PROGRESS);
                sendMessageDelayed(msg, PROGRESS_INTERVAL_MS);
            }

            // 经验视频播放时间到达一定时长，且尚未显示过提示
            if (fragment.hasProfit && currentPos >= fragment.lowTime && !fragment.rewardShown && AppUtils.isLoggedIn(fragment.context)) {
                // The reward fires once per fragment and only for logged-in users. rewardShown
                // stops repeats on the following ticks.
                fragment.rewardShown = true;
                fragment.goldView.startAnimation(fragment.goldFadeAnim);

                if (fragment.longVideoListener != null) {
                    fragment.longVideoListener.onLowExperienceReached(currentPos);
                }
            }

            // 轮询百科指示点到达的时间，回调到百科监听器响应。
            if (null != fragment.pointShown && fragment.pointShown.size() > 0) {
                // Each tick handles at most the first passed point that is not yet marked. When no
                // videoListener is set, the loop stops at that point without marking it, so it is
                // checked again on the next tick.
                for (int i = 0; i < fragment.pointShown.size(); i++) {
                    if (currentPos > fragment.pointTimes.get(i) && !fragment.pointShown.get(i)) {
                        if (fragment.videoListener != null) {
                            fragment.pointShown.put(i, true);
                            Logger.debug("第" + i + "个信息点");
                            fragment.onBaikePointReached(i);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * 处理小猪飞走动画。
         */
        private void handlePiggyOut() {
            VideoPlayerFragment fragment = activityRef.get();

            // The piggy layout slides out to the right. The listener added afterwards handles the
            // end of the animation.
            Animation piggyOutAnim = AnimationUtils.loadAnimation(fragment.context, R.anim.video_piggy_out_to_right);
            fragment.piggyRewardLayout.startAnimation(piggyOutAnim);
            // 动画结束后的处理
            piggyOutAnim.setAnimationListener(new HideAfterAnimListener(this, fragment));
        }
    }

    /**
     * 设置关闭页面回调
     *
     * @param showClose 是否显示关闭按钮
     * @param listener  关闭回调
     */
    public void setCloseCallback(boolean showClose, CloseListener listener) {
        // Both values are read when the view is created, so this must be called before
        // onCreateView.
        closeListener = listener;
        showCloseButton = showClose;
    }

    public void setVideoListener(CustomVideoView.OnBaikeClickListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * 视频是否处于全屏状态
     *
     * @return true:全屏（横屏）。false:半屏。
     */
    private boolean isLandscape() {
        // Anything other than landscape, including an undefined orientation, counts as
        // half-screen.
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    // 手势回调

    @Override
    public void onGestureStart() {

    }

    /**
     * 单击视频区域，切换控制条的显示状态。
     */
    @Override
    public void onVideoTap() {
        // In landscape, a tap after a consumed baike click closes the page and resumes. Otherwise
        // a tap shows hidden controls and schedules hiding in 5 s, or hides visible controls and
        // cancels the pending hide.
        Logger.trace();
        if (touchConsumed && isLandscape()) {
            resumeAfterTouch();
        } else if (controlLayout.getVisibility() != View.VISIBLE) {
            showControls(true);
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_HIDE_CONTROLS), CONTROLS_HIDE_DELAY_MS);
        } else {
            messageHandler.removeMessages(MSG_HIDE_CONTROLS);
            hideControls(true);
        }
    }

    /**
     * 手势拖动到指定位置。
     *
     * @param position 播放位置
     */
    @Override
    public void onGestureAdjust(int position) {
        // Seeking is handed to the long-video listener. Without one the gesture has no effect.
        if (longVideoListener != null) {
            longVideoListener.onSeekRequest(position);
        }
    }

    /**
     * 暂停并显示缩略图。
     */
    public void resetToThumbnail() {
        // isShown also needs every ancestor to be visible, so a widget inside a hidden parent is
        // left alone.
        pauseIfPlaying();
        thumbnailView.setVisibility(View.VISIBLE);

        // 隐藏奖励相关控件
        if (rewardButton.isShown()) {
            rewardButton.setVisibility(View.GONE);
        }
        if (animationLayout.isShown()) {
            animationLayout.setVisibility(View.GONE);
        }
        if (piggyRewardLayout.isShown()) {
            piggyRewardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each view is null-checked, so this is safe before the view exists. The pending hide message
     * is not cancelled.
     */
    public void setControlsVisibility(int visibility) {
        if (controlLayout != null) {
            controlLayout.setVisibility(visibility);
        }

        if (topLayout != null) {
            topLayout.setVisibility(visibility);
        }

        if (playPauseView != null) {
            playPauseView.setVisibility(visibility);
        }
    }

    public void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    /**
     * 金币从进度条飞向领取按钮的动画。
     */
    public void playRewardFly() {
        // Places the coin over the gold marker, with window x used directly and y made relative to
        // the animation layout, then measures the flight to the reward button. Example: marker at
        // (100, 900), button at (600, 300) and 80 px wide, coin 40×40, 10 dp = 30 px. Then toX =
        // 600 − 100 + 40 − 20 = 520 and toY = 300 + 30 − 900 − 40 = −610.
        View oldView = goldView;

        int[] loc = new int[2];
        oldView.getLocationInWindow(loc);

        rewardAnimView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] layoutLoc = new int[2];
        animationLayout.getLocationInWindow(layoutLoc);
        params.setMargins(loc[0], loc[1] - layoutLoc[1], 0, 0);

        rewardAnimView.setLayoutParams(params);

        int[] pLoc = new int[2];
        View newView = rewardButton;
        newView.getLocationInWindow(pLoc);

        float toX = pLoc[0] - loc[0] + newView.getWidth() / 2 - rewardAnimView.getWidth() / 2;
        float toY = pLoc[1] + ScreenUtils.dpToPx(context, 10.0f) - loc[1] - rewardAnimView.getHeight();

        animateRewardFlight(rewardAnimView, toX, toY);
    }

    /**
     * 金币飞走动画。
     *
     * @param view 要展示飞走动画的View
     * @param toX  X方向偏移量
     * @param toY  Y方向偏移量
     */
    private void animateRewardFlight(View view, float toX, float toY) {
        // The set does not share its interpolator. Both parts run 560 ms together: a linear move
        // over 70% of toX and a decelerating rise of 100 dp. The listener receives the full
        // offsets for what follows.
        AnimationSet slideAnimSet = new AnimationSet(false);
        Animation traslateAnim = new TranslateAnimation(0, 0.7f * toX, 0, 0);
        traslateAnim.setInterpolator(new LinearInterpolator());
        traslateAnim.setDuration(560);
        Animation traslateAnim2 = new TranslateAnimation(0, 0, 0, ScreenUtils.dpToPx(context, 100.0f) * -1);
        traslateAnim2.setInterpolator(new DecelerateInterpolator(1.0f));
        traslateAnim2.setDuration(560);
        slideAnimSet.addAnimation(traslateAnim);
        slideAnimSet.addAnimation(traslateAnim2);
        slideAnimSet.setAnimationListener(new SlideOutAnimationListener(this, toX, toY, view));
        view.startAnimation(slideAnimSet);
    }

    /**
     * 显示领取奖励按钮并开始帧动画
     */
    final void startRewardShake() {
        // The button's drawable must be an AnimationDrawable, otherwise the cast throws.
        rewardButton.setVisibility(View.VISIBLE);

        AnimationDrawable drawable = (AnimationDrawable) rewardButton.getDrawable();
        drawable.start();
    }

    /**
     * Fragment 视图销毁回调。
     */
    @Override
    public void onStop() {
        // 第一步 先回调父类
        super.onStop();
        // 第二步 处理提示
        if (null != networkTip) {
            // The tip is released and the field cleared, so showDirectPlayTip creates a new one
            // next time.
            networkTip.release();
        }
        networkTip = null;
    }

    /**
     * Fragment 销毁回调。
     */
    @Override
    public void onDestroy() {
        // 第一步 先回调父类
        super.onDestroy();
        // 第二步 消息处理
        if (messageHandler != null) {
            // Only the progress and hide messages are removed before the handler reference is
            // dropped. The volume receiver is then unregistered, matching the registration in
            // onCreate.
            messageHandler.removeMessages(MSG_PROGRESS);
            messageHandler.removeMessages(MSG_HIDE_CONTROLS);
            messageHandler = null;
        }
        // 第三步 释放大图控件
        if (bigImageView != null) {
            // recycle releases the bitmaps held by the big image view, and the field is cleared
            // after it.
            bigImageView.recycle();
            bigImageView = null;
        }
        // 第四步 移除广播接收器
        getActivity().unregisterReceiver(volumeReceiver);
    }

    public interface CloseListener {
        void onClose();
    }

    public interface RewardListener {
        void onRewardClaimed();
    }

    /**
     * Codes passed to LongVideoListener.onControlAction, one for each control button handled in
     * onClick.
     */
    public class ControlAction {
        public static final int ACTION_PLAY_PAUSE = 0;
        public static final int ACTION_MUTE = 1;
        public static final int ACTION_FULLSCREEN = 2;
        public static final int ACTION_BACK = 3;
    }

    /**
     * 音量变化广播接收器。
     */
    private BroadcastReceiver volumeReceiver = new VolumeChangeReceiver(this);

    /**
     * 网络状态变化广播接收器。
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    /**
     * 进度条拖动监听器
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

}
