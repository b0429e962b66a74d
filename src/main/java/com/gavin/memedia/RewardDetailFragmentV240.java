/*
 * Shows one reward's detail page and the buy and share bar under it. onActivityCreated asks
 * RewardDetailApi for the reward by id, and the result reaches detailListener. showDetail then
 * either shows a "not exist" or "URL error" view, or loads the reward's H5 page in a WebView with
 * JavaScript on and a bridge object the page can call. From that bridge the page can ask to play a
 * video in the embedded child VideoPlayerFragment, open links or open another reward. Those calls
 * are posted to MAIN_HANDLER. When the page first finishes loading, DetailWebViewClient sets up
 * the bottom bar. Back presses step back through WebView history first, and otherwise report the
 * seconds of video watched.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.RewardDetailApi;
import com.gavin.memedia.http.api.RewardShareApi;
import com.gavin.memedia.http.model.reponse.HttpRewardDetail;
import com.gavin.memedia.http.model.reponse.HttpRewardList;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.OperatorUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.UrlOpener;
import com.gavin.memedia.util.log.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Implements LongVideoListener only to collect playTicks and msPerTick, which reportPlayProgress
 * combines when the user leaves.
 */
public class RewardDetailFragmentV240 extends BaseFragment implements VideoPlayerFragment.LongVideoListener {
    private static final String SHARE_DEFAULT_TEXT = "我在剧说发现了一个不错的商品哦！快来看看吧！";
    private static final String REDEEM_FREE_FORMAT = "%s积分即可免费拿回家哦！";
    private static final String FAST_PICK_TEXT = "精选商品速度来拿！";
    private static final String MAX_USABLE_FORMAT = "最多可用%s积分抵用%s元哦！";
    private static final String SHARE_POINTS_FORMAT = "分享得%s积分";

    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class.
     * JavascriptInterface methods run on a WebView background thread, so UI work from them goes
     * through this handler.
     */
    private static Handler MAIN_HANDLER = new Handler();
    public static final String REWARD_KEY = "reward_key";

    private static final String UNMATCHED_FORMAT = "很抱歉，您的注册号码不属于%s!";
    private static final String THRESHOLD_FORMAT = "最小需要%s积分";

    /**
     * Read from the arguments in onCreate; it stays 0 when no arguments were set.
     */
    long rewardId;
    /**
     * Filled as a side effect of isOperatorMatched with the name of the operator the reward
     * requires.
     */
    String operatorName;

    LoadingView loadingView;
    WebView contentWebView;
    TextView shareRewardView;
    boolean shareDisabled;
    boolean shareRequested;
    VideoPlayerFragment videoFragment;

    private View bottomDivider;
    private RewardDetailApi rewardRequester;
    /**
     * Incremented on each onTrialEnd; it only feeds the watched-time report.
     */
    private int playTicks = 0;
    /**
     * Stays -1 until onOrientationChange supplies a value, and reportPlayProgress reports nothing
     * while it is -1.
     */
    private int msPerTick = -1;
    View videoLayout;

    /**
     * Set once the WebView reports an error, so back presses stop walking its history. onRetry
     * clears it again.
     */
    private boolean loadFailed;
    private View notExistView;
    private View urlErrorView;
    View bottomLayout;

    /**
     * Starts as an empty instance so that early reads, such as the rewardsKey check in onRetry,
     * see default values. showDetail replaces it only with a valid detail.
     */
    HttpRewardDetail rewardDetail = new HttpRewardDetail();

    private RewardDetailApi.RewardDetailListener detailListener = new RewardDetailCallback(this);
    private RewardShareApi.RewardShareListener shareListener = new ExperienceShareCallback(this);

    public static RewardDetailFragmentV240 newInstance(long rewardKey) {
        RewardDetailFragmentV240 fragment = new RewardDetailFragmentV240();
        Bundle args = new Bundle();
        // Putting the key in the arguments lets it survive fragment recreation, and onCreate reads
        // it back.
        args.putLong(REWARD_KEY, rewardKey);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            rewardId = args.getLong(REWARD_KEY);
        }

        // The listener is attached here, before onActivityCreated issues the query, so no result
        // is missed.
        rewardRequester = new RewardDetailApi(context);
        rewardRequester.setListener(detailListener);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        View view = inflater.inflate(R.layout.fragment_reward_detail_v240, null);

        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        // The loading view stays up until the page finishes, the page fails, or showDetail finds
        // the detail unusable.
        loadingView.show();
        notExistView = view.findViewById(R.id.reward_not_exist);
        urlErrorView = view.findViewById(R.id.reward_detail_url_error);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        videoLayout = view.findViewById(R.id.layout_video);
        contentWebView = (WebView) view.findViewById(R.id.reward_detail_content);

        shareRewardView = (TextView) view.findViewById(R.id.tv_share_reward);
        bottomDivider = view.findViewById(R.id.divider_bottom);

