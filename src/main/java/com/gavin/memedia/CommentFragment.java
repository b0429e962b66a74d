/*
 * Shows a sliding comment panel for one advert or video, chosen by deliveryKey from the fragment
 * arguments, with a list of comments and their replies above an input box. onAttach stores the
 * context, onCreate builds the HTTP requests and animations, onCreateView finds the views, and
 * onActivityCreated shows the panel, creates the adapter and loads the first page. Results come
 * back through small package-private callback classes that read and write this fragment's fields
 * directly. Item clicks set selectedComment, selectedReply and replyMode, which decide whether
 * sendComment publishes a comment or a reply.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gavin.memedia.adapter.CommentAdapter;
import com.gavin.memedia.http.UserEquipmentManager;
import com.gavin.memedia.http.api.CommentList;
import com.gavin.memedia.http.api.CommentPraise;
import com.gavin.memedia.http.api.CommentPublish;
import com.gavin.memedia.http.api.CommentReplyPublish;
import com.gavin.memedia.http.api.CommentReplySearch;
import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.gavin.memedia.model.UserEquipment;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.ui.checkin.ListDialog;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommentFragment extends android.support.v4.app.Fragment implements
        View.OnClickListener, CommentAdapter.CommentActionListener {
    /**
     * Argument key under which newInstance stores deliveryKey as a boxed long; onCreate reads it
     * back with getLong.
     */
    public static final String COMMENT_ADVERT_KEY = "comment_advert_key";
    /** 广告/视频ID */
    private long deliveryKey;

    /** 评论模式 */
    public class CommentType {
        /**
         * These values line up with the MODE_ constants below: 0 top-level comment, 1 reply to a
         * comment, 2 reply to a reply.
         */
        public static final int TYPE_COMMENT = 0;
        public static final int TYPE_VIDEO_REPLY = 1;
        public static final int TYPE_COMMENT_REPLY = 2;
    }

    /**
     * MODE_COMMENT and MODE_DEFAULT are both 0, so resetting replyMode to MODE_DEFAULT or to the
     * literal 0 (as the publish callbacks do) makes the next send a top-level comment.
     */
    private static final int MODE_COMMENT = 0;
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_VIDEO_REPLY = 1;
    private static final int MODE_COMMENT_REPLY = 2;

    /**
     * Set in onAttach and read by the request constructors, toasts and the callback classes, so it
     * must be set before onCreate runs.
     */
    Context context;
    private CommentChangeListener commentChangeListener;
    /**
     * Package-private so AnimationEndListener and onSendSuccess can call it; null means nobody is
     * told.
     */
    CommentPanelListener commentPanelListener;

    /**
     * These views are package-private because the callback classes change their visibility and
     * contents directly.
     */
    PullToRefreshExpandableListView listView;
    private ExpandableListView expandableListView;
    CommentAdapter adapter;
    View bottomLayout;
    private View writeCommentLayout;
    private View commentMainLayout;
    private TextView titleView;
    EditText commentInput;
    TextView sendButton;
    /** 空数据视图 */
    TextView emptyView;
    /** 加载转圈 */
    View loadingView;
    /** 加载失败 */
    View loadFailView;
    private Animation editCommentShowAnim;
    private Animation editCommentHideAnim;
    private Animation commentShowAnim;
    private Animation commentHideAnim;
    private Bitmap backgroundBitmap;
    private Bitmap bottomBackgroundBitmap;
    private View commentBgView;
    private View bottomForegroundView;

    private CommentList commentListRequest;
    /**
     * The callbacks are created with the fragment, so they exist before onCreate(Bundle) attaches them to
     * their requests.
     */
    private com.gavin.memedia.http.api.CommentList.CommentListListener commentListListener = new CommentListCallback(this);

    private CommentReplySearch replyRequest;
    private CommentReplySearch.CommentReplySearchListener replyListListener = new ReplyListCallback(this);

    private CommentReplyPublish replyPublishRequest;
    private CommentReplyPublish.CommentReplyPublishListener replyPublishListener = new ReplyPublishCallback(this);

    private CommentPublish publishCommentRequest;
    private CommentPublish.CommentPublishListener publishCommentListener = new CommentPublishCallback(this);

    /**
     * CommentListCallback posts an empty message 0 here after each load result.
     */
    Handler handler = new MessageHandler(this);

    /**
     * Set by onItemClick, onReplyClick and onMoreRepliesClick, read by sendComment, addLocalReply
     * and ReplyListCallback, and set back to null by the reply callbacks.
     */
    HttpCommentList.VideoComment selectedComment;
    HttpCommentList.CommentReply selectedReply;

    /**
     * Page index passed to the list request; LoginStateReceiver sets it back to 0 before
     * reloading.
     */
    int page;
    /** 评论总数 */
    int commentCount;

    /** 是否为从头加载，加载更多时为false */
    boolean refreshing = true;
    /** 是否还有更多的数据可加载 */
    boolean hasMore;

    /** 点赞的网络请求 */
    private CommentPraise commentLikeRequest;

    /**
     * Only read when views are set up (initViews and onActivityCreated), so setTextColor must be
     * called before the view is created to have any effect.
     */
    private int textColor = 0xffffff;
    /**
     * 0 means "no colour": applyBgColor then leaves both overlay views as the layout defined them.
     */
    private int bgColor = 0x000000;
    /**
     * Time of the last accepted click, in milliseconds; rejected clicks do not update it.
     */
    private long lastClickTime;
    /**
     * 发送模式：0 评论，1 回复评论，2 回复某条回复
     */
    int replyMode = MODE_COMMENT;
    /**
     * Holds the trimmed text that was sent until the publish callback uses it for the local echo,
     * because by then the input box may already be cleared.
     */
    String commentText;

    /**
     * 根据颜色修改UI
     */
    public void setTextColor(int c) {
        // Only stores the value; views that were already set up keep their colour.
        textColor = c;
    }

    /**
     * 使用指定参数实例化
     * 
     * @param deliveryKey
     *            广告/视频ID
     */
    public static CommentFragment newInstance(long deliveryKey) {
        // For example, newInstance(42) stores 42L under COMMENT_ADVERT_KEY, and onCreate later
        // reads it back into deliveryKey.
        CommentFragment f = new CommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(COMMENT_ADVERT_KEY, deliveryKey);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments deliveryKey stays 0, and requests are then sent for key 0.
        if (getArguments() != null) {
            deliveryKey = getArguments().getLong(COMMENT_ADVERT_KEY);
        } else {
            Logger.e("getArguments is null");
        }
        Logger.debug("deliveryKey:" + deliveryKey);
        // context is set only in onAttach(Activity), so that has to run before these requests are built.
        commentListRequest = new CommentList(context);
        // Load results go to CommentListCallback, which fills the adapter and shows the empty or
        // fail views.
        commentListRequest.setListener(commentListListener);
        publishCommentRequest = new CommentPublish(context);
        publishCommentRequest.setListener(publishCommentListener);
        commentLikeRequest = new CommentPraise(context);

        replyRequest = new CommentReplySearch(context);
        replyRequest.setListener(replyListListener);
        // Unlike the other requests, this one takes its listener through the constructor.
        replyPublishRequest = new CommentReplyPublish(context,replyPublishListener);

        editCommentShowAnim = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.edit_comment_push_up_in);
        commentShowAnim = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.comment_push_up_in);
        commentHideAnim = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.comment_push_down_out);
        editCommentHideAnim = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.edit_comment_push_down_out);
        // Only the edit-box hide animation has a listener; when it ends, AnimationEndListener
        // hides bottomLayout and calls onPanelHidden, so commentHideAnim must not run longer than
        // this one if the listener is to fire last.
        editCommentHideAnim.setAnimationListener(new AnimationEndListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing false to inflate leaves attaching the view to the fragment manager.
        View v = inflater.inflate(R.layout.fragment_video_comment, container,
                false);
        // Must run first, because the other view lookups and listener setup below rely on the
        // views it finds.
        initViews(v);
        commentMainLayout = v.findViewById(R.id.comment_main_layout);
        commentMainLayout.setOnClickListener(this);
        // Both layouts start GONE. onActivityCreated(Bundle) makes them visible and starts the show animations.
        commentMainLayout.setVisibility(View.GONE);
        writeCommentLayout = v.findViewById(R.id.layout_write_comment);
        writeCommentLayout.setVisibility(View.GONE);
        bottomLayout = v.findViewById(R.id.layout_comment_bottom);
        bottomForegroundView =v.findViewById(R.id.layout_comment_bottom_forebg);
        commentBgView =v.findViewById(R.id.view_comment_bg);
        // Bitmaps or a colour set before this point were only stored, because their views were
        // still null; these calls apply them now that the views exist.
        applyBackgrounds();
        applyBgColor();

        return v;
    }

    /**
     * 初始化View
     */
    private void initViews(View root) {
        listView = (PullToRefreshExpandableListView) root
                .findViewById(R.id.video_comment_listview);
        expandableListView = listView.getRefreshableView();
        // A null indicator removes the default expand arrow from the group rows.
        expandableListView.setGroupIndicator(null);

        titleView = (TextView) root.findViewById(R.id.tv_comment_title);
        commentInput = (EditText) root.findViewById(R.id.et_comment);
        sendButton = (TextView) root.findViewById(R.id.tv_send_comment);
        // Stays disabled until CommentTextWatcher sees a non-empty text.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        emptyView = (TextView) root.findViewById(R.id.empty_view);
        // textColor is read once here, which is why a later setTextColor does not recolour the
        // empty view.
        emptyView.setTextColor(textColor);
        loadingView = root.findViewById(R.id.loading_view);
        loadFailView = root.findViewById(R.id.load_fail_view);
        loadFailView.setOnClickListener(this);
        root.findViewById(R.id.view_comment_hide).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commentMainLayout.setVisibility(View.VISIBLE);
        commentMainLayout.startAnimation(commentShowAnim);
        writeCommentLayout.setVisibility(View.VISIBLE);
        writeCommentLayout.startAnimation(editCommentShowAnim);

        // The adapter exists only from here on, which is why addLocalComment and addLocalReply
        // check it for null.
        adapter = new CommentAdapter(context, expandableListView);
        adapter.setTextColor(textColor);
        expandableListView.setAdapter(adapter);
        titleView.setTextColor(textColor);
        // Pull-to-load stays off until CommentListCallback gets a non-empty page and switches to
        // PULL_FROM_END.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new CommentListRefreshListener(this));
        // Marks this as a load from the start, not a "load more", and shows the spinner until a
        // callback hides it.
        refreshing = true;
        loadingView.setVisibility(View.VISIBLE);
        loadComments();
        adapter.setActionListener(this);
        commentInput.setOnFocusChangeListener(new CommentFocusListener(this));
        commentInput.addTextChangedListener(textWatcher);
        // Every new view starts in top-level comment mode.
        replyMode = MODE_DEFAULT;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a non-null activity replaces the stored context.
        if (activity != null) {
            context = activity;
        }
    }

    /**
     * 设置背景图
     * 
     * @param topBitmap
     *            上背景图
     * @param bottomBitmap
     *            下背景图
     */
    public void setBackgroundBitmaps(Bitmap topBitmap, Bitmap bottomBitmap) {
        // The fragment takes over these bitmaps. recycleBitmaps recycles them, and onDestroy() calls it.
        backgroundBitmap = topBitmap;
        bottomBackgroundBitmap = bottomBitmap;
        // If the views don't exist yet, this does nothing, and onCreateView applies the bitmaps
        // later.
        applyBackgrounds();

    }

    /**
     * 设置背景色
     * 
     * @param color
     *            待设置背景色,ARGB格式
     */
    public void setBgColor(int color) {
        bgColor = color;
        applyBgColor();
    }

    /**
     * 设置背景图片
     */
    private void applyBackgrounds() {
        // Each view is checked for null because this runs both from setBackgroundBitmaps, possibly
        // before the views exist, and from onCreateView.
        if (commentMainLayout != null) {
            if (backgroundBitmap != null) {
                BitmapDrawable background = new BitmapDrawable(backgroundBitmap);
                commentMainLayout.setBackgroundDrawable(background);
            } else {
                // With no bitmap, the view falls back to a plain black background.
                commentMainLayout.setBackgroundColor(Color.BLACK);
            }
        }
        if (bottomLayout != null) {
            if (bottomBackgroundBitmap != null) {
                BitmapDrawable background = new BitmapDrawable(bottomBackgroundBitmap);
                bottomLayout.setBackgroundDrawable(background);
            } else {
                bottomLayout.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * 设置背景颜色
     */
    private void applyBgColor() {
        if (commentBgView != null) {
            // A later call with 0 leaves the colour and visibility of an earlier non-zero call in
            // place.
            if (bgColor != 0) {
                commentBgView.setBackgroundColor(bgColor);
                commentBgView.setVisibility(View.VISIBLE);
            }
        }
        if (bottomForegroundView != null) {
            if (bgColor != 0) {
                bottomForegroundView.setBackgroundColor(bgColor);
                bottomForegroundView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void loadComments() {
        // deliveryKey is narrowed to int, so only its low 32 bits are sent.
        commentListRequest.loadComments((int) deliveryKey, page);
    }

    /**
     * A random tag for each fragment instance, passed to the login screen; LoginStateReceiver
     * reacts only to login results carrying this same tag.
     */
    final String requestTag = UUID.randomUUID().toString();

    /**
     * 设置评论改变监听器
     */
    public void setCommentChangeListener(
            CommentChangeListener listener) {
        this.commentChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Drops any click within 500 ms of the last accepted one, for every view routed here.
        if (isClickTooFast()) {
            return;
        }
        switch (v.getId()) {
        case R.id.view_comment_hide:// 隐藏评论区
            Logger.trace();
            // The layouts are made invisible before the slide-out starts, so they end hidden when
            // the animation finishes.
            commentMainLayout.setVisibility(View.INVISIBLE);
            commentMainLayout.clearAnimation();
            commentMainLayout.startAnimation(commentHideAnim);
            writeCommentLayout.setVisibility(View.INVISIBLE);
            writeCommentLayout.clearAnimation();
            writeCommentLayout.startAnimation(editCommentHideAnim);
            break;
        case R.id.load_fail_view:// 加载失败，重新加载
            // Retries the first load: the fail view is hidden, the spinner shown, and the same
            // page requested again.
            loadFailView.setVisibility(View.GONE);
            refreshing = true;
            loadingView.setVisibility(View.VISIBLE);
            loadComments();
            break;
        case R.id.extra_layout:
            // Clearing focus makes CommentFocusListener close the keyboard and reset the hint.
            commentInput.clearFocus();
            break;
        case R.id.tv_send_comment:
            // Trimmed first, so text made only of spaces counts as empty and is not sent.
            commentText = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(commentText)) {
                ToastUtils.showShortToast(context,
                        R.string.comment_content_cannot_empty);
            } else {
                sendComment();
                // Disabled so the same text cannot be sent twice; the publish error callbacks
                // enable it again, and on success clearing the input keeps it disabled.
                sendButton.setEnabled(false);
            }
            break;
        }
    }

    /**
     * 显示评论面板
     */
    public void showCommentPanel() {
        // bottomLayout is shown here because the hide animation's end listener made it invisible.
        bottomLayout.setVisibility(View.VISIBLE);
        commentMainLayout.setVisibility(View.VISIBLE);
        commentMainLayout.clearAnimation();
        commentMainLayout.startAnimation(commentShowAnim);
        writeCommentLayout.setVisibility(View.VISIBLE);
        writeCommentLayout.clearAnimation();
        writeCommentLayout.startAnimation(editCommentShowAnim);
    }

    /**
     * 判断是否点击过快
     *
     * @return 是否点击过快
     */
    public boolean isClickTooFast() {
        // Example: a click at 1000 ms is accepted; one at 1300 ms is rejected (300 < 500) and
        // lastClickTime stays 1000; one at 1600 ms is accepted.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    /** 输入框文本监听器 */
    private TextWatcher textWatcher = new CommentTextWatcher(this);

    /**
     * 发送一条评论/回复
     */
    private void sendComment() {
        // Each reply branch checks the selection it needs first and shows a failure toast instead
        // of sending when that selection is missing.
        switch (replyMode) {
        case MODE_VIDEO_REPLY:
            if (selectedComment == null) {
                ToastUtils.showShortToast(context, "评论失败！");
                break;
            }
            // The reply is addressed to the author of the selected comment.
            replyPublishRequest.publishReply(deliveryKey,
                    selectedComment.commentKey, commentText,
                    selectedComment.comment.usersKey);
            break;
        case MODE_COMMENT_REPLY:
            if (selectedReply == null || selectedComment == null) {
                ToastUtils.showShortToast(context, "评论失败！");
                break;
            }
            // The reply stays under the selected comment but is addressed to the author of the
            // selected reply.
            replyPublishRequest.publishReply(deliveryKey,
                    selectedComment.commentKey, commentText,
                    selectedReply.usersKey);
            break;
        case MODE_COMMENT:
            // Top-level comments send deliveryKey narrowed to int, while replies send the full
            // long.
            publishCommentRequest.publishComment((int) deliveryKey, commentText);
            break;
        default:
            break;
        }
    }

    /**
     * 发送成功
     */
    final void onSendSuccess() {
        ToastUtils.showShortToast(context, R.string.comment_send_success);
        if (commentPanelListener != null) {
            commentPanelListener.onCommentSent();
        }
        // Clearing the text fires CommentTextWatcher, which disables the send button and sets the
        // counter label; the next line then puts back the plain send label in its place.
        commentInput.setText(null);
        commentInput.clearFocus();
        sendButton.setText(R.string.send);
    }

    /**
     * 添加一条本地的评论以显示给用户
     * 
     * @param comment
     *            自己评论的内容
     * @param commentKey
     *            评论ID
     */
    public void addLocalComment(String comment, long commentKey) {
        if (adapter != null) {
            HttpCommentList.Comment c = new HttpCommentList.Comment();
            // A fixed "1 second ago" label stands in as the date until the list is loaded again.
            c.createDate = "1秒钟前";
            c.content = comment;

            String userName = AppUtils.getUserInfo(context).getUserName();
            if (TextUtils.isEmpty(userName)) {// 没有设置昵称时显示打码后的用户名
                String username = AppUtils.getUsername(context);
                // Masking example: an 11-character username becomes its first 3 characters,
                // "****", and its last 4. Names shorter than 4 characters make substring throw.
                userName = username.substring(0, 3) + "****" + username.substring(username.length()-4);
            }
            c.userName = userName;
            c.commentKey = commentKey;
            c.userAvatarUrl = AppUtils.getUserInfo(context).getUserAvatarUrl();
            c.yourself = true;
            // The new comment goes in at the top, and the empty and fail views are hidden, because
            // the list now has at least one entry.
            adapter.prependComment(c);
            emptyView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            commentCount++;
        }
    }

    /**
     * 添加一条本地的回复以显示给用户
     */
    public void addLocalReply(String reply, long replyKey) {
        if (adapter != null) {
            HttpCommentList.CommentReply r = new HttpCommentList.CommentReply();
            // The user-info lookup runs three times; without user info, name and avatar stay
            // unset.
            if (AppUtils.getUserInfo(context)!=null) {
                r.userName = AppUtils.getUserInfo(context).getUserName();
                r.userAvatarUrl = AppUtils.getUserInfo(context).getUserAvatarUrl();
            }
            UserEquipment specialEquipment = UserEquipmentManager.getInstance(
                    context).getSpecialEquipment();
            if (specialEquipment != null) {
                r.userAvatarImageUrl = specialEquipment.imageUrl;
            }
            // token2 must be a decimal number, or Long.valueOf throws NumberFormatException.
            r.usersKey = Long.valueOf(AppUtils.getToken2(context));
            r.content = reply;
            r.replyKey = replyKey;
            // ReplyPublishCallback resets replyMode and the selections only after this method, so
            // they still describe the reply that was just sent.
            if (replyMode == MODE_COMMENT_REPLY) {
                r.replyUsersKey = selectedReply.usersKey;
                r.replyUserName = selectedReply.userName;
                r.replyUserAvatarUrl = selectedReply.userAvatarUrl;
                r.replyUserAvatarImageUrl = selectedReply.userAvatarImageUrl;
            } else if (replyMode == MODE_VIDEO_REPLY) {
                r.replyUsersKey = selectedComment.comment.usersKey;
                r.replyUserName = selectedComment.comment.userName;
                r.replyUserAvatarUrl = selectedComment.comment.userAvatarUrl;
                r.replyUserAvatarImageUrl = selectedComment.comment.userAvatarImageUrl;
            }
            // selectedComment must be non-null here; sendComment only publishes a reply when it
            // is.
            adapter.addReply(r, selectedComment.commentKey);
        }
    }

    @Override
    public void onReplyClick(View view) {
        // The adapter stores the reply and its parent comment as tags on the clicked view; reply
        // mode is entered only when both are present.
        selectedReply = (HttpCommentList.CommentReply) view.getTag(R.id.comment_item_tag_comment_reply_obj);
        selectedComment = (HttpCommentList.VideoComment) view.getTag(R.id.comment_item_tag_video_comment_obj);
        if (selectedReply != null && selectedComment != null) {
            replyMode = MODE_COMMENT_REPLY;
            commentInput.setHint("回复" + selectedReply.userName);
            commentInput.findFocus();
        }
    }

    @Override
    public void onMoreRepliesClick(View view) {
        selectedComment = (HttpCommentList.VideoComment) view.getTag(R.id.comment_item_tag_video_comment_obj);
        if (selectedComment != null) {
            // Asks for the page after the last one loaded; ReplyListCallback increments replyPage
            // when the result arrives.
            replyRequest.searchReplies(deliveryKey, selectedComment.commentKey, selectedComment.replyPage+1);
        }
    }

    @Override
    public void onPraise(HttpCommentList.Comment dm) {
        if (commentChangeListener != null) {
            // Action 1 means a like; the listener is told even when commentKey is -1, but the
            // request below is sent only for other keys.
            commentChangeListener.onCommentChanged(1, (int) dm.commentKey);
        }
        if (dm.commentKey != -1) {
            commentLikeRequest.praiseComment((int) deliveryKey, (int) dm.commentKey);
        }
    }

    @Override
    public void onItemLongClick(View view) {
        // tag is used without a null check, so the view must carry a comment tag.
        final HttpCommentList.VideoComment tag = (HttpCommentList.VideoComment) view.getTag(R.id.comment_item_tag_video_comment_obj);
        List<String> datas = new ArrayList<>();
        datas.add(getString(R.string.copy));
        // The report entry is added only for other users' comments, so for your own comment the
        // menu has only index 0 (copy).
        if (!tag.comment.yourself) {
            datas.add(getString(R.string.comment_report_title));
        } else {
            Logger.debug("This is myself comment");
        }
        ListDialog dialog = new ListDialog(context, datas);
        // Menu choices go to ReplyMenuCallback together with the pressed comment.
        dialog.setItemClickListener(new ReplyMenuCallback(this, tag));
        DialogUtils.showIfActive(dialog, context);
    }

    @Override
    public void onItemClick(View view) {
        selectedComment = (HttpCommentList.VideoComment) view.getTag(R.id.comment_item_tag_video_comment_obj);
        if (selectedComment != null) {
            replyMode = MODE_VIDEO_REPLY;
            // The hint shows the comment author's name, so the user can see what the next send
            // will reply to.
            commentInput.setHint("回复" + selectedComment.comment.userName);
            commentInput.findFocus();
        }
    }

    public interface CommentChangeListener {
        /**
         * 当评论状态发生改变时被调用
         * 
         * @param action
         *            变化类型，点赞时为1
         * @param id
         *            评论ID
         */
        void onCommentChanged(int action, int id);
    }

    /**
     * 评论编辑框监听器
     */
    public interface CommentPanelListener {
        /**
         * 在用户点击隐藏按钮且动画效果结束之后被调用
         */
        void onPanelHidden();

        /**
         * 在评论已经提交成功时被调用
         */
        void onCommentSent();
    }

    public void setCommentPanelListener(
            CommentPanelListener commentPanelListener) {
        this.commentPanelListener = commentPanelListener;
    }

    /**
     * 打开举报评论页
     *
     * @param item
     *            被举报的评论
     */
      void openReport(HttpCommentList.Comment item) {
        // When the user is not logged in, this opens login and waits for the result;
        // LoginStateReceiver then reloads the comments but does not open the report page.
        if (!AppUtils.isLoggedIn(context)) {
            Navigator.getNavigator(context).openLogin(context, requestTag);
            android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(
                    loginReceiver, LoginFragment.createLoginDoneFilter());
        } else {
            Intent intent = new Intent();
            intent.setClass(context, CommentReportActivity.class);
            // The report page needs the advert key, so it is written into the comment object
            // before it is serialised into the intent.
            item.advertKey =  (int) deliveryKey;
            Bundle b = new Bundle();
            b.putSerializable("comment", item);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

      /**
       * 当用户已经登录之后
       */
    private LoginFragment.LoginDoneReceiver loginReceiver = new LoginStateReceiver(this);

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here means later likes no longer reach the host that set it.
        commentChangeListener = null;
    }

    public void recycleBitmaps() {
        // The isRecycled check keeps a bitmap from being recycled twice, and clearing the field
        // makes applyBackgrounds fall back to black.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (bottomBackgroundBitmap != null
                && !bottomBackgroundBitmap.isRecycled()) {
            bottomBackgroundBitmap.recycle();
            bottomBackgroundBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bitmaps given through setBackgroundBitmaps are released here, when the fragment is
        // destroyed.
        recycleBitmaps();
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(
                loginReceiver);
    }
}
