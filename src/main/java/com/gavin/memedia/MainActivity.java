/*
 * Drives the home screen: a drawer of video channels, a looping video banner and a pull-to-refresh
 * web page listing topics for the selected channel. onCreate wires the views and listeners and
 * restores the last channel. It then calls loadChannelContent, which shows banners from the
 * in-memory cache or asks AdvertsSearchInterface for them. Its onSuccess and onFailure fall back
 * to banners stored through VideoBannerDao before loading the channel's topic list URL.
 * currentChannel, bannerCache, bannerShown and loadingBanners carry state between these steps, and
 * every receiver and manager listener added in onCreate is removed in onDestroy.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.db.VideoBannerDao;
import com.gavin.memedia.guide.GuideOverlay;
import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.UserLevelManager;
import com.gavin.memedia.http.api.AdvertsInitListInterface;
import com.gavin.memedia.http.api.AdvertsSearchInterface;
import com.gavin.memedia.http.api.UpgradeCheckApi;
import com.gavin.memedia.http.model.reponse.HttpAdvertsSearchResponse;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.model.UserLevel;
import com.gavin.memedia.model.VersionBean;
import com.gavin.memedia.model.VideoBannerBean;
import com.gavin.memedia.model.VideoChannel;
import com.gavin.memedia.ui.AvatarLayout;
import com.gavin.memedia.ui.ChannelView;
import com.gavin.memedia.ui.LineFlowIndicator;
import com.gavin.memedia.ui.LoadingLayout;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.ui.ViewFlow;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.SpanTextBuilder;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Takes the advert search results for the banners and listens for system messages and user level
 * changes, both of which update the avatar.
 */
