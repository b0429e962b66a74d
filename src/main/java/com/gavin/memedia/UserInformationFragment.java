/*
 * Runs the user profile screen: a two-page top pager of level stats and shortcut buttons, above a
 * lower area that switches between a pager of equipment classes and a pull-to-refresh web view of
 * interactions. onCreate registers two local broadcast receivers and subscribes this fragment to
 * the asset, level and system-message managers, and onDestroy removes all of them. Level data
 * arrives through onLevelChanged, is stored in userLevel, and is then drawn by updateLevelViews
 * and read again by showDetailPopup. currentPage, set only by switchTab, decides which fail image
 * is shown and what a retry reloads. Views are looked up in onCreateView, and a posted task
 * finishes setup after it returns.
 */
package com.gavin.memedia;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.guide.GuideOverlay;
import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserAssetManager;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.UserLevelManager;
import com.gavin.memedia.http.api.AvatarUploadInterface;
import com.gavin.memedia.http.api.EquipmentInitInterface;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.model.UserAssetInfo;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.model.UserLevel;
import com.gavin.memedia.params.IndexExtra;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.CircleImageView;
import com.gavin.memedia.ui.CustomFrameLayout;
import com.gavin.memedia.ui.CustomViewPager;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.FileUtils;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Show user information frag
 * 显示用户信息界面
 */

