/*
 * Shows one comment's detail page in a pull-to-refresh web view. The user can reply to the comment
 * itself through the main reply bar, or to someone inside the page through the sub-reply bar.
 * Listener and callback classes in the same package hold a reference to the fragment and read or
 * change its package-private fields directly. A reply follows a fixed path: the page must finish
 * loading (pageReady), the user must be logged in and have a user name, then submitReply sends the
 * request and CommentReplyCallback finishes it. Login and user-name results come back as local
 * broadcasts, matched by per-instance request keys.
 */
package com.gavin.memedia;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.api.TopicCommentReplyApi;
import com.gavin.memedia.ui.CatchBackKeyEditText;
import com.gavin.memedia.ui.LoadingLayout;
import com.gavin.memedia.ui.MMPullToRefreshWebView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CheckinDialogHelper;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Locale;
import java.util.UUID;

public class CommentDetailFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate. All three values are
     * strings, and the comment, topic and reply-user values must parse as longs when submitReply
     * sends a main-bar reply.
     */
    private static final String EXTRA_COMMENT_KEY = "extra_comment_key";
    private static final String EXTRA_TOPIC_KEY = "extra_topic_key";
    private static final String EXTRA_REPLY_USERS_KEY = "extra_reply_users_key";

    /**
     * Upper bound that submitReply checks against String.length, so a 71-character reply is
     * refused with a toast and never sent.
     */
    private static final int MAX_REPLY_LENGTH = 70;

    String commentId;

    private String topicId;
    private String replyUsers;

    MMPullToRefreshWebView commentWebView;
    LoadingLayout loadingLayout;
    View loadFailView;

    View mainReplyLayout;
    View subReplyLayout;
    /**
     * Target of a sub-bar reply, set by WebBridgeCallback when the page asks to reply to someone.
     * It is only read while the main bar is hidden.
     */
    TopicDetailFragment.ReplyTarget replyUser;
    /**
     * Guards against double sends: submitReply sets it after sending, and only showReplyReward on
     * success or CommentReplyCallback.onFailure clears it.
     */
    boolean replying;
    private TopicCommentReplyApi commentReplyRequest;

    View placeHolder;
    /**
     * False from the start of each page load until WebLoadingCallback reports the load finished.
     * ReplyButtonClickListener ignores taps while it is false.
     */
    boolean pageReady = false;

    // request keys telling which login / user name flow was started from here
    final String pendingLoginKey = UUID.randomUUID().toString();
    final String pendingLoginCheckKey = UUID.randomUUID().toString();
    final String pendingBindKey = UUID.randomUUID().toString();

    /**
     * Registered in onCreate and unregistered in onDestroy, so these receivers follow the
     * fragment's own lifetime.
     */
    private LoginFragment.LoginDoneReceiver userLoginListener = new UserLoginCallback(this);
    private SettingUserNameActivity.UserNameReceiver userNameListener = new UserNameChangeCallback(this);

    private View.OnClickListener replyClickListener = new ReplyButtonClickListener(this);

    public static CommentDetailFragment newInstance(String commentId,
                                                    String referTopicId,
                                                    String replyUserKeys) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_COMMENT_KEY, commentId);
        args.putString(EXTRA_TOPIC_KEY, referTopicId);
        args.putString(EXTRA_REPLY_USERS_KEY, replyUserKeys);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commentId = getArguments().getString(EXTRA_COMMENT_KEY);
            topicId = getArguments().getString(EXTRA_TOPIC_KEY);
            replyUsers = getArguments().getString(EXTRA_REPLY_USERS_KEY);
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(userLoginListener, LoginFragment.createLoginDoneFilter());
        LocalBroadcastManager.getInstance(context).registerReceiver(userNameListener, SettingUserNameActivity.createIntentFilter());

        commentReplyRequest = new TopicCommentReplyApi(context);
        commentReplyRequest.setListener(new CommentReplyCallback(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_comment_detail, container, false);

        loadingLayout = (LoadingLayout) rootLayout.findViewById(R.id.loading_layout);
        loadFailView = rootLayout.findViewById(R.id.load_fail_view);
        loadFailView.setOnClickListener(new LoadFailClickListener(this));

        mainReplyLayout = rootLayout.findViewById(R.id.comment_main_reply_layout);
        subReplyLayout = rootLayout.findViewById(R.id.comment_sub_reply_layout);

        commentWebView = (MMPullToRefreshWebView) rootLayout.findViewById(R.id.comment_detail_web_view);
        commentWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        commentWebView.setLoadingCallback(new WebLoadingCallback(this));
        commentWebView.setOnRefreshListener(new CommentPageRefreshListener(this));
        commentWebView.setCommentDetailBridgeInterface(new WebBridgeCallback(this));

        rootLayout.findViewById(R.id.commit_comment_main_reply_button).setOnClickListener(replyClickListener);
        rootLayout.findViewById(R.id.commit_comment_sub_reply_button).setOnClickListener(replyClickListener);

        CatchBackKeyEditText subReplyContent = (CatchBackKeyEditText) rootLayout.findViewById(R.id.comment_sub_reply_content);
        subReplyContent.setBackKeyListener(new BackKeyCallback(this));

        // The overlay is only looked up and shown when login or a user name is missing. Otherwise
        // placeHolder stays null, which is why the login and user-name callbacks check it before
        // hiding it.
        if (!AppUtils.isLoggedIn(context) || !AppUtils.hasUserName(context)) {
            placeHolder = rootLayout.findViewById(R.id.place_holder);
            placeHolder.setVisibility(View.VISIBLE);
            // Taps on the overlay go through the same reply listener, which sends the user to
            // login or user-name setup first.
            placeHolder.setOnClickListener(replyClickListener);
        }

        loadCommentPage(true);
        return rootLayout;
    }

    /**
     * Finishes a successful reply. Equipment is synced only when the reward has a name and a URL
     * image. The experience toast appears only when the check-in dialog was not shown and exp is
     * above zero, so exp 0 with no dialog shows nothing.
     */
    void showReplyReward(String equipmentName, String equipmentImg, int exp, int chestBoxes) {
        if (!TextUtils.isEmpty(equipmentName) && CommonUtils.isUrl(equipmentImg)) {
            UserEquipmentManager.getInstance(context).syncEquipments();
        }
        if (!CheckinDialogHelper.showCheckinDialog(context, chestBoxes, exp, equipmentName, equipmentImg, null)
                && exp > 0) {
            ToastUtils.showShortToast(
                    context, String.format(Locale.CHINA, "恭喜获得%d经验值", exp));
        }
        // Clearing the flag here, after the reward is handled, is what lets the next reply be
        // sent.
        replying = false;
    }

    void loadCommentPage(boolean showLoading) {
        if (showLoading) {
            loadingLayout.show();
        }
        // Resetting readiness blocks reply taps during the reload, and hiding the failure view
        // lets a retry start from a clean state.
        pageReady = false;
        loadFailView.setVisibility(View.GONE);

        // The token is read on every load, so a load after login picks up the current one.
        String socialToken = AppUtils.getToken2(context);
        String commentDetailPageUrl = ServerUrls.getCommentDetailUrl(commentId, socialToken);

        commentWebView.getRefreshableView().loadUrl(commentDetailPageUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view together with the fragment, alongside undoing the receiver
        // registration from onCreate.
        commentWebView.getRefreshableView().destroy();

        LocalBroadcastManager.getInstance(context).unregisterReceiver(userLoginListener);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(userNameListener);
    }

    void showKeyboard(View focusedView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusedView, 0);
    }

    void hideKeyboard(View focusedView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    @Override
    public boolean consumesBack() {
        // Back first closes an open sub-reply bar. onBackPressed applies the same rule, so
        // both back paths agree.
        if (subReplyLayout.getVisibility() == View.VISIBLE) {
            hideSubReply();
            return true;
        } else {
            return super.consumesBack();
        }
    }

    /**
     * Same rule as consumesBack: an open sub-reply bar is closed and the press is reported as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        if (subReplyLayout.getVisibility() == View.VISIBLE) {
            hideSubReply();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Returns to the main bar: empties the sub field, swaps the bars back and hides the keyboard
     * using the field's window token.
     */
    final void hideSubReply() {
        EditText editText = (EditText) subReplyLayout.findViewById(R.id.comment_sub_reply_content);
        editText.setText(null);
        subReplyLayout.setVisibility(View.GONE);
        mainReplyLayout.setVisibility(View.VISIBLE);

        hideKeyboard(editText);
    }

    /**
     * Sends the text of whichever bar is visible. Empty text, or text over MAX_REPLY_LENGTH, only
     * shows a toast.
     */
    final void submitReply() {
        // A second tap while a request is in flight is ignored.
        if (!replying) {
            EditText editText = null;
            if (mainReplyLayout.getVisibility() == View.VISIBLE) {
                editText = (EditText) mainReplyLayout.findViewById(R.id.comment_main_reply_content);
            } else {
                editText = (EditText) subReplyLayout.findViewById(R.id.comment_sub_reply_content);
            }

            if (TextUtils.isEmpty(editText.getText())) {
                ToastUtils.showShortToast(context, "请输入回复内容");
            } else if (editText.getText().toString().length() > MAX_REPLY_LENGTH) {
                ToastUtils.showShortToast(
                        context,
                        String.format(Locale.CHINA, "回复最多%d个字符", MAX_REPLY_LENGTH));
            } else {
                // For a main-bar reply on comment "42" with replyUsers "7", this sends (topic, 42,
                // 7, text). A sub-bar reply takes both ids from replyUser instead.
                long replyCommentId = mainReplyLayout.getVisibility() == View.VISIBLE
                        ? Long.parseLong(commentId)
                        : replyUser.commentId;
                long replyUsersId = mainReplyLayout.getVisibility() == View.VISIBLE
                        ? Long.parseLong(replyUsers)
                        : replyUser.replyUserId;
                commentReplyRequest.replyToComment(
                        Long.parseLong(topicId), replyCommentId, replyUsersId, editText.getText().toString());
                // The loading overlay stays up until CommentReplyCallback hides it on success or
                // failure.
                replying = true;
                loadingLayout.show();
            }
        }
    }
}