public class MainActivity extends TrackedActivity
        implements AdvertsSearchInterface.AdvertsSearchCallback,
        SystemMessageManager.SystemMessageListener, UserLevelManager.UserLevelListener {

    private static final String LAST_CHANNEL_KEY = "sp_key_last_selected_channel_id";
    private static final String GUIDE_TOPIC_LIST_KEY = "guide_topic_list";

    final String uuidFirst = UUID.randomUUID().toString();
    final String uuidSecond = UUID.randomUUID().toString();
    final String uuidThird = UUID.randomUUID().toString();
    final String uuidFourth = UUID.randomUUID().toString();

    /**
     * Static, so one Handler is shared by all instances; it is created when the class loads and is
     * bound to the looper of the thread that loads it.
     */
    static Handler uiHandler = new Handler();

    LoadingLayout loadingLayout;
    DrawerLayout drawerLayout;
    ChannelView channelView;

    // title bar
    View titleBar;
    private AvatarLayout avatarLayout;
    private TextView titleView;

    // content view part
    MMPullToRefreshWebView topicListView;
    View bannerContainer;

    // video banner part
    private AdvertsSearchInterface advertRequester;
    /**
     * Banners per channel id, created on the first successful server response; an entry lets
     * loadChannelContent skip the network request for that channel.
     */
    private HashMap<Long, List<VideoBannerBean>> bannerCache;

    /**
     * Must be non-null from onCreate onward, because the title, the banner search, the cache key
     * and the topic URL all read its fields.
     */
    VideoChannel currentChannel;
    int headerOpaqueLimit;

    /**
     * Each of these five local broadcast receivers is bound to this activity; each is registered
     * in onCreate and unregistered in onDestroy, so adding one means adding both calls.
     */
    private LoginFragment.LoginDoneReceiver dataChangeListener = new MainLoginReceiver(this);
    private SettingUserNameActivity.UserNameReceiver userNameListener = new UserNameListener(this);
    private TopicDetailFragment.FirstStartLoadReceiver bannerListener = new WebRefreshCallback(this);
    private TopicDetailFragment.TopicFinishReceiver eventListener = new WebLoadCallback(this);
    private PlaceOrderFragment.PurchaseDoneReceiver messageListener = new UserRefreshCallback(this);

    /**
     * Avatar image options: default_head stands in while loading, for a missing URL and on
     * failure, and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions headImageOptions = new DisplayImageOptions
            .Builder()
            .showImageOnLoading(R.drawable.default_head)
            .showImageForEmptyUri(R.drawable.default_head)
            .showImageOnFail(R.drawable.default_head)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Same policy for the avatar decoration frame, with head_border_default as the placeholder.
     */
    private DisplayImageOptions decorationImageOptions = new DisplayImageOptions
            .Builder()
            .showImageOnLoading(R.drawable.head_border_default)
            .showImageForEmptyUri(R.drawable.head_border_default)
            .showImageOnFail(R.drawable.head_border_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Set once showBanners has configured the ViewFlow; onStop and onResume touch auto switching
     * only after that.
     */
    private boolean bannerShown = false;

    /**
     * Time of the last back press that showed the exit toast; 0 means no press is pending.
     */
    private long lastBackPressTime = 0;

    /**
     * Stays null unless showGuide showed the guide in this instance, which is why onPause checks
     * it.
     */
    private GuideOverlay guideHelper;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        // Turns on remote WebView debugging on API 19 and above, and only when the app is built
        // debuggable.
        if(Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        UserInformationActivity.clearRunning(this);

        // Registered here and removed in onDestroy; the callbacks update the avatar's tip and
        // level.
        SystemMessageManager.getInstance(this).addListener(this);
        UserLevelManager.getInstance(this).addListener(this);

        // Must exist before loadChannelContent runs at the end of onCreate, because that call uses
        // it for the first banner search.
        advertRequester = new AdvertsSearchInterface(this);
        advertRequester.setCallback(this);

        UserEquipmentManager.getInstance(this).syncEquipments();

        setContentView(R.layout.activity_main_v253);
        bannerContainer = findViewById(R.id.video_banner_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bannerContainer.getLayoutParams();
        // Gives the banner area a 16:9 shape based on the screen width: a 1080 px screen gives
        // 1080*9/16 = 607 px after integer division.
        params.height = ScreenUtils.getScreenWidth(this) * 9 / 16;
        bannerContainer.setLayoutParams(params);

        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeListener, LoginFragment.createLoginDoneFilter());
        LocalBroadcastManager.getInstance(this).registerReceiver(bannerListener, TopicDetailFragment.getFirstLoadFilter());
        LocalBroadcastManager.getInstance(this).registerReceiver(userNameListener, SettingUserNameActivity.createIntentFilter());
        LocalBroadcastManager.getInstance(this).registerReceiver(eventListener, TopicDetailFragment.getFinishFilter());

        LocalBroadcastManager.getInstance(this).registerReceiver(messageListener,
                PlaceOrderFragment.createPurchaseDoneFilter());
        // Dividing by 1.666… is the same as multiplying by 0.6, and the cast truncates, so a 1080
        // px wide screen gives 648.
        headerOpaqueLimit = (int)(ScreenUtils.getScreenWidth(this) / 1.66666666666666666667f);
        Logger.debug("header full opaque limit: " + headerOpaqueLimit);

        // UI components
        titleBar = findViewById(R.id.title_bar);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Shown at once so the screen is not blank while the channel content loads.
        loadingLayout.show();

        titleView = (TextView) findViewById(R.id.title);

        findViewById(R.id.load_fail_view).setOnClickListener(new HomeClickListener(this));
        findViewById(R.id.right_button).setOnClickListener(new ChannelClickListener(this));

        findViewById(R.id.left_button).setOnClickListener(new DrawerToggleListener(this));

        channelView = (ChannelView) findViewById(R.id.channel_view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        findViewById(R.id.create_topic).setOnClickListener(new PurchaseClickListener(this));

        avatarLayout = (AvatarLayout) findViewById(R.id.avatar_view);
        // Seeds the avatar with the level known now; onLevelChanged keeps it current afterwards.
        avatarLayout.setCurrentLevel(UserLevelManager.getInstance(this).getLevelNumber());
        avatarLayout.setOnAvatarClickListener(new AvatarClickListener(this));

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        topicListView = (MMPullToRefreshWebView) findViewById(R.id.topic_list_web_view);
        topicListView.setLoadingCallback(new WebRefreshListener(this));
        topicListView.setTopicListBridgeInterface(new WebViewListener(this));

        topicListView.setOnHeaderPullingListener(new WebScrollListener(this));
        topicListView.setOnRefreshListener(new PullRefreshListener(this));
        topicListView.setOnScrollCallBack(new ScrollOffsetListener(this));

        // Restores the stored channel id, or -1 when none is stored. If no current channel has
        // that id, the result is null and the first channel is used, so the channel list must not
        // be empty.
        currentChannel = findChannelById(PreferencesHelper.getValue(this, LAST_CHANNEL_KEY, -1L));
        if (currentChannel == null) {
            currentChannel = AppUtils.getVideoChannels(this).get(0);
        }

        // Needs currentChannel to be set above, as do refreshTitle and loadChannelContent below.
        channelView.setChannels(AppUtils.getVideoChannels(this), currentChannel.channelId);
        channelView.setChannelViewCallback(new ChannelSelectListener(this));
        drawerLayout.setDrawerListener(new DrawerListener(this));
        refreshTitle();

        // Starts the banner-then-topic-list load, the advert init list request and the update
        // check, in that order.
        loadChannelContent();
        requestAdverts();
        checkUpdate();
    }

    /**
     * Uses a separate requester, so this result goes to AdvertInitCallback and not to this
     * activity's onSuccess.
     */
    private void requestAdverts() {
        AdvertsInitListInterface interface2 = new AdvertsInitListInterface(this);
        interface2.setCallback(new AdvertInitCallback(this));
        interface2.fetchAdvertsInitList();
    }

    /**
     * Scans the current channel list in order and returns the first channel with the id, or null
     * when none has it.
     */
    VideoChannel findChannelById(long channelId) {
        for (VideoChannel channel : AppUtils.getVideoChannels(this)) {
            if (channel.channelId == channelId) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Also asks SystemMessageManager to check for messages; this activity is registered as its
     * listener in onCreate.
     */
    final void refreshTitle() {
        titleView.setText(currentChannel.channelName);
        SystemMessageManager.getInstance(this).checkSystemMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the topic-list WebView after the activity itself has been destroyed.
        topicListView.getRefreshableView().destroy();

        // Clears the channel list held by AppUtils and sets its flag to false.
        AppUtils.clearVideoChannels(this);
        AppUtils.setFlagEnabled(this, false);
        // Unregisters each receiver registered in onCreate, one for one.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangeListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bannerListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userNameListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventListener);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageListener);
        SystemMessageManager.getInstance(this).removeListener(this);
        UserLevelManager.getInstance(this).removeListener(this);
    }

    /**
     * Does nothing when there is no network. If a newer version is already recorded, the update
     * dialog is shown first; the server check runs either way, and its result goes to
     * AppUpdateCallback.
     */
    private void checkUpdate() {
        if (CommonUtils.isAnyNetworkConnected(this)) {
            // first check new version
            if (AppUtils.hasNewVersion(this)) {
                final VersionBean info = AppUtils.getVersion(this);
                final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                dialog.setTitleText(getString(R.string.apk_update_title, info.mVersion));

                // The description is left-aligned and added only when it is non-empty.
                if (!TextUtils.isEmpty(info.description)) {
                    dialog.setMessageText(info.description).setGravity(Gravity.LEFT);
                }

                dialog.setButtonRes(1, R.string.personal_upate_now,
                        new UpdateDialogListener(this, info, dialog));

                // mUpdatable == 1 marks a mandatory update: no "later" button is added, and
                // touching outside the dialog does not cancel it.
                if (info.mUpdatable == 1) {
                    // mandatory update
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    dialog.setButtonRes(4,
                            R.string.personal_upate_later,
                            new DialogDismissListener(this, dialog));
                }
                DialogUtils.showIfActive(dialog, this);
            }

            UpgradeCheckApi api = new UpgradeCheckApi(this);
            api.setListener(new AppUpdateCallback(this));
            api.checkUpdate();
        }
    }

    /**
     * Reconfigures the banner ViewFlow for a new list, stopping any running auto switch first,
     * because this runs again on every channel load.
     */
    private void showBanners(List<VideoBannerBean> banners) {
        ViewFlow base = (ViewFlow) findViewById(R.id.video_banner);
        base.stopAutoSwitch();

        LineFlowIndicator indicator = (LineFlowIndicator) findViewById(R.id.video_banner_indicator);
        base.setFlowIndicator(indicator);
        base.setAutoSwitch(true);

        base.setSideBuffer(banners.size());
        base.setNestedpParent((ViewGroup) base.getParent());
        base.setAdapter(new VideoBannerAdapter(this, banners));
        // Starts at size*100, which the endless adapter maps back to the first banner: 3 banners
        // give position 300, and 300 % 3 = 0.
        base.setSelection(banners.size() * 100);
        base.startAutoSwitch();

        bannerShown = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // bannerShown guards the lookup, because the ViewFlow is not configured until the first
        // showBanners.
        if (bannerShown) {
            ViewFlow base = (ViewFlow) findViewById(R.id.video_banner);
            if (base.isAutoSwitching()) {
                base.stopAutoSwitch();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (guideHelper != null) {
            guideHelper.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables pull-to-refresh each time the activity returns.
        topicListView.enableRefresh();

        if (bannerShown) {
            ViewFlow base = (ViewFlow) findViewById(R.id.video_banner);
            if (base.isAutoSwitching()) {
                base.startAutoSwitch();
            }
        }

        // The avatar and its decoration are reloaded on every resume, so a changed photo or piece
        // of equipment shows when the user comes back; the cache options keep this cheap.
        if (AppUtils.getUserInfo(this) != null) {
            ImageLoader.getInstance().displayImage(AppUtils.getUserInfo(this).getUserAvatarUrl(),
                    avatarLayout.getAvatarImageView(), headImageOptions);
        }
        UserEquipment equipment = UserEquipmentManager.getInstance(this).getSpecialEquipment();

        if (equipment != null) {
            ImageLoader.getInstance().displayImage(equipment.imageUrl,
                    avatarLayout.getDecorationImageView(), decorationImageOptions);
        }

        showGuide();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise the first press, or one after a gap of more
        // than 2000 ms, records the time and shows a toast. A second press within 2000 ms resets
        // the time and exits. Presses at 10000 and 11500 ms exit; presses at 10000 and 12500 ms
        // both show the toast.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShortToast(this, getString(R.string.main_activity_back_key_toast));
        } else {
            lastBackPressTime = 0;
            super.onBackPressed();
        }
    }

    private void showGuide() {
        // Shows the topic list guide once; marking it right after showing it means later resumes
        // skip it.
        if (GuideOverlay.isFirstShow(this, GUIDE_TOPIC_LIST_KEY)) {
            guideHelper = new GuideOverlay();
            guideHelper.show(this, R.layout.shade_guide_topic_list);
            GuideOverlay.markGuideShown(this, GUIDE_TOPIC_LIST_KEY);
        }
    }

    private void showLoadFailure() {
        findViewById(R.id.load_fail_view).setVisibility(View.VISIBLE);
    }

    private void hideLoadFailure() {
        findViewById(R.id.load_fail_view).setVisibility(View.GONE);
    }

    /**
     * Hides the web view in both branches. On a cache hit the banners are used at once. Otherwise
     * this sets loadingBanners, starts a search and shows the loading state, with the banner area
     * hidden and the title bar fully opaque until a result arrives.
     */
    final void loadChannelContent() {
        topicListView.getRefreshableView().setVisibility(View.GONE);
        if (bannerCache != null && bannerCache.get(currentChannel.channelId) != null) {
            hideLoadFailure();
            onBannersLoaded(bannerCache.get(currentChannel.channelId));
        } else {
            loadingBanners = true;
            // load banner first
            advertRequester.searchAdverts(currentChannel.channelId, 0, 0, 0);
            hideLoadFailure();
            loadingLayout.show();
            bannerContainer.setVisibility(View.GONE);
            titleBar.setBackgroundColor(CommonUtils.colorWithAlpha(1f, getResources()
                    .getColor(R.color.theme_color)));
        }
    }

    /**
     * Makes the title bar fully transparent over the now visible banner, fills the ViewFlow and
     * only then loads the channel's topic list.
     */
    private void onBannersLoaded(List<VideoBannerBean> banners) {
        Logger.debug("get banner success ...");
        titleBar.setBackgroundColor(CommonUtils.colorWithAlpha(0f, getResources()
                .getColor(R.color.theme_color)));
        bannerContainer.setVisibility(View.VISIBLE);
        showBanners(banners);
        titleBar.setBackgroundColor(CommonUtils.colorWithAlpha(0f, getResources()
                .getColor(R.color.theme_color)));
        loadTopicListUrl();
    }

    /**
     * Stops any page still loading before loading the channel's URL, so a quick channel switch
     * does not leave the previous page loading.
     */
    final void loadTopicListUrl() {
        topicListView.getRefreshableView().stopLoading();
        Logger.debug("load topic list page with url: " + ServerUrls.getTopicListUrl(currentChannel.channelId));
        topicListView.getRefreshableView().loadUrl(ServerUrls.getTopicListUrl(currentChannel.channelId));
    }

    @Override
    public void onSuccess(HttpAdvertsSearchResponse response) {
        // Converts the response for whichever channel is current when it arrives; null means no
        // usable banners, and the method then tries the copy stored through VideoBannerDao.
        List<VideoBannerBean> banners = VideoBannerBean.getListFromServerData(response.deliveries,
                currentChannel.channelId);
        if (banners == null) {
            Logger.debug("no video banner from server....");
            banners = VideoBannerBean.getListFromGsonString(VideoBannerDao.getBannerData
                    (currentChannel.channelId), currentChannel.channelId);
            Logger.debug("db banner bean: " + banners);
        } else {
            Logger.debug("save video banner to cache...");
            // A fresh server list is kept both in memory for this channel and as a JSON string
            // through VideoBannerDao, for later fallback.
            if (bannerCache == null) {
                bannerCache = new HashMap<>();
            }
            bannerCache.put(currentChannel.channelId, banners);
            VideoBannerDao.saveBanner(currentChannel.channelId, VideoBannerBean.getGsonStringFromList(banners));
        }
        // Still null after the fallback: this shows the failure view, hides loading and keeps the
        // title bar opaque, since no banner sits under it.
        if (banners == null) {
            Logger.debug("get banner fail ...");
            showLoadFailure();
            loadingLayout.hide();
            titleBar.setBackgroundColor(CommonUtils.colorWithAlpha(1f, getResources()
                    .getColor(R.color.theme_color)));
        } else {
            onBannersLoaded(banners);
        }

        // Cleared on both outcomes, as in onFailure.
        loadingBanners = false;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // On request failure only the stored copy is tried; bannerCache is neither read nor
        // updated here.
        List<VideoBannerBean> banners = VideoBannerBean.getListFromGsonString(VideoBannerDao
                .getBannerData(currentChannel.channelId), currentChannel.channelId);
        if (banners != null) {
            onBannersLoaded(banners);
        } else {
            showLoadFailure();
            loadingLayout.hide();
            titleBar.setBackgroundColor(CommonUtils.colorWithAlpha(1f, getResources()
                    .getColor(R.color.theme_color)));
        }
        loadingBanners = false;
    }

    @Override
    public void onNewMessages() {
        avatarLayout.showNewMessageTip();
    }

    @Override
    public void onMessagesRead() {
        avatarLayout.hideNewMessageTip();
    }

    /**
     * Static nested adapter that feeds the banner ViewFlow from a fixed list, given a context and
     * that list.
     */
    static class VideoBannerAdapter extends BaseAdapter {

        Context context;

        private final LayoutInflater inflater;

        private List<VideoBannerBean> banners;

        private final DisplayImageOptions imageOptions;

        private VideoBannerAdapter(Context context, List<VideoBannerBean> banners) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.banners = banners;
            this.imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_big_thumbnail)
                    .showImageForEmptyUri(R.drawable.default_big_thumbnail)
                    .showImageOnFail(R.drawable.default_big_thumbnail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }

        @Override
        public int getCount() {
            // endless count so the banner can loop
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: a new row inflates the item layout and stores its views in the
            // tag, and a recycled row reuses them.
            VideoBannerViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_banner_item, null);
                holder = new VideoBannerViewHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.item_container);
                holder.thumbView = (ImageView) convertView.findViewById(R.id.item_video_thumb);
                holder.infoView = (TextView) convertView.findViewById(R.id.item_video_info);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_video_title);
                convertView.setTag(holder);
            } else {
                holder = (VideoBannerViewHolder) convertView.getTag();
            }

            // Wraps the endless position onto the list: with 4 banners, position 401 shows index
            // 1. A new click listener is set on each bind, so a recycled row opens the banner it
            // now shows.
            VideoBannerBean bean = banners.get(position % banners.size());
            holder.container.setOnClickListener(new VideoBannerClickListener(this, bean));
            ImageLoader.getInstance().displayImage(bean.imageUrl, holder.thumbView, imageOptions);
            // No play time is passed, so the text shows only the clock icon and the duration.
            holder.infoView.setText(buildDurationText(null, bean.duration));
            holder.titleView.setText(bean.adName);

            return convertView;
        }

        /**
         * duration is in seconds and is scaled to milliseconds for AppUtils.formatDuration. Each
         * part starts with a space and is appended with its own icon. When a play time is given,
         * it comes first, followed by three spaces, then the duration part.
         */
        public SpanTextBuilder buildDurationText(String playTime, int duration) {
            String durationString = " " + AppUtils.formatDuration(duration * 1000);
            SpanTextBuilder builder = new SpanTextBuilder();
            if (TextUtils.isEmpty(playTime)) {
                builder.appendImage(durationString,
                        new ImageSpan(context, R.drawable.ic_time, ImageSpan.ALIGN_BASELINE));
            } else {
                String playedString = " " + playTime + "   ";
                int pivot = playedString.length();
                String result = playedString + durationString;
                int length = result.length();
                playedString = result.substring(0, pivot);
                durationString = result.substring(pivot, length);
                builder.appendImage(playedString, new ImageSpan(context, R.drawable.ic_play_small, ImageSpan
                        .ALIGN_BASELINE));
                builder.appendImage(durationString, new ImageSpan(context, R.drawable.ic_time, ImageSpan.ALIGN_BASELINE));
            }
            return builder;
        }

        private static class VideoBannerViewHolder {
            RelativeLayout container;
            ImageView thumbView;
            TextView infoView;
            TextView titleView;
        }
    }

    /**
     * Nothing in this version declares or calls this; it shows the avatar's only tip, the dot.
     */
    public void onNewObtainable() {
        avatarLayout.showNewMessageTip();
    }

    @Override
    public void onLevelChanged(UserLevel level) {
        avatarLayout.setCurrentLevel(UserLevelManager.getInstance(this).getLevelNumber());
    }

    /**
     * True from the start of a banner search until onSuccess or onFailure; a cache hit never sets
     * it.
     */
    boolean loadingBanners = false;
}