public class UserInformationFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, EquipmentFragment.EquipmentChangeListener, UserAssetManager.AssetObserver,
        SystemMessageManager.SystemMessageListener, UserLevelManager.UserLevelListener {
    private static final int DEFAULT_TAB = 0;
    /**
     * Key that showShadeGuide passes both to the first-show check and to the mark-as-shown call,
     * so the two calls must use the same value.
     */
    private static final String SHADE_GUIDE_TAG = "shade_guide_tag_user_information";
    /**
     * Id of the lower equipment tab; switchTab, showLoadFailView and onClick compare against it.
     * It is not final, unlike the two constants above.
     */
    private static int EQUIPMENT_TAB = 0;
    /**
     * Id of the lower interactive web tab, compared the same way as EQUIPMENT_TAB.
     */
    private static int INTERACTIVE_TAB = 1;
    /**
     * Lower tab currently showing. Only switchTab writes it, and it picks which fail image appears
     * and whether a retry reloads equipment or the web page.
     */
    private int currentPage = EQUIPMENT_TAB;
    /**
     * Class labels for attack, cure, props and decoration, filled in that order in onCreateView.
     * Each one sends its clicks to onClick, which maps it to a class id.
     */
    private TextView[] goodsClassTexts = new TextView[4];
    /**
     * Index 0 holds the stats page and index 1 the buttons page; initTopViews fills both, and
     * TopPagerAdapter takes its page count from this array's length.
     */
    private View[] topViews = new View[2]; // top views in view pager.
    /**
     * Class ids for which initGoodsTabs builds one EquipmentFragment each. They become the keys of
     * goodsTabs and match the ids that onClick passes to showGoodsTab.
     */
    int[] goodsClassIds = new int[]{ 0, 1, 2, 3 };
    /**
     * Maps a class id to its equipment page. It is built in onCreate, looked up by showGoodsTab,
     * and each entry is cleared by refreshData.
     */
    Map<Integer, EquipmentFragment> goodsTabs;
    /**
     * Requests the initial equipment data, with results going to equipmentListener. refreshData
     * checks it for null before using it.
     */
    EquipmentInitInterface equipmentLoader;
    private TextView levelText;
    private TextView levelDescriptionText;
    ImageView levelImage;
    private LinearLayout levelBaseLayout;
    private TextView attackText;
    private TextView cureText;
    private TextView hpText;
    private TextView totalAttackText;
    private TextView totalCureText;
    private TextView topicText;
    private TextView commentText;
    /**
     * Popup that shows how attack, cure or hp is made up. showDetailPopup positions it, and
     * onTouch and handleTouch hide it.
     */
    LinearLayout attackCureDetail;
    private TextView detailTitleLeft;
    private TextView detailValueLeft;
    private TextView detailTitleRight;
    private TextView detailDescriptionRight;
    private TextView detailValueRight;
    View rootView;
    CircleImageView avatarView;
    private View[] tabIndicators;
    private ViewPager topInfoPager;
    private ImageView goodsSelectIcon;
    private CustomViewPager equipmentPager;
    private RelativeLayout equipmentGoodsLayout;
    private RelativeLayout interactiveLayout;
    /**
     * Web view for the interactive tab; initInteractiveView sets up its refresh and bridge
     * callbacks.
     */
    MMPullToRefreshWebView interactiveWebView;
    /**
     * While false, choosing the interactive tab shows the loading view and loads the page URL.
     */
    boolean interactiveLoaded = false;
    /**
     * Asset source. This fragment observes it from onCreate until onDestroy, receiving updates in
     * onAssetChanged.
     */
    UserAssetManager assetManager;
    /**
     * The UserLevelManager instance. refreshData asks it for the level, and it replies through
     * onLevelChanged.
     */
    UserLevelManager noticeManager;
    /**
     * The SystemMessageManager instance, which drives the notice dot through onNewMessages and
     * onMessagesRead.
     */
    SystemMessageManager userInfoManager;
    /**
     * New-message marker on the buttons page. initTopViews hides it until onNewMessages reports
     * something.
     */
    ImageView noticeDot;
    private TextView equipmentButton;
    private TextView interactiveButton;
    private ImageView loadFailView;
    private ImageView equipmentLoadFailView;
    /**
     * Stays null until the guide is actually shown; it is kept so that onPause can dismiss it.
     */
    private GuideOverlay shadeGuide;
    /**
     * Upload in progress, if any. onDestroy cancels it when this field is non-null.
     */
    AvatarUploadInterface pendingLoader;
    /**
     * 加载模块view
     */
    LoadingView loadingView;
    /**
     * Target file for a camera shot. onActivityResult requires it to exist and be non-empty before
     * cropping, and clearPhotoCache sets it back to null.
     */
    File photoFile;
    /**
     * While true, tapping the avatar shows a toast instead of the picker menu.
     */
    boolean avatarUploading = false;
    /**
     * Receives crop results as a local broadcast. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private CropAvatarActivity.CropResultListener cropListener = new AvatarCropCallback(this);
    /**
     * Used for the decoration frame drawn over the avatar. The bordered default drawable stands in
     * while loading, for an empty URL and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions borderedAvatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.head_border_default)
            .showImageForEmptyUri(R.drawable.head_border_default)
            .showImageOnFail(R.drawable.head_border_default).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Used for the small avatar and the full-screen preview, with the default head drawable for
     * loading, empty and failed cases.
     */
    DisplayImageOptions defaultAvatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head)
            .showImageForEmptyUri(R.drawable.default_head)
            .showImageOnFail(R.drawable.default_head).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    /**
     * 道具变化监听器
     */
    private PlaceOrderFragment.PurchaseDoneReceiver pointListener = new PurchaseDoneListener(this);

    /**
     * 创建该fragment的工厂
     */
    public static UserInformationFragment newInstance() {
        // The arguments bundle is empty, so the fragment takes no parameters.
        Bundle args = new Bundle();
        UserInformationFragment fragment = new UserInformationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化头像剪切结果监听器
        LocalBroadcastManager.getInstance(context).registerReceiver(cropListener, CropAvatarActivity.createIntentFilter());
        // Purchase-done broadcasts go to pointListener. Each receiver registered here is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(pointListener, PlaceOrderFragment.createPurchaseDoneFilter());
        // The tabs must exist before anything calls refreshData, because it iterates goodsTabs.
        initGoodsTabs();
        // equipmentListener is a field initializer, so it was already set when the object was
        // constructed, before this call runs.
        equipmentLoader = new EquipmentInitInterface(context, equipmentListener);
        assetManager = UserAssetManager.getInstance(context);
        // Each manager listener added here has a matching removal in onDestroy, so the three
        // registrations must stay paired with them.
        assetManager.addObserver(this);
        noticeManager = UserLevelManager.getInstance(context);
        noticeManager.addListener(this);
        userInfoManager = SystemMessageManager.getInstance(context);
        userInfoManager.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes of the root element are not
        // applied here.
        rootView = inflater.inflate(R.layout.user_information_layout, null);
        CustomFrameLayout userInformationLayout = (CustomFrameLayout) rootView.findViewById(R.id.cfl_user_information);
        userInformationLayout.setOnInterceptTouchEventListener(new TouchOutsideListener(this));
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadFailView = (ImageView) rootView.findViewById(R.id.load_fail_view);
        equipmentLoadFailView = (ImageView) rootView.findViewById(R.id.iv_load_fail_equipment);
        equipmentLoadFailView.setOnClickListener(this);
        loadFailView.setOnClickListener(this);
        topInfoPager = (ViewPager) rootView.findViewById(R.id.vp_user_top_information);
        // TopPagerAdapter reads topViews, which initTopViews fills further down in this method, so
        // both entries are still null at this point.
        topInfoPager.setAdapter(new TopPagerAdapter());
        topInfoPager.setOnPageChangeListener(this);
        // The indicator order matches the top pager positions: index 0 is the stats page and index
        // 1 is the tools page, as highlightTab assumes.
        tabIndicators = new View[]{rootView.findViewById(R.id.view_show_user_attr), rootView.findViewById(R.id.view_show_tools)};
        equipmentGoodsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_equipment_goods);
        goodsClassTexts[0] = (TextView) rootView.findViewById(R.id.tv_goods_class_attack);
        goodsClassTexts[1] = (TextView) rootView.findViewById(R.id.tv_goods_class_cure);
        goodsClassTexts[2] = (TextView) rootView.findViewById(R.id.tv_goods_class_props);
        goodsClassTexts[3] = (TextView) rootView.findViewById(R.id.tv_goods_class_decoration);
        goodsSelectIcon = (ImageView) rootView.findViewById(R.id.iv_good_class_select_icon);
        for (TextView classText : goodsClassTexts) {
            classText.setOnClickListener(this);
        }
        interactiveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_interactive_situation);
        interactiveWebView = (MMPullToRefreshWebView) rootView.findViewById(R.id.wv_interactive_situation);
        interactiveWebView.setTopicListBridgeInterface(new RefreshListener(this));
        equipmentButton = (TextView) rootView.findViewById(R.id.btn_equipment_goods);
        interactiveButton = (TextView) rootView.findViewById(R.id.btn_interactive_situation);
        equipmentButton.setOnClickListener(this);
        interactiveButton.setOnClickListener(this);
        attackCureDetail = (LinearLayout) rootView.findViewById(R.id.ll_attack_cure_detail);
        detailTitleLeft = (TextView) rootView.findViewById(R.id.tv_detail_title_left);
        detailValueLeft = (TextView) rootView.findViewById(R.id.tv_detail_value_left);
        detailTitleRight = (TextView) rootView.findViewById(R.id.tv_detail_title_right);
        detailValueRight = (TextView) rootView.findViewById(R.id.tv_detail_value_right);
        detailDescriptionRight = (TextView) rootView.findViewById(R.id.tv_detail_description_right);
        equipmentPager = (CustomViewPager) rootView.findViewById(R.id.vp_equipment_list);
        // Both init calls depend on views found above: the avatar and level views come from
        // freshly inflated pages, and initInteractiveView needs interactiveWebView to be assigned.
        initTopViews();
        initInteractiveView();
        // Posted to the decor view so that ResumeRefreshTask runs on the main thread after
        // onCreateView has returned, not while the view is still being built.
        getActivity().getWindow().getDecorView().post(new ResumeRefreshTask(this));
        return rootView;
    }

    /**
     * Shows the fail image that belongs to the current lower tab; for any other tab value nothing
     * is shown.
     */
    final void showLoadFailView() {
        if (currentPage == EQUIPMENT_TAB) {
            equipmentLoadFailView.setVisibility(View.VISIBLE);
        } else if (currentPage == INTERACTIVE_TAB) {
            loadFailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only when stored user info exists; otherwise the previous title stays.
        if (null != AppUtils.getUserInfo(context)) {
            setTitleText(AppUtils.getUserInfo(context).getUserName());
        }
        // Pull-to-refresh starts disabled in initInteractiveView and is enabled here on every
        // resume.
        interactiveWebView.enableRefresh();
        updateEquipmentDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the guide so it does not stay on screen after the fragment is left.
        if (null != shadeGuide) {
            shadeGuide.dismiss();
        }
    }

    final void showShadeGuide() {
        // The guide is shown at most while the first-show check passes, and it is marked right
        // after showing so the next call skips it.
        if (GuideOverlay.isFirstShow(context, SHADE_GUIDE_TAG)) {
            shadeGuide = new GuideOverlay();
            shadeGuide.show(context, R.layout.shade_guide_user_information);
            GuideOverlay.markGuideShown(context, SHADE_GUIDE_TAG);
        }
    }

    private void updateEquipmentDisplay() {
        // Draws the special equipment's image into the decoration view on the stats page. When
        // there is none, the last image shown stays in place.
        UserEquipment userEquipment = UserEquipmentManager.getInstance(context).getSpecialEquipment();
        if (null != userEquipment) {
            ImageLoader.getInstance().displayImage(userEquipment.imageUrl, (ImageView) topViews[0].findViewById(R.id.avatar_decoration), borderedAvatarOptions);
        }
    }

    /**
     * Syncs the indicator with the pager's current page, forces the equipment tab, and defers
     * further layout work to a pre-draw listener.
     */
    void restoreTabsOnDraw(View rootView) {
        highlightTab(topInfoPager.getCurrentItem());
        switchTab(EQUIPMENT_TAB);
        rootView.getViewTreeObserver().addOnPreDrawListener(new PreDrawRelayout(this, rootView));
    }

    final void setupGoodsPager() {
        // Swiping is turned off, so pages change only through showGoodsTab. An offscreen limit of
        // 4 keeps all four class pages alive.
        equipmentPager.setCanScroll(false);
        equipmentPager.setAdapter(new GoodsPagerAdapter(this, getActivity().getSupportFragmentManager()));
        equipmentPager.setOffscreenPageLimit(4);
    }

    final void refreshData() {
        // The loading view appears only when an equipment request is actually sent. The level is
        // fetched and every class page is cleared either way.
        if (null != equipmentLoader) {
            equipmentLoader.requestInit();
            loadingView.show();
        }
        noticeManager.fetchUserLevel();
        for (Map.Entry<Integer, EquipmentFragment> entry : goodsTabs.entrySet()) {
            entry.getValue().clearEquipments();
        }
    }

    private void initTopViews() {
        // Both top pages are inflated once here and reused by TopPagerAdapter, never re-inflated.
        View userTopView1 = LayoutInflater.from(context).inflate(R.layout.user_information_layout_top_1, null);
        avatarView = (CircleImageView) userTopView1.findViewById(R.id.civ_user_avatar);
        avatarView.setDrawingCacheEnabled(true);
        ImageLoader.getInstance().displayImage(AppUtils.getUserInfo(context).getUserAvatarUrl(), avatarView, defaultAvatarOptions);
        levelText = (TextView) userTopView1.findViewById(R.id.tv_user_level);
        levelDescriptionText = (TextView) userTopView1.findViewById(R.id.tv_user_level_description);
        levelImage = (ImageView) userTopView1.findViewById(R.id.iv_user_level_image);
        // The full width of this bar is the 100% reference for the experience bar in
        // updateLevelViews.
        levelBaseLayout = (LinearLayout) userTopView1.findViewById(R.id.iv_user_level_base_image);
        attackText = (TextView) userTopView1.findViewById(R.id.tv_user_attack);
        cureText = (TextView) userTopView1.findViewById(R.id.tv_user_cure);
        hpText = (TextView) userTopView1.findViewById(R.id.tv_user_hp);
        totalAttackText = (TextView) userTopView1.findViewById(R.id.tv_user_total_attack);
        totalCureText = (TextView) userTopView1.findViewById(R.id.tv_user_total_cure);
        topicText = (TextView) userTopView1.findViewById(R.id.tv_user_topic);
        commentText = (TextView) userTopView1.findViewById(R.id.tv_user_comment);
        avatarView.setOnClickListener(this);
        attackText.setOnClickListener(this);
        cureText.setOnClickListener(this);
        hpText.setOnClickListener(this);
        userTopView1.findViewById(R.id.ll_user_total_attack).setOnClickListener(this);
        userTopView1.findViewById(R.id.ll_user_total_cure).setOnClickListener(this);
        userTopView1.findViewById(R.id.ll_user_topic).setOnClickListener(this);
        userTopView1.findViewById(R.id.ll_user_comment).setOnClickListener(this);
        View userTopView2 = LayoutInflater.from(context).inflate(R.layout.user_information_layout_top_2, null);
        userTopView2.findViewById(R.id.iv_btn_favorite).setOnClickListener(this);
        userTopView2.findViewById(R.id.iv_btn_mine).setOnClickListener(this);
        userTopView2.findViewById(R.id.iv_btn_notice).setOnClickListener(this);
        noticeDot = (ImageView) userTopView2.findViewById(R.id.iv_notice_new_point_dot);
        noticeDot.setVisibility(View.GONE);
        topViews[0] = userTopView1;
        topViews[1] = userTopView2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots under the top pager in step with the page being shown.
        highlightTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The selected indicator gets full alpha and the others get 0.5. A position outside the array
     * dims them all.
     */
    private void highlightTab(int position) {
        for (int i = 0; i < tabIndicators.length; i++) {
            if (i == position) {
                tabIndicators[i].setAlpha(1f);
            } else {
                tabIndicators[i].setAlpha(0.5f);
            }
        }
    }

    @Override
    public void onEquipmentChanged() {
        updateEquipmentDisplay();
    }

    /**
     * 格式化累计数值
     */
    private String formatCount(int count) {
        // Examples: -5 gives "0", 999 gives "999", 1500 gives "1.50K", 2,345,678 gives "2.35B",
        // and 1,000,000,000 gives "1.00T". The suffixes B and T are used for millions and billions
        // as written.
        DecimalFormat format = new DecimalFormat("0.00");
        return count < 0 ? "0" : (count >= 0 && count < 1000) ? String.valueOf(count)
                : (count >= 1000 && count < 1000000) ? (format.format(count / 1000f) + "K") : (count >= 1000000 && count < 1000000000)
                ? (format.format(count / 1000000f) + "B") : format.format(count / 1000000000f) + "T";
    }

    /**
     * 更新用户信息
     */
    final void updateLevelViews() {
        // Requires userLevel to be non-null; it is called from onLevelChanged only after the field
        // has been assigned.
        levelText.setText(context.getString(R.string.user_level, userLevel.level));
        levelDescriptionText.setText(context.getString(R.string.user_level_description, userLevel.curExp, userLevel.nextExp));
        attackText.setText(String.valueOf(userLevel.totalAtk));
        cureText.setText(String.valueOf(userLevel.totalHeal));
        // HP shows the current value plus the extra part, the same two parts that showDetailPopup
        // lists separately.
        hpText.setText(String.valueOf(userLevel.curHp + userLevel.extra));
        totalAttackText.setText(formatCount(userLevel.accumulatedAtk));
        totalCureText.setText(formatCount(userLevel.accumulatedHeal));
        topicText.setText(formatCount(userLevel.topicCnt));
        commentText.setText(formatCount(userLevel.commentCnt));
        // The experience bar width is curExp times the bar width divided by nextExp. For example,
        // 30 exp with a 300 px bar and nextExp 120 gives 75 px. Negative exp counts as 0, nextExp
        // of 0 or less leaves the width at 0 and avoids dividing by zero, and an unmeasured bar
        // also gives 0.
        double targetWidth = 0;
        if (userLevel.nextExp > 0) {
            targetWidth = (int) ((userLevel.curExp >= 0 ? userLevel.curExp : 0) * levelBaseLayout.getWidth() / userLevel.nextExp);
        }
        // Animates from the bar's present width to the target over 100 ms, with each frame handled
        // by AvatarWidthAnimator.
        final ValueAnimator animator = ValueAnimator.ofInt(levelImage.getWidth(), (int) targetWidth);
        animator.setDuration(100);
        animator.addUpdateListener(new AvatarWidthAnimator(this));
        animator.start();
    }

    /**
     * 显示攻击力的具体构成
     */
    private void showDetailPopup(int which) {
        // Before any level has arrived there is nothing to break down, so tapping does nothing.
        if (null == userLevel) {
            return;
        }
        TextView attributeText = null;
        switch (which) {
            case R.id.tv_user_attack:
                detailTitleLeft.setText(context.getString(R.string.user_attack_basis_title));
                detailTitleRight.setText(context.getString(R.string.user_attack_additional_title));
                detailDescriptionRight.setText(context.getString(R.string.user_attack_additional_description));
                detailValueLeft.setText(String.valueOf(userLevel.basicAtk));
                // The additional part is the total minus the basic value; for hp, the two parts
                // are curHp and extra instead.
                detailValueRight.setText(String.valueOf(userLevel.totalAtk - userLevel.basicAtk));
                attributeText = attackText;
                break;
            case R.id.tv_user_cure:
                detailTitleLeft.setText(context.getString(R.string.user_cure_basis_title));
                detailTitleRight.setText(context.getString(R.string.user_cure_additional_title));
                detailDescriptionRight.setText(context.getString(R.string.user_cure_additional_description));
                detailValueLeft.setText(String.valueOf(userLevel.basicHeal));
                detailValueRight.setText(String.valueOf(userLevel.totalHeal - userLevel.basicHeal));
                attributeText = cureText;
                break;
            case R.id.tv_user_hp:
                detailTitleLeft.setText(context.getString(R.string.user_hp_basis_title));
                detailTitleRight.setText(context.getString(R.string.user_hp_additional_title));
                detailDescriptionRight.setText(context.getString(R.string.user_hp_basis_description));
                detailValueLeft.setText(String.valueOf(userLevel.curHp));
                detailValueRight.setText(String.valueOf(userLevel.extra));
                attributeText = hpText;
                break;
            default:
                break;
        }
        // Places the popup below the tapped value so that the value's centre sits at 80% of the
        // popup width, then clamps it to the left edge and the right edge of rootView. Example:
        // text at x 500, 100 wide, with a 300-wide popup gives x 310; with a root 600 wide, the
        // right edge 610 overflows, so x becomes 300.
        if (null != attributeText) {
            attackCureDetail.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            attributeText.getLocationOnScreen(location);
            int targetX = (int) (location[0] + attributeText.getWidth() / 2 - attackCureDetail.getWidth() * 0.8);
            targetX = targetX >= 0 ? targetX : 0;
            int targetY = location[1] + attributeText.getHeight();
            int[] windowLocation = new int[2];
            rootView.getLocationOnScreen(windowLocation);
            final int actualRight = targetX + attackCureDetail.getWidth();
            targetX = actualRight > rootView.getWidth() ? rootView.getWidth() - attackCureDetail.getWidth() : targetX;
            attackCureDetail.setX(targetX);
            // The screen Y is made relative to rootView by subtracting the root's own screen Y.
            attackCureDetail.setY(targetY - windowLocation[1]);
        }
    }

    /**
     * 显示大头像图片
     */
    final void showAvatarPreview() {
        // Full-screen dialog showing the avatar at large size; tapping the image frame dismisses
        // it.
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        View bitmapView = LayoutInflater.from(context).inflate(R.layout.user_information_big_avatar, null);
        ImageLoader.getInstance().displayImage(AppUtils.getUserInfo(context).getUserAvatarUrl(), (ImageView) bitmapView.findViewById(R.id.iv_bitmap_image), defaultAvatarOptions);
        bitmapView.findViewById(R.id.fl_bitmap_iamge).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.setContentView(bitmapView);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(dialogParams);
        DialogUtils.showIfActive(dialog, context);
    }

    /**
     * 显示头像选择菜单
     */
    private void showAvatarPicker() {
        // Blocks starting a new avatar change while an upload is still running.
        if (avatarUploading) {
            ToastUtils.showShortToast(context, "正在上传头像哦...");
        } else {
            // Bottom sheet with four options: large preview, camera, gallery and cancel. Each
            // listener receives the dialog so it can close it.
            final Dialog avatarPickerDialog = new Dialog(context, R.style.Custom_Dialog);
            View contentView = LayoutInflater.from(context).inflate(R.layout.user_information_bottom_dialog, null);
            View viewBigAvatar = contentView.findViewById(R.id.tv_dialog_big_bitmap);
            viewBigAvatar.setOnClickListener(new DialogDismissAfterClickListener(this, avatarPickerDialog));
            View viewCarmar = contentView.findViewById(R.id.tv_dialog_carmar);
            viewCarmar.setOnClickListener(new CameraCaptureClickListener(this, avatarPickerDialog));
            View viewPicture = contentView.findViewById(R.id.tv_dialog_picture);
            viewPicture.setOnClickListener(new ImagePickClickListener(this, avatarPickerDialog));
            View viewCancel = contentView.findViewById(R.id.tv_dialog_cancel);
            viewCancel.setOnClickListener(new DialogCancelClickListener(this, avatarPickerDialog));
            avatarPickerDialog.setContentView(contentView);
            WindowManager.LayoutParams layoutParams = avatarPickerDialog.getWindow().getAttributes();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            avatarPickerDialog.getWindow().setAttributes(layoutParams);
            avatarPickerDialog.getWindow().setGravity(Gravity.BOTTOM);
            DialogUtils.showIfActive(avatarPickerDialog, context);
        }
    }

    /**
     * 选择装备或商品时搬动分类的细线
     */
    void selectGoodsClass(int id) {
        // Selects exactly the label whose id matches and centres the marker on it. An id that
        // matches no label deselects all labels and leaves the marker where it is.
        for (TextView classText : goodsClassTexts) {
            if (classText.getId() == id) {
                classText.setSelected(true);
                moveSelectIcon(classText.getTop(), classText.getHeight());
            } else {
                classText.setSelected(false);
            }
        }
    }

    /**
     * 搬动细线
     */
    private void moveSelectIcon(float top, float height) {
        // Centres the marker on the label. For example, top 100 and height 60 with a 20-high
        // marker gives y = 100 + 30 - 10 = 120.
        float y = top + height / 2 - goodsSelectIcon.getHeight() / 2;
        goodsSelectIcon.setY(y);
    }

    private void initGoodsTabs() {
        // One page per class id. A repeated id would overwrite the earlier entry in the map.
        goodsTabs = new HashMap<>();
        for (int classId : goodsClassIds) {
            EquipmentFragment tab = EquipmentFragment.newInstance(classId);
            tab.setChangeListener(this);
            goodsTabs.put(classId, tab);
        }
    }

    /**
     * 显示用户商品tabs
     */
    void showGoodsTab(int classId) {
        // Unknown class ids are ignored. Otherwise the pager jumps to the page's own position
        // without animating.
        if (null != goodsTabs.get(classId)) {
            equipmentPager.setCurrentItem(goodsTabs.get(classId).getPosition(), false);
        }
    }

    /**
     * For either known tab, exactly one button is selected and one layout is visible; any other id
     * hides both layouts.
     */
    private void switchTab(int tabId) {
        currentPage = tabId;
        equipmentButton.setSelected(tabId == EQUIPMENT_TAB);
        interactiveButton.setSelected(tabId == INTERACTIVE_TAB);
        equipmentGoodsLayout.setVisibility(tabId == EQUIPMENT_TAB ? View.VISIBLE : View.GONE);
        interactiveLayout.setVisibility(tabId == INTERACTIVE_TAB ? View.VISIBLE : View.GONE);
    }

    private void initInteractiveView() {
        // Pulling is disabled until onResume calls enableRefresh.
        interactiveWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        interactiveWebView.setOnRefreshListener(new WebViewRefreshListener(this));
        interactiveWebView.setMyInteractionBridgeInterface(new WebViewRefreshCallback(this));
        interactiveWebView.setLoadingCallback(new WebViewPullCallback(this));
    }

    private void loadInteractiveUrl() {
        // Resets the load state before each load, then builds the URL from the user's token.
        interactiveWebView.resetLoadState();
        interactiveWebView.getRefreshableView().loadUrl(ServerUrls.getUserInteractListUrl(AppUtils.getToken2(context)));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on anything other than the attack or cure value hides a visible popup and
        // consumes the touch. The hp value is not exempt.
        if (v.getId() != R.id.tv_user_attack && v.getId() != R.id.tv_user_cure) {
            if (attackCureDetail.isShown()) {
                attackCureDetail.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_fail_view:
            case R.id.iv_load_fail_equipment:
                // Retry shows the loading view, hides the fail image for the current tab, and then
                // reloads either the equipment (which also refetches the level) or the web page.
                loadingView.show();
                if (currentPage == EQUIPMENT_TAB) {
                    equipmentLoadFailView.setVisibility(View.GONE);
                    refreshData();
                } else if (currentPage == INTERACTIVE_TAB) {
                    loadFailView.setVisibility(View.GONE);
                    loadInteractiveUrl();
                }
                break;
            // Each class label selects itself and opens the page whose id matches its position in
            // goodsClassIds.
            case R.id.tv_goods_class_attack:
                selectGoodsClass(R.id.tv_goods_class_attack);
                showGoodsTab(0);
                break;
            case R.id.tv_goods_class_cure:
                selectGoodsClass(R.id.tv_goods_class_cure);
                showGoodsTab(1);
                break;
            case R.id.tv_goods_class_props:
                selectGoodsClass(R.id.tv_goods_class_props);
                showGoodsTab(2);
                break;
            case R.id.tv_goods_class_decoration:
                selectGoodsClass(R.id.tv_goods_class_decoration);
                showGoodsTab(3);
                break;
            case R.id.btn_equipment_goods:
                switchTab(EQUIPMENT_TAB);
                break;
            case R.id.btn_interactive_situation:
                switchTab(INTERACTIVE_TAB);
                // The click is reported every time, but the page is loaded only while
                // interactiveLoaded is false.
                AdStatistics.reportInteractionClick(context);
                if (!interactiveLoaded) {
                    loadingView.show();
                    loadInteractiveUrl();
                }
                break;
            case R.id.civ_user_avatar:
                showAvatarPicker();
                break;
            case R.id.tv_user_attack:
            case R.id.tv_user_cure:
            case R.id.tv_user_hp:
                showDetailPopup(v.getId());
                break;
            case R.id.ll_user_total_attack:
                // IndexExtra values 0, 1 and 2 pick attack, cure and comments on the attribute
                // screen; topics use a separate call.
                Navigator.getNavigator(context).openUserAttribute(context, IndexExtra.of(0));
                break;
            case R.id.ll_user_total_cure:
                Navigator.getNavigator(context).openUserAttribute(context, IndexExtra.of(1));
                break;
            case R.id.ll_user_topic:
                Navigator.getNavigator(context).openUserAttributeTopic(context);
                break;
            case R.id.ll_user_comment:
                Navigator.getNavigator(context).openUserAttribute(context, IndexExtra.of(2));
                break;
            case R.id.iv_btn_notice:
                AdStatistics.reportSystemMessageClick(context);
                Navigator.getNavigator(context).openSystemMessages(context);
                break;
            case R.id.iv_btn_favorite:
                Navigator.getNavigator(context).openFavoriteVideos(context);
                break;
            case R.id.iv_btn_mine:
                Navigator.getNavigator(context).openPersonalCenter(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回：有图片则打开裁剪界面
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (null != photoFile && photoFile.exists() && photoFile.length() > 0) {
                Navigator.getNavigator(context).cropImage(context, photoFile.getAbsolutePath());
            } else {
                ToastUtils.showShortToast(context, "获取拍照图片失败");
            }
        }
    }

    /**
     * Set up at construction time, so it is ready when onCreate hands it to the equipment loader.
     */
    private EquipmentInitInterface.EquipmentInitCallback equipmentListener = new EquipmentInitCallback(this);

    @Override
    public void onRightButtonClicked() {
        // The title bar's right button opens the reward screen.
        Navigator.getNavigator(context).openRewardMain(context);
    }

    /**
     * 清空拍摄的头像缓存和裁剪的头像缓存
     */
    final void clearPhotoCache() {
        // Clears the crop output directory, forgets the camera file and empties the photo
        // directory.
        FileUtils.clearDirectory(DownloadPaths.getAvatarCropDir(context));
        photoFile = null;
        CommonUtils.clearPhotoDirectory();
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        // Unlike onTouch, this hides the popup with GONE and still passes the event on to the base
        // class.
        if (attackCureDetail.isShown()) {
            attackCureDetail.setVisibility(View.GONE);
        }
        return super.handleTouch(ev);
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate, destroys the web view, and cancels any avatar
        // upload still pending.
        super.onDestroy();
        interactiveWebView.getRefreshableView().destroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cropListener);
        assetManager.removeObserver(this);
        noticeManager.removeListener(this);
        userInfoManager.removeListener(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(pointListener);
        if (null != pendingLoader) {
            pendingLoader.cancelUpload();
        }
    }

    @Override
    public void onAssetChanged(final UserAssetInfo info) {
        // A null update is ignored; otherwise the available amount is shown, formatted, next to
        // the coin icon.
        if (info != null) {
            setActionIcon(CommonUtils.formatDecimal(info.mAvailable), context.getResources().getDrawable(R.drawable.js_character_coin_icon));
        }
    }

    UserLevel userLevel;

    @Override
    public void onLevelChanged(final UserLevel level) {
        // A null level is ignored, so userLevel keeps the last non-null value, which
        // showDetailPopup also reads.
        if (null != level) {
            this.userLevel = level;
            updateLevelViews();
        }
    }

    @Override
    public void onNewMessages() {
        noticeDot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessagesRead() {
        noticeDot.setVisibility(View.GONE);
    }

    /**
     * Serves the two prebuilt top pages rather than creating new views.
     */
    private class TopPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return topViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view to the pager and returns it as that page's key.
            container.addView(topViews[position]);
            return topViews[position];
        }
    }

}