        setTitleText(getString(R.string.title_reward_exchange));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reply arrives later through detailListener, so the player below is set up while the
        // request is in flight.
        rewardRequester.queryRewardDetail(rewardId);

        FragmentManager manager = getChildFragmentManager();
        videoFragment = new VideoPlayerFragment();
        videoFragment.setAutoPlay(false);
        videoFragment.setPlayWhenPrepared(true);
        videoFragment.setBaikeMode(true);
        videoFragment.requestMute();
        videoFragment.setShowTopBar(false);
        videoFragment.markBaikeLoaded();
        // Registering this fragment lets the player feed msPerTick and playTicks.
        videoFragment.setLongVideoListener(this);
        videoFragment.setCloseCallback(true, new VideoCloseCallback(this));

        manager.beginTransaction().replace(R.id.layout_video, videoFragment).commit();
    }

    @Override
    public void onRetry() {
        loadingView.show();
        // With no valid detail yet (rewardsKey <= 0, which includes the initial empty instance),
        // the query is repeated. Otherwise the detail is known and only the page is reloaded, with
        // loadFailed cleared so history navigation works again.
        if (rewardDetail != null && rewardDetail.rewardsKey <= 0) {
            rewardRequester.queryRewardDetail(rewardId);
        } else {
            loadFailed = false;
            contentWebView.setVisibility(View.VISIBLE);
            contentWebView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoFragment != null) {
            videoFragment.unregisterNetworkReceiver();
        }

        if (contentWebView != null) {
            contentWebView.destroy();
        }
    }

    @Override
    public boolean consumesBack() {
        // 当页面加载失败时，不会处理WebView的历史记录
        if (!loadFailed && contentWebView != null && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        } else {
            // Watched time is reported only when the press actually leaves the fragment, not when
            // it steps back inside the page.
            reportPlayProgress();
            return super.consumesBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!loadFailed && contentWebView != null && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        } else {
            reportPlayProgress();
            return super.onBackPressed();
        }
    }

    private void reportPlayProgress() {
        if (msPerTick != -1 && videoFragment != null) {
            // Adds the whole ticks to the player's resume position and rounds to seconds. For
            // example, msPerTick 30000, 2 ticks and a position of 12500 give (60000 + 12500) /
            // 1000 = 72.5, which rounds to 73.
            int seconds = Math.round((msPerTick * playTicks + videoFragment.getResumePosition()) / 1000f);
            UserActionReporter.getInstance(context).reportEvent10000003(rewardId, seconds);
        }
    }

    /**
     * 页面加载详情
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    void showDetail(HttpRewardDetail rewardDetail) {
        // A missing reward is checked before an empty URL, so a reward that has neither shows only
        // the "not exist" view.
        if (rewardDetail.rewardsKey <= 0) {
            loadingView.hide();
            notExistView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(rewardDetail.h5Url)) {
            loadingView.hide();
            urlErrorView.setVisibility(View.VISIBLE);
        } else {
            this.rewardDetail = rewardDetail;

            // Appends "?uid=" and a 32-character hex UUID. onPageFinished compares against this
            // exact string to recognise the main page.
            this.rewardDetail.h5Url = this.rewardDetail.h5Url + "?uid=" + UUID.randomUUID().toString().replaceAll("-", "");

            contentWebView.setWebChromeClient(new RewardWebChromeClient(this));
            contentWebView.setWebViewClient(new DetailWebViewClient());
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.loadUrl(this.rewardDetail.h5Url);
            // 添加JS交互接口
            contentWebView.addJavascriptInterface(new AndroidJSInterface(), "AndroidJSObject");
        }
    }

    final void showLoadError() {
        showHostLoadFailView();
        loadingView.hide();
        ToastUtils.showShortToast(context, R.string.fail);
    }

    /**
     * Maps the server's supportOp code: 0 is telecom, 1 mobile and 2 unicom. Any other value is
     * logged and becomes TYPE_UNKNOWN.
     */
    private OperatorUtils.OperatorType toOperatorType(int supportOp) {
        OperatorUtils.OperatorType type;
        switch (supportOp) {
            case 0:
                type = OperatorUtils.OperatorType.TYPE_TELECOM;
                break;
            case 1:
                type = OperatorUtils.OperatorType.TYPE_MOBILE;
                break;
            case 2:
                type = OperatorUtils.OperatorType.TYPE_UNICOM;
                break;
            default:
                Logger.error("server supportOp is error");
                type = OperatorUtils.OperatorType.TYPE_UNKNOWN;
                break;
        }
        return type;
    }

    final boolean isOperatorMatched() {
        OperatorUtils.OperatorType expectedType = toOperatorType(rewardDetail.supportOp);
        operatorName = OperatorUtils.operatorName(expectedType);
        OperatorUtils.OperatorType realType = OperatorUtils.getOperatorType(AppUtils.getUsername(context), context);
        // An unknown expected type never matches, even when the device's own type is also unknown.
        return expectedType != OperatorUtils.OperatorType.TYPE_UNKNOWN && expectedType == realType;
    }

    // 播放视频
    public void playVideo(String vid) {
        // Posted because the caller is the JavaScript bridge thread, not the UI thread.
        MAIN_HANDLER.post(new VideoPlayRunnable(this, vid));
    }

    @Override
    public void onSeekRequest(int msPerTick) {
        // ignore
    }

    @Override
    public void onOrientationChange(int msPerTick) {
        // This is the only place msPerTick is set, which enables reportPlayProgress.
        this.msPerTick = msPerTick;
    }

    @Override
    public void onTrialEnd() {
        ++playTicks;
    }

    @Override
    public void onFreeTimeUp() {
        // ignore
    }

    @Override
    public void onLowExperienceReached(int msPerTick) {
        // ignore
    }

    @Override
    public void onControlAction(int type) {
        // ignore
    }

    /**
     * 先执行具体操作，再上报该操作
     */
    abstract static class DetailReportTask implements Runnable {
        private static final int CODE_ONE = 1;
        private static final int CODE_TWO = 2;
        private static final int CODE_THREE = 3;

        private final Context context;
        private final int type;
        private final long rewardsKey;

        public DetailReportTask(Context context, int type, long rewardsKey) {
            this.context = context;
            this.type = type;
            this.rewardsKey = rewardsKey;
        }

        @Override
        public void run() {
            execute(context);
            UserActionReporter.getInstance(context).reportEvent20000416(rewardsKey, toReportCode(type));
        }

        private String toReportCode(int type) {
            String code;
            switch (type) {
                case CODE_THREE:
                    code = "d0";
                    break;
                case CODE_ONE:
                    code = "d1";
                    break;
                case CODE_TWO:
                    code = "d2";
                    break;
                default:
                    code = "";
                    break;
            }
            return code;
        }

        public abstract void execute(Context context);
    }

    /**
     * Each opening method posts a task that carries the page's type value and the current
     * rewardsKey, so the action is reported after it runs.
     */
    public class AndroidJSInterface {
        @JavascriptInterface
        public int getDeviceWidth() {
            // Returned directly without posting, since it only reads the screen width.
            return ScreenUtils.getScreenWidth(context);
        }

        @JavascriptInterface
        public void startPlayVideo(String vid) {
            playVideo(vid);
        }

        @JavascriptInterface
        public void openURLInWebView(String url, int type) {
            MAIN_HANDLER.post(new OpenInAppUrlTask(this, RewardDetailFragmentV240.this.context, type, rewardDetail.rewardsKey, url));
        }

        @JavascriptInterface
        public void openURLInWebBrowser(String url, int type) {
            MAIN_HANDLER.post(new OpenExternalUrlTask(this, RewardDetailFragmentV240.this.context, type, rewardDetail.rewardsKey, url));
        }

        @JavascriptInterface
        public void toRewardDetail(int rewardDetailId, int type) {
            MAIN_HANDLER.post(new OpenDetailTask(this, RewardDetailFragmentV240.this.context, type, rewardDetail.rewardsKey, rewardDetailId));
        }

    }

    /**
     * Points are kept in hundredths: 1234 becomes "12.34" and 5 becomes "0.05".
     */
    private String formatPoints(int points) {
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(points / 100f);
    }

    /**
     * A toast appears only on success, but the share-points request is sent whenever the user is
     * logged in and shareExperience > 0.
     */
    void handleShare(boolean success) {
        if (success) {
            ToastUtils.showShortToast(context, "分享成功");
        }
        if (AppUtils.isLoggedIn(context) && rewardDetail.shareExperience > 0) {
            shareRequested = true;
            RewardShareApi shareApi = new RewardShareApi(context);
            shareApi.setListener(shareListener);
            shareApi.shareReward(rewardDetail.rewardsKey);
            View firstButton = bottomLayout.findViewById(R.id.exchange_confirm);
            // Disables the exchange button while the share request is pending.
            firstButton.setEnabled(false);
        }
    }

    private void showShareButton() {
        // The share button stays hidden unless shareUrl is non-empty and passes CommonUtils.isUrl.
        if (TextUtils.isEmpty(rewardDetail.shareUrl) || !CommonUtils.isUrl(rewardDetail.shareUrl)) {
            return;
        }
        View shareButton = bottomLayout.findViewById(R.id.share_video);
        shareButton.setOnClickListener(new ShareClickListener(this));
        shareButton.setVisibility(View.VISIBLE);

        Logger.info("分享积分: " + rewardDetail.shareExperience);

        if (AppUtils.isLoggedIn(context) && rewardDetail.shareExperience > 0) {
            String points = String.format(SHARE_POINTS_FORMAT, formatPoints(rewardDetail.shareExperience));
            shareRewardView.setText(points);
            shareRewardView.setVisibility(View.VISIBLE);

            // Places the points badge over the share button's centre and above it. A
            // 100-pixel-wide button with 16 pixels of left padding gives leftMargin 66. A
            // 120-pixel bar with an 80-pixel button gives bottomMargin (120 - 80) / 2 + 80 = 100.
            int width = shareButton.getWidth() / 2 + bottomLayout.getPaddingLeft();
            int height = (bottomLayout.getHeight() - shareButton.getHeight()) / 2 + shareButton.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareRewardView.getLayoutParams();
            params.leftMargin = width;
            params.bottomMargin = height;
            shareRewardView.setLayoutParams(params);
        }
    }

    /**
     * 分享标题
     *
     * @see #REDEEM_FREE_FORMAT
     * @see #MAX_USABLE_FORMAT
     */
    final String buildShareTitle() {
        String firstTitle = "";
        // Paying fully with points builds a "free with N points" title, paying only with cash uses
        // a fixed line, and mixed payment states the most points usable and the yuan they cover.
        if (rewardDetail.payType == HttpRewardList.PAY_TYPE_ALL_USE_POINT) {
            firstTitle = String.format(REDEEM_FREE_FORMAT, formatPoints(rewardDetail.maxExperience));
        } else if (rewardDetail.payType == HttpRewardList.PAY_TYPE_ONLY_USE_CASH) {
            firstTitle = FAST_PICK_TEXT;
        } else {
            try {
                // ROUND_UNNECESSARY throws if the string has more than two decimals. The catch
                // then leaves firstTitle empty and the title becomes just the reward name. For
                // example, maxExperience 1500 gives 15.00, and a rate of 0.1 floors to 1.50 yuan.
                BigDecimal points = new BigDecimal(String.valueOf(rewardDetail.maxExperience / 100f)).setScale(2, BigDecimal.ROUND_UNNECESSARY);
                BigDecimal totalRmb = points.multiply(new BigDecimal(rewardDetail.rate)).setScale(2, BigDecimal.ROUND_FLOOR);
                firstTitle = String.format(MAX_USABLE_FORMAT, points, totalRmb);
            } catch (Exception e) {
                Logger.info("计算分享标题错误");
            }
        }

        String secondTitle = "";
        if (!TextUtils.isEmpty(rewardDetail.rewardName)) {
            // The newline is added only when both parts are present.
            secondTitle = TextUtils.isEmpty(firstTitle) ? rewardDetail.rewardName : "\n" + rewardDetail.rewardName;
        }
        String text = firstTitle + secondTitle;
        Logger.info("share title is: " + text);
        return text;
    }

    class DetailWebViewClient extends WebViewClient {
        final RewardDetailFragmentV240 fragment = RewardDetailFragmentV240.this;
        /**
         * Ensures the bottom bar is set up once, even if the main page finishes loading again.
         */
        private boolean pageInitialized = false;

        private DetailWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the detail page's own site stays here, where the page has AndroidJSObject.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(rewardDetail.h5Url).getHost())) {
                view.loadUrl(url);
            } else {
                UrlOpener.openUrl(view.getContext(), url);
            }
            // Returning true stops the WebView loading the URL by itself, so same-host pages go
            // through the explicit loadUrl above.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug("onReceivedError with url: " + failingUrl);
            Logger.debug("onReceivedError description: " + description);
            // Hides the page so the host fail view shows instead, and sets the flag that stops
            // history navigation.
            contentWebView.setVisibility(View.GONE);
            loadFailed = true; // 页面加载失败，不再处理回退逻辑
            showHostLoadFailView();
            loadingView.hide();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug("onPageFinished: " + url);
            if (loadingView != null) {
                loadingView.hide();
            }

            // Sub-pages, and loads after a failure, skip setup, because only the exact UUID-tagged
            // URL counts as the main page.
            if (loadFailed || !TextUtils.equals(url, rewardDetail.h5Url)) {
                return;
            }

            if (pageInitialized == false) {
                Logger.debug("reward detail fragment init view...");

                pageInitialized = true;
                contentWebView.setVisibility(View.VISIBLE);

                TextView firstButton = (TextView) bottomLayout.findViewById(R.id.exchange_confirm);
                // 库存为零时置灰按钮
                if (rewardDetail.quantity <= 0) {
                    firstButton.setText(context.getString(R.string.reward_finish));
                    firstButton.setEnabled(false);
                } else {
                    // Only in-stock rewards get a click handler on the exchange button.
                    firstButton.setOnClickListener(new BuyClickListener(DetailWebViewClient.this));
                }
                bottomLayout.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                showShareButton();
            }
        }
    }
}
