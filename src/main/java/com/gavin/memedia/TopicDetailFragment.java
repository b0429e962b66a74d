/*
 * Shows one topic's web page with a bottom bar for comments, replies and equipment actions
 * (attack, cure, props). onCreate reads the arguments, registers local broadcast receivers and
 * manager listeners, and builds the two request objects with their callbacks. onCreateView then
 * wires each view to listener objects that hold this fragment and starts the first page load.
 * submit sends one request at a time, guarded by submitting and tagged by pendingType. When a
 * response arrives, handleInteractResponse branches on pendingType, and onInteractSuccess clears
 * the guard. onDestroy undoes each registration made in onCreate, and the static actions and
 * filters tell other screens when a detail page is left or first loaded.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.SystemMessageManager;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.UserLevelManager;
import com.gavin.memedia.http.api.TopicCommentReplyApi;
import com.gavin.memedia.http.api.TopicInteractApi;
import com.gavin.memedia.http.model.reponse.HttpTopicInteractResponse;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.model.UserLevel;
import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.ui.AvatarLayout;
import com.gavin.memedia.ui.CatchBackKeyEditText;
import com.gavin.memedia.ui.LoadingLayout;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.AudioPlayer;
import com.gavin.memedia.util.CheckinDialogHelper;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TopicDetailFragment extends BaseFragment implements SystemMessageManager.SystemMessageListener, UserLevelManager.UserLevelListener {

    private static final int DEFAULT_HEIGHT = 80;
    /**
     * The action and extra are written by buildFinishIntent and read back by TopicFinishReceiver;
     * the extra carries the topic key of the page being left.
     */
    private static final String ACTION_TOPIC_DETAIL_FINISH = "action_topic_detail_page_finish";
    private static final String EXTRA_TOPIC_DETAIL_FINISH = "extra_topic_detail_page_finish";
    /**
     * Sent through buildFirstLoadIntent and matched by FirstStartLoadReceiver; the intent carries
     * no extras.
     */
    private static final String ACTION_FIRST_START_LOAD = "action_page_first_start_load";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_TOPIC_KEY = "extra_topic_key";
    private static final String EXTRA_SEND_FIRST_LOAD_BROADCAST = "extra_send_first_start_load_topic_detail_broad_cast";

    /**
     * Request kinds passed to submit and kept in pendingType; handleInteractResponse acts only on
     * ATTACK, CURE and PROP and returns false for COMMENT and REPLY.
     */
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_REPLY = 2;
    private static final int TYPE_ATTACK = 3;
    private static final int TYPE_CURE = 4;
    private static final int TYPE_PROP = 5;

    /**
     * Upper bound on the String length of comment and reply text, checked before any request: 200
     * characters pass, 201 are rejected with a toast.
     */
    private static final int MAX_TEXT_LENGTH = 200;
    /**
     * Selects the active input panel: hideCommentReply resets it to MODE_COMMENT, and
     * hideCommentPanel chooses which layout to animate from it.
     */
    private static final int MODE_COMMENT = 1;
    private static final int MODE_REPLY = 2;
    /**
     * A single Handler shared by every instance; postInteractResult queues animation tasks on it.
     */
    static Handler handler = new Handler();
    private String topicKey;
    ProgressBar loadingBar;
    MMPullToRefreshWebView webViewContainer;
    View loadFailView;
    View commentLayout;
    View propsButton;
    View propsLayout;
    View animationParent;
    PropsAdapter propsAdapter;
    ShareBean shareBean;

    private TopicCommentReplyApi replyRequest;
    private TopicInteractApi commentRequest;
    /**
     * Set by submit before the request goes out, so handleInteractResponse can tell which kind of
     * request the response belongs to.
     */
    private int pendingType;
    /**
     * While true, submit does nothing; it is set after a request is sent and cleared in
     * onInteractSuccess.
     */
    boolean submitting;
    LoadingLayout loadingLayout;
    View commentReplyLayout;
    ReplyTarget replyTarget;
    AudioPlayer shareHelper;
    boolean sendFirstLoadBroadcast;
    int commentMode = MODE_COMMENT;
    /**
     * Reset to false by every loadPage call.
     */
    boolean pageLoaded = false;
    /**
     * Each id is random per instance, so a broadcast carrying one of them can be matched to this
     * fragment; avatarLoginRequestId is checked in TopicDetailUserListener.
     */
    final String topicRequestId = UUID.randomUUID().toString();
    final String avatarLoginRequestId = UUID.randomUUID().toString();
    final String loginRequestId = UUID.randomUUID().toString();
    final String avatarUserNameRequestId = UUID.randomUUID().toString();
    final String propsRequestId = UUID.randomUUID().toString();
    /**
     * Kept in step with the button background only when changed through setAttackEnabled or
     * setCureEnabled.
     */
    boolean attackEnabled;
    boolean cureEnabled;
    private View attackButton;
    private View cureButton;
    private AvatarLayout avatarLayout;
    /**
     * The avatar shows default_head while loading, for an empty URL and on failure, and the image
     * is cached in memory and on disk.
     */
    private DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head)
            .showImageForEmptyUri(R.drawable.default_head)
            .showImageOnFail(R.drawable.default_head)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Same settings as the avatar, but with head_border_default as the fallback image for the
     * decoration layer.
     */
    private DisplayImageOptions decorationImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.head_border_default)
            .showImageForEmptyUri(R.drawable.head_border_default)
            .showImageOnFail(R.drawable.head_border_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Created with the fragment, registered in onCreate and unregistered in onDestroy; each
     * receiver holds a reference to this fragment.
     */
    private LoginFragment.LoginDoneReceiver reloadListener = new TopicDetailUserListener(this);
    private SettingUserNameActivity.UserNameReceiver userNameReceiver = new SetUserNameListener(this);
    private UserEquipmentManager.EquipmentSyncReceiver equipmentReceiver = new TopicDataCallback(this);
    /**
     * One listener instance serves the attack, cure, comment, props and both commit buttons, as
     * well as the placeholder.
     */
    private View.OnClickListener clickListener = new ToolbarClickListener(this);
    Animation showAnimation;
    View placeHolder;
    private Animation hideAnimation;

    /**
     * The values travel in the arguments Bundle so the framework can restore them when it
     * recreates the fragment; onCreate reads them back.
     */
    public static TopicDetailFragment newInstance(String topicKey, boolean sendFirstLoadBroadcast) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TOPIC_KEY, topicKey);
        args.putBoolean(EXTRA_SEND_FIRST_LOAD_BROADCAST, sendFirstLoadBroadcast);
        fragment.setArguments(args);
        return fragment;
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
     * Ignores the passed level and reads the level number again from the manager.
     */
    @Override
    public void onLevelChanged(UserLevel level) {
        avatarLayout.setCurrentLevel(UserLevelManager.getInstance(context).getLevelNumber());
    }

    /**
     * Sharing runs only when shareBean is non-null and hostActivity is present; otherwise the
     * click is dropped without any feedback.
     */
    @Override
    public void onRightButtonClicked() {
        Logger.log("share topic operation....");
        if (shareBean != null && hostActivity != null) {
            AdStatistics.reportShareClick(context);
            ShareHelper.createUrlShare(hostActivity, shareBean.url, shareBean.imageUrl, shareBean.title, shareBean.content).open();
        }
    }

    /**
     * Runs before onCreateView, so the animations, request objects and receivers exist before any
     * view is wired or any page is loaded. Receivers are registered here rather than in onResume,
     * so they also fire while the fragment is paused.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = new AudioPlayer(context);
        UserLevelManager.getInstance(context).addListener(this);
        SystemMessageManager.getInstance(context).addListener(this);
        // Without arguments, topicKey stays null and sendFirstLoadBroadcast stays false.
        if (getArguments() != null) {
            topicKey = getArguments().getString(EXTRA_TOPIC_KEY);
            sendFirstLoadBroadcast = getArguments().getBoolean(EXTRA_SEND_FIRST_LOAD_BROADCAST);
            Logger.log("show topic detail with topic key: " + topicKey + " send load page broadcast: " + sendFirstLoadBroadcast);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(reloadListener, LoginFragment.createLoginDoneFilter());
        LocalBroadcastManager.getInstance(context).registerReceiver(userNameReceiver, SettingUserNameActivity.createIntentFilter());
        LocalBroadcastManager.getInstance(context).registerReceiver(equipmentReceiver, UserEquipmentManager.createSyncDoneFilter());
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.edit_comment_push_up_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.edit_comment_push_down_out);
        replyRequest = new TopicCommentReplyApi(context);
        replyRequest.setListener(new TopicCommentReplyCallback(this));
        commentRequest = new TopicInteractApi(context);
        commentRequest.setListener(new CommentSubmitCallback(this));
    }

    /**
     * Touches attackButton, so it may only be called after onCreateView has assigned it.
     */
    void setAttackEnabled(boolean enabled) {
        attackEnabled = enabled;
        attackButton.setBackgroundResource(enabled ? R.drawable.topic_attack_button_selector : R.drawable.attack_disabled);
    }

    void setCureEnabled(boolean enabled) {
        cureEnabled = enabled;
        cureButton.setBackgroundResource(enabled ? R.drawable.topic_cure_button_selector : R.drawable.cure_disabled);
    }

    /**
     * Wires each view to a listener that holds this fragment, then checks for system messages and
     * starts the first page load with the progress bar visible.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_detail, container, false);
        loadFailView = view.findViewById(R.id.load_fail_view);
        loadFailView.setOnClickListener(new ShowCommentClickListener(this));
        avatarLayout = (AvatarLayout) view.findViewById(R.id.avatar_view);
        avatarLayout.setCurrentLevel(UserLevelManager.getInstance(context).getLevelNumber());
        avatarLayout.setOnAvatarClickListener(new TopicAvatarClickListener(this));
        attackButton = view.findViewById(R.id.attack_button);
        cureButton = view.findViewById(R.id.cure_button);
        attackButton.setOnClickListener(clickListener);
        cureButton.setOnClickListener(clickListener);
        // A logged-in user starts with attack and cure disabled; for a logged-out user the flags
        // stay false and the layout's own backgrounds remain.
        if (AppUtils.isLoggedIn(context)) {
            setAttackEnabled(false);
            setCureEnabled(false);
        }
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        commentReplyLayout = view.findViewById(R.id.comment_reply_layout);
        RecyclerView propList = (RecyclerView) view.findViewById(R.id.props_list);
        propList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is created here but propsLayout is assigned a few lines below; setItems
        // needs propsLayout, and its first call is in onResume.
        propsAdapter = new PropsAdapter(context);
        propList.setAdapter(propsAdapter);
        loadingBar = (ProgressBar) view.findViewById(R.id.topic_detail_loading_bar);
        commentLayout = view.findViewById(R.id.comment_layout);
        propsLayout = view.findViewById(R.id.props_layout);
        animationParent = view.findViewById(R.id.animation_image_view_parent);
        webViewContainer = (MMPullToRefreshWebView) view.findViewById(R.id.topic_detail_web_view);
        // Pull-to-refresh starts disabled, and onResume turns it on through enableRefresh.
        webViewContainer.setMode(PullToRefreshBase.Mode.DISABLED);
        webViewContainer.setLoadingCallback(new WebViewLoadCallback(this));
        webViewContainer.setOnPageLoadStartedCallback(new PageFinishedListener(this));
        webViewContainer.setOnRefreshListener(new TopicDetailPullListener(this));
        webViewContainer.setTopicDetailBridgeInterface(new TopicWebViewBridge(this));
        view.findViewById(R.id.comment_layout).setOnClickListener(clickListener);
        propsButton = view.findViewById(R.id.props_button);
        view.findViewById(R.id.props_button).setOnClickListener(clickListener);
        view.findViewById(R.id.commit_comment_button).setOnClickListener(clickListener);
        view.findViewById(R.id.commit_comment_reply_button).setOnClickListener(clickListener);
        ((CatchBackKeyEditText) view.findViewById(R.id.comment_reply_content)).setBackKeyListener(new ReplyBackKeyListener(this));
        // The placeholder is shown and clickable while the user is logged out or has no user name;
        // in every other case placeHolder stays null.
        if (!AppUtils.isLoggedIn(context) || !AppUtils.hasUserName(context)) {
            placeHolder = view.findViewById(R.id.place_holder);
            placeHolder.setVisibility(View.VISIBLE);
            placeHolder.setOnClickListener(clickListener);
        }
        SystemMessageManager.getInstance(context).checkSystemMessages();
        loadPage(true);
        return view;
    }

    /**
     * Clears pageLoaded and hides the fail view, then loads the topic URL built from topicKey and
     * the stored token. onCreateView and a finished login pass true, while pull-to-refresh passes
     * false and leaves the progress bar alone.
     */
    void loadPage(boolean showProgress) {
        if (showProgress) {
            loadingBar.setProgress(0);
            loadingBar.setVisibility(View.VISIBLE);
        }
        pageLoaded = false;
        loadFailView.setVisibility(View.GONE);
        webViewContainer.getRefreshableView().loadUrl(ServerUrls.getTopicDetailUrl(topicKey, AppUtils.getToken2(context)));
    }

    /**
     * Refreshes the props list, the avatar and the decoration each time the fragment resumes, so
     * changes made on other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        webViewContainer.enableRefresh();
        propsAdapter.setItems(UserEquipmentManager.getInstance(context).getStackedEquipments());
        if (AppUtils.getUserInfo(context) != null) {
            ImageLoader.getInstance().displayImage(AppUtils.getUserInfo(context).getUserAvatarUrl(),
                    avatarLayout.getAvatarImageView(), avatarImageOptions);
        }
        // The decoration is drawn only when a special equipment exists; otherwise the image view
        // keeps its previous content.
        UserEquipment equipment = UserEquipmentManager.getInstance(context).getSpecialEquipment();
        if (equipment != null) {
            ImageLoader.getInstance().displayImage(equipment.imageUrl, avatarLayout.getDecorationImageView(), decorationImageOptions);
        }
    }

    /**
     * Destroys the web view, then unregisters the three receivers and two manager listeners added
     * in onCreate, and stops shareHelper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        webViewContainer.getRefreshableView().destroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(reloadListener);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(userNameReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(equipmentReceiver);
        UserLevelManager.getInstance(context).removeListener(this);
        SystemMessageManager.getInstance(context).removeListener(this);
        shareHelper.stop();
    }

    /**
     * With the reply panel visible, back only closes it and returns true. Otherwise it broadcasts
     * the finish intent with this topic key and returns the base class result.
     */
    @Override
    public boolean consumesBack() {
        boolean compat;
        if (commentReplyLayout.getVisibility() == View.VISIBLE) {
            hideCommentReply();
            compat = true;
        } else {
            Intent intent = buildFinishIntent(topicKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            compat = super.consumesBack();
        }
        return compat;
    }

    /**
     * Follows the same branching as consumesBack, deferring to the base class only when the reply
     * panel is not visible.
     */
    @Override
    public boolean onBackPressed() {
        boolean compat;
        if (commentReplyLayout.getVisibility() == View.VISIBLE) {
            hideCommentReply();
            compat = true;
        } else {
            Intent intent = buildFinishIntent(topicKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            compat = super.onBackPressed();
        }
        return compat;
    }

    void showKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(view, 0);
    }

    void hideKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns to comment mode: shows the comment bar, empties, unfocuses and disables the reply
     * field, hides the reply panel, and finally hides the keyboard using the field's window token.
     */
    final void hideCommentReply() {
        commentMode = MODE_COMMENT;
        commentLayout.setVisibility(View.VISIBLE);
        ((EditText) commentReplyLayout.findViewById(R.id.comment_reply_content)).setText(null);
        commentReplyLayout.findViewById(R.id.comment_reply_content).clearFocus();
        commentReplyLayout.findViewById(R.id.comment_reply_content).setEnabled(false);
        commentReplyLayout.setVisibility(View.GONE);
        hideKeyboard(commentReplyLayout.findViewById(R.id.comment_reply_content));
    }

    /**
     * The normal background is used only when the props panel is GONE; VISIBLE and INVISIBLE both
     * get the active background.
     */
    final void updatePropsButton() {
        propsButton.setBackgroundResource(propsLayout.getVisibility() == View.GONE ? R.drawable.equipment_normal_selector : R.drawable.enquipment_active_selector);
    }

    /**
     * Attack, cure and prop call interactWithEquipment with the topic id, an equipment id, a kind
     * code of 0, 1 or 2, and the subtype. Comment and reply text is checked first, and a failed
     * check shows a toast and returns with submitting still false. A non-numeric topicKey makes
     * Long.parseLong throw NumberFormatException.
     */
    void submit(final int type) {
        if (!submitting) {
            pendingType = type;
            switch (type) {
                case TYPE_ATTACK:
                    // If no base equipment exists, the equipment id and subtype are both sent as
                    // 0.
                    commentRequest.interactWithEquipment(Long.parseLong(topicKey),
                            UserEquipmentManager.getInstance(context).getBaseEquipment() != null ? UserEquipmentManager.getInstance(context).getBaseEquipment().equipmentId : 0,
                            0,
                            UserEquipmentManager.getInstance(context).getBaseEquipment() == null ? 0 : UserEquipmentManager.getInstance(context).getBaseEquipment().subType);
                    break;
                case TYPE_CURE:
                    commentRequest.interactWithEquipment(Long.parseLong(topicKey),
                            UserEquipmentManager.getInstance(context).getTypeOneEquipment() != null ? UserEquipmentManager.getInstance(context).getTypeOneEquipment().equipmentId : 0,
                            1,
                            UserEquipmentManager.getInstance(context).getTypeOneEquipment() == null ? 0 : UserEquipmentManager.getInstance(context).getTypeOneEquipment().subType);
                    break;
                // Precondition: a prop is selected in propsAdapter, since its id and subtype are
                // read directly.
                case TYPE_PROP:
                    commentRequest.interactWithEquipment(Long.parseLong(topicKey),
                            propsAdapter.getSelectedEquipment().equipmentId,
                            2,
                            propsAdapter.getSelectedEquipment().subType);
                    break;
                case TYPE_COMMENT:
                    EditText commentLayoutView = (EditText) commentLayout.findViewById(R.id.comment_content);
                    if (TextUtils.isEmpty(commentLayoutView.getText())) {
                        ToastUtils.showShortToast(context, "请输入评论内容");
                        return;
                    }
                    // The length is counted in UTF-16 chars, so 200 Chinese characters pass and
                    // 201 fail.
                    if (commentLayoutView.getText().toString().length() > MAX_TEXT_LENGTH) {
                        ToastUtils.showShortToast(context, String.format(Locale.CHINA, "评论最多%d个字符", MAX_TEXT_LENGTH));
                        return;
                    }
                    commentRequest.commentOnTopic(Long.parseLong(topicKey), commentLayoutView.getText().toString());
                    break;
                case TYPE_REPLY:
                    EditText replyLayoutView = (EditText) commentReplyLayout.findViewById(R.id.comment_reply_content);
                    if (TextUtils.isEmpty(replyLayoutView.getText())) {
                        ToastUtils.showShortToast(context, "请输入回复内容");
                        return;
                    }
                    if (replyLayoutView.getText().toString().length() > MAX_TEXT_LENGTH) {
                        ToastUtils.showShortToast(context, String.format(Locale.CHINA, "回复最多%d个字符", MAX_TEXT_LENGTH));
                        return;
                    }
                    // Reads replyTarget, so reply mode requires it to be set beforehand.
                    replyRequest.replyToComment(Long.parseLong(topicKey), replyTarget.commentId, replyTarget.replyUserId, replyLayoutView.getText().toString());
                    break;
            }
            // Placed after the switch, so the validation returns above leave submitting false and
            // never show the loading layout.
            submitting = true;
            loadingLayout.show();
        }
    }

    /**
     * @return <code>false</code> when can not handle the given response
     */
    boolean handleInteractResponse(HttpTopicInteractResponse response) {
        // Attack and cure queue the animation with kind codes 0 and 1 and disable both buttons.
        // Prop queues code 2, consumes the selected equipment and reloads the props list.
        boolean fold = true;
        switch (pendingType) {
            case TYPE_ATTACK:
                postInteractResult(0, UserEquipmentManager.getInstance(context).getBaseEquipment(), response);
                setAttackEnabled(false);
                setCureEnabled(false);
                break;
            case TYPE_CURE:
                postInteractResult(1, UserEquipmentManager.getInstance(context).getTypeOneEquipment(), response);
                setAttackEnabled(false);
                setCureEnabled(false);
                break;
            case TYPE_PROP:
                postInteractResult(2, propsAdapter.getSelectedEquipment(), response);
                // postInteractResult only queues the task on handler, so the consume and the list
                // refresh run before the animation task does.
                UserEquipmentManager.getInstance(context).consumeEquipment(propsAdapter.getSelectedEquipment());
                propsAdapter.setItems(UserEquipmentManager.getInstance(context).getStackedEquipments());
                break;
            default:
                fold = false;
                break;
        }
        return fold;
    }

    /**
     * Equipment is synced only when both an image URL and a URL-shaped action are present. If the
     * check-in dialog is not shown and interactValue is positive, a toast reports the experience
     * gained (for example 5). submitting is cleared last.
     */
    void onInteractSuccess(String imgUrl, String action, int interactValue, int checkin) {
        if (!TextUtils.isEmpty(imgUrl) && CommonUtils.isUrl(action)) {
            UserEquipmentManager.getInstance(context).syncEquipments();
        }
        boolean shown = CheckinDialogHelper.showCheckinDialog(context, checkin, interactValue, imgUrl, action, null);
        if (!shown && interactValue > 0) {
            ToastUtils.showShortToast(context, String.format(Locale.CHINA, "恭喜获得%d经验值", interactValue));
        }
        submitting = false;
    }

    private void postInteractResult(int type, UserEquipment equipment, HttpTopicInteractResponse toChange) {
        handler.post(new EquipmentAnimationTask(this, equipment, type, toChange));
    }

    /**
     * Cancels any running hide animation before reusing it. hideAnimation is shared with
     * hidePropsPanel, so the listener set most recently is the one that fires.
     */
    final void hideCommentPanel() {
        if (!hideAnimation.hasEnded()) {
            hideAnimation.cancel();
        }
        hideAnimation.setAnimationListener(new PropsHideAnimationListener(this));
        if (commentMode == MODE_COMMENT) {
            commentLayout.startAnimation(hideAnimation);
        } else {
            commentReplyLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * Swaps the shared animation's listener for ReplyShowAnimationListener, then runs it on the
     * props panel.
     */
    final void hidePropsPanel() {
        if (!hideAnimation.hasEnded()) {
            hideAnimation.cancel();
        }
        hideAnimation.setAnimationListener(new ReplyShowAnimationListener(this));
        propsLayout.startAnimation(hideAnimation);
    }

    private Intent buildFinishIntent(String topicKey) {
        Intent intent = new Intent();
        intent.setAction(ACTION_TOPIC_DETAIL_FINISH);
        intent.putExtra(EXTRA_TOPIC_DETAIL_FINISH, topicKey);
        return intent;
    }

    /**
     * Receivers registered with this filter get the intents from buildFinishIntent;
     * TopicFinishReceiver is the matching base class.
     */
    public static IntentFilter getFinishFilter() {
        IntentFilter filter = new IntentFilter(ACTION_TOPIC_DETAIL_FINISH);
        return filter;
    }

    final Intent buildFirstLoadIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_FIRST_START_LOAD);
        return intent;
    }

    public static IntentFilter getFirstLoadFilter() {
        IntentFilter filter = new IntentFilter(ACTION_FIRST_START_LOAD);
        return filter;
    }

    /**
     * onReceive checks the action again and calls onFirstStartLoad only for
     * ACTION_FIRST_START_LOAD.
     */
    public abstract static class FirstStartLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_FIRST_START_LOAD)) {
                onFirstStartLoad();
            }
        }

        public abstract void onFirstStartLoad();
    }

    /**
     * onTopicFinish gets the topic key extra, which is null when the extra is absent.
     */
    public abstract static class TopicFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ACTION_TOPIC_DETAIL_FINISH)) {
                onTopicFinish(intent.getStringExtra(EXTRA_TOPIC_DETAIL_FINISH));
            }
        }

        public abstract void onTopicFinish(String topicKey);
    }

    /**
     * Holds the comment id and user id that a reply is aimed at; submit passes both to
     * replyToComment.
     */
    public static class ReplyTarget {
        public long commentId;
        public long replyUserId;

        /**
         * Takes replyUserId first, then commentId; a non-numeric string throws
         * NumberFormatException.
         */
        public static ReplyTarget of(String replyUserId, String commentId) {
            ReplyTarget o = new ReplyTarget();
            o.replyUserId = Long.parseLong(replyUserId);
            o.commentId = Long.parseLong(commentId);
            return o;
        }
    }

    /**
     * Supplies the url, imageUrl, title and content that onRightButtonClicked passes to the share
     * dialog.
     */
    static class ShareBean {
        String title;
        String content;
        String imageUrl;
        String url;

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("topic share bean { ");
            if (!TextUtils.isEmpty(title)) {
                stringBuilder.append("(title:").append(title).append("),");
            }
            if (!TextUtils.isEmpty(content)) {
                stringBuilder.append("(content:").append(content).append("),");
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                stringBuilder.append("(img:").append(imageUrl).append("),");
            }
            if (!TextUtils.isEmpty(url)) {
                stringBuilder.append("(url:").append(url).append("),");
            }
            stringBuilder.append("}");
            return stringBuilder.toString();
        }
    }

    /**
     * An inner class, so setItems can reach the fragment's propsLayout.
     */
    public class PropsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final TopicDetailFragment fragment = TopicDetailFragment.this;

        List<UserEquipment> items;
        /**
         * Read by submit and handleInteractResponse for prop requests.
         */
        UserEquipment selectedEquipment;
        private final LayoutInflater inflater;
        private DisplayImageOptions imageOptions;

        public PropsAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_small_thumbnail)
                    .showImageForEmptyUri(R.drawable.default_small_thumbnail)
                    .showImageOnFail(R.drawable.default_small_thumbnail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }

        /**
         * Keeps the given list without copying it, then shows the empty placeholder when the count
         * is zero, which includes a null list.
         */
        public void setItems(List<UserEquipment> items) {
            this.items = items;
            notifyDataSetChanged();
            if (getItemCount() == 0) {
                propsLayout.findViewById(R.id.no_props_place_holder).setVisibility(View.VISIBLE);
            } else {
                propsLayout.findViewById(R.id.no_props_place_holder).setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new PropViewHolder(inflater.inflate(R.layout.topic_detail_prop_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder w, @SuppressLint("RecyclerView") final int i) {
            PropViewHolder propViewHolder = (PropViewHolder) w;
            ImageLoader.getInstance().displayImage(items.get(i).imageUrl, propViewHolder.imageView, imageOptions);
            propViewHolder.countView.setText(String.format(Locale.CHINA, "%d", items.get(i).cnt));
            // The listener captures position i at bind time, which the suppressed lint check warns
            // about; setItems calls notifyDataSetChanged, so rows rebind with fresh positions.
            propViewHolder.itemView.setOnClickListener(new EquipmentItemClickListener(this, i));
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return items != null ? items.size() : 0;
        }

        public UserEquipment getSelectedEquipment() {
            return selectedEquipment;
        }

        public class PropViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView countView;

            PropViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.equipment_image);
                countView = (TextView) itemView.findViewById(R.id.equipment_count);
            }
        }
    }
}
