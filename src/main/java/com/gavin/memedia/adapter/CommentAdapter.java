/*
 * Feeds an ExpandableListView with comments as groups and their replies as children. Each server
 * Comment is wrapped in a VideoComment that carries its key and the reply page shown so far.
 * Appending, prepending and adding replies all change the shared comments list, and each
 * notifyDataSetChanged expands every group again so replies stay visible. Rows are built through
 * view holders and tinted from textColor, and each clickable view is tagged with its model
 * objects. The click listeners read those tags back and forward the event to the
 * CommentActionListener, while a praise is applied to the model before it is reported.
 */
package com.gavin.memedia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.SpanTextBuilder;
import com.gavin.memedia.util.log.Logger;
import com.gavin.memedia.http.model.reponse.HttpCommentList.Comment;
import com.gavin.memedia.http.model.reponse.HttpCommentList.CommentReply;
import com.gavin.memedia.http.model.reponse.HttpCommentList.VideoComment;
import com.gavin.memedia.ui.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseExpandableListAdapter {

	/**
	 * Number of replies per loaded page; with replyPage 1, up to (1 + 1) * 5 = 10 replies are
	 * shown.
	 */
	private static final int REPLY_PAGE_SIZE = 5;
	
	private Context context;
	private ExpandableListView listView;

	private LayoutInflater inflater;
	/**
	 * One entry per group in display order, so a list index is also the group position.
	 */
	private List<VideoComment> comments = new ArrayList<VideoComment>();
	
	/**
	 * A single instance serves every praise view, because it finds its comment and its count view
	 * through the view's tags rather than through its own fields.
	 */
	private PraiseClickListener praiseClickListener = new PraiseClickListener();
	
	/**
	 * Grows only through appendComments, by the size of each appended list.
	 */
	private int commentCount = 0;

	/**
	 * The default border drawable is shown while loading, for an empty URI and on failure; images
	 * are cached in memory and on disk.
	 */
	private DisplayImageOptions decorationOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_border_default)
			.showImageForEmptyUri(R.drawable.head_border_default)
			.showImageOnFail(R.drawable.head_border_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * Same loading and caching rules as the decoration options, with the default head drawable as
	 * the placeholder.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * Base color for row text; secondary labels use it at 0.4 alpha. Group rows read it only when
	 * they are inflated, so it must be set before the first group row is built.
	 */
	private int textColor;
	
	/**
	 * Implemented by the host; the views passed in carry the VideoComment tag, and reply rows also
	 * carry the CommentReply tag.
	 */
	public interface CommentActionListener {
		void onPraise(Comment comment);
		void onReplyClick(View view);
		void onMoreRepliesClick(View view);
		void onItemLongClick(View view);
		void onItemClick(View view);
	}
	/**
	 * Package-private so the listener classes in this package can reach it; it may be null, and
	 * every caller checks before use.
	 */
	CommentActionListener actionListener;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Delegates to getReply, so an out-of-range position fails in List.get.
		return getReply(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getComment(groupPosition);
	}

	/**
	 * listView is kept so that notifyDataSetChanged can expand its groups.
	 */
	public CommentAdapter(Context context, ExpandableListView listView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listView = listView;
	}
	
	/**
	 * Call before rows are first inflated, because group rows copy the color into their views at
	 * inflation.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Does not refresh the list; the caller must call notifyDataSetChanged afterwards. A null list
	 * is ignored.
	 */
	public void appendComments(List<Comment> comments) {
		if(comments != null) {
			for (Comment comment : comments) {
				this.comments.add(new VideoComment(comment, comment.commentKey));
			}
			commentCount += comments.size();
		}
	}
	
	/**
	 * Puts the comment at group 0 and refreshes, which also expands every group.
	 */
	public void prependComment(Comment comment){
		this.comments.add(0,new VideoComment(comment, comment.commentKey));
		this.notifyDataSetChanged();
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getGroupCount() {
		return comments != null ? comments.size() : 0;
	}

	/**
	 * Shows only the replies of the pages loaded so far, also capped by replyCnt and by the number
	 * held. Example: replyPage 0, 8 replies held and replyCnt 12 gives min(12, min(8, 5)) = 5;
	 * replyPage 1 gives min(12, min(8, 10)) = 8.
	 */
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		VideoComment vComment = getComment(groupPosition);
		if (vComment != null
				&& (vComment.replyPage != 0 || vComment.comment.replys != null && vComment.comment.replys
						.size() != 0)) {
			// only the replies of the pages loaded so far are shown
			int max = (vComment.replyPage + 1) * REPLY_PAGE_SIZE;
			count = Math.min(vComment.comment.replyCnt,Math.min(vComment.comment.replys.size(), max));
		}

		return count;
	}

	public VideoComment getComment(int groupPosition) {
		return comments.get(groupPosition);
	}

	/**
	 * Child positions index replys directly, so replies inserted at the front by addReply come
	 * first.
	 */
	public CommentReply getReply(int groupPosition, int childPosition) {
		VideoComment comment = getComment(groupPosition);
		return comment != null ? comment.comment.replys.get(childPosition)
				: null;
	}

	/**
	 * Positions serve as ids, which change when a comment is prepended, so hasStableIds reports
	 * false.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Caches a group row's child views so they are not looked up again on each bind.
	 */
	private class GroupViewHolder {
		CircleImageView avatar;
		ImageView avatarDecoration;
		TextView userName, commentTime, content, replyCount, praise;
		View divider;
		LinearLayout contentLayout;
		ImageView officialIcon;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A recycled view without a holder tag is treated like a missing one and replaced by a
		// fresh inflation.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_video_comment, null);
			holder = new GroupViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
			holder.avatarDecoration = (ImageView) convertView.findViewById(R.id.avatar_comment_decoration);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			// Secondary labels get the text color at 0.4 alpha, once per inflation.
			holder.userName.setTextColor(CommonUtils.colorWithAlpha(0.4f, textColor));
			
			holder.commentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.commentTime.setTextColor(CommonUtils.colorWithAlpha(0.4f, textColor));
			
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.content.setTextColor(textColor);
			
			holder.replyCount = (TextView) convertView.findViewById(R.id.tv_comment_replay_cnt);
			holder.replyCount.setTextColor(CommonUtils.colorWithAlpha(0.4f, textColor));
			
			holder.praise = (TextView) convertView.findViewById(R.id.tv_comment_praise);
			holder.praise.setTextColor(CommonUtils.colorWithAlpha(0.4f, textColor));
			// Attached once per inflated view; the tags set on each bind tell the listener which
			// comment a click refers to.
			holder.praise.setOnClickListener(praiseClickListener);
			
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);
			holder.officialIcon = (ImageView) convertView.findViewById(R.id.iv_comment_official_icon);
			holder.divider = convertView.findViewById(R.id.divide);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		// Only the first group hides its divider, so no line appears above the top comment.
		if (groupPosition == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		VideoComment comment = getComment(groupPosition);
		holder.commentTime.setText(comment.comment.createDate);
		holder.praise.setText(String.valueOf(comment.comment.pariseTime));
		holder.content.setText(comment.comment.content);
		holder.userName.setText(comment.comment.userName);
		
		ImageLoader.getInstance().displayImage(comment.comment.userAvatarUrl, holder.avatar, avatarOptions);
		ImageLoader.getInstance().displayImage(comment.comment.userAvatarImageUrl, holder.avatarDecoration, decorationOptions);
		// The selected state shows whether the user has already praised this comment.
		if (comment.comment.hasPraise) {
			holder.praise.setSelected(true);
		} else {
			holder.praise.setSelected(false);
		}
		// The second tag is the praise TextView itself, which the listener reads back to update
		// the shown count.
		holder.praise.setTag(R.id.comment_item_tag_video_comment_obj,comment);
		holder.praise.setTag(R.id.comment_item_tag_times,holder.praise);
		
		// Shows 0 whenever no replies are shown, even if replyCnt is above zero.
		if (getChildrenCount(groupPosition) == 0) {
			holder.replyCount.setText("0");
		} else {
			holder.replyCount.setText(String.valueOf(comment.comment.replyCnt));
		}
		holder.contentLayout.setTag(R.id.comment_item_tag_video_comment_obj, comment);
		holder.contentLayout.setOnLongClickListener(new CommentLongClickListener(this));
		holder.contentLayout.setOnClickListener(new CommentClickListener(this));
		
		// isOfficial holds an image URI; the icon becomes visible only when
		// OfficialIconLoadListener sees the load complete, and it is hidden when the URI is empty.
		if(!TextUtils.isEmpty(comment.comment.isOfficial)){
			ImageLoader.getInstance().displayImage(comment.comment.isOfficial, holder.officialIcon, new OfficialIconLoadListener(holder.officialIcon));
		} else {
			holder.officialIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Reply rows are reused whenever a convertView is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_video_comment_child, null);
			holder = new ChildViewHolder();
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_child_content);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_comment_child_avatar_image);
			holder.avatarDecoration = (ImageView) convertView.findViewById(R.id.avatar_reply_decoration);
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_child_content);
			holder.moreReplies = (TextView) convertView.findViewById(R.id.tv_search_more_reply);
			holder.officialIcon = (ImageView) convertView.findViewById(R.id.iv_comment_reply_official_icon);
			// Records the layout's own bottom margin at inflation, so rows that are not last can
			// restore it after the view held the last-row margin.
			holder.defaultBottomMargin = ((LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams()).bottomMargin;
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		CommentReply reply = getReply(groupPosition, childPosition);
		ImageLoader.getInstance().displayImage(reply.userAvatarUrl, holder.avatar, avatarOptions);
		ImageLoader.getInstance().displayImage(reply.userAvatarImageUrl, holder.avatarDecoration, decorationOptions);
		// Fallback label used when the replied-to user's name is empty.
		String replyUser = TextUtils.isEmpty(reply.replyUserName) ? "匿名用户" : reply.replyUserName;
		// The "user replies to user:" prefix is dimmed to 0.4 alpha and scaled to 87.5%, and the
		// reply content follows in full text color.
		SpanTextBuilder spanText = new SpanTextBuilder(String.format("%1$s 回复 %2$s: ",
				reply.userName,replyUser),
				new ForegroundColorSpan(CommonUtils.colorWithAlpha(0.4f, textColor)),
				new RelativeSizeSpan(0.875f));
		
		spanText.appendWithSpan(reply.content , new ForegroundColorSpan(textColor));
		holder.content.setText(spanText);
		holder.contentLayout.setTag(R.id.comment_item_tag_comment_reply_obj,reply);
		// The parent comment is tagged as well, so the reply click handler knows which comment the
		// reply belongs to.
		holder.contentLayout.setTag(R.id.comment_item_tag_video_comment_obj,getComment(groupPosition));
		holder.contentLayout.setOnClickListener(new ReplyClickListener(this));
		// Hidden by default; only the last shown child can show it again.
		holder.moreReplies.setVisibility(View.GONE);
		// The last shown child gets a 20 dp bottom margin to set it apart from the next group.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.contentLayout
					.getLayoutParams();
			lp.setMargins(0, 0, 0, ScreenUtils.dpToPx(context, 20.0f));
			holder.contentLayout.setLayoutParams(lp);
			// Example: replyCnt 12 with 5 shown gives 12 > 5, so the more-replies link appears,
			// tagged with the comment so the host can load the next page.
			if (getComment(groupPosition).comment.replyCnt > getChildrenCount(groupPosition)) {
				holder.moreReplies.setVisibility(View.VISIBLE);
				holder.moreReplies.setOnClickListener(new MoreRepliesClickListener(this));
				holder.moreReplies.setTextColor(CommonUtils.colorWithAlpha(0.6f, textColor));
				holder.moreReplies.setTag(R.id.comment_item_tag_video_comment_obj,getComment(groupPosition));
			} 
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.contentLayout
					.getLayoutParams();
			lp.bottomMargin = holder.defaultBottomMargin;
			holder.contentLayout.setLayoutParams(lp);
		}
		
		if(TextUtils.isEmpty(reply.isOfficial)){
			holder.officialIcon.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(reply.isOfficial, holder.officialIcon,new OfficialIconLoadListener(holder.officialIcon));
		}
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildViewHolder {
		CircleImageView avatar;
		ImageView avatarDecoration,officialIcon;
		TextView content, moreReplies;
		LinearLayout contentLayout;
		int defaultBottomMargin;
	}

	/**
	 * Only the first comment with a matching key gets the reply, placed at the front so it shows
	 * first, and its replyCnt grows by one. An unknown key changes no data, but the list still
	 * refreshes.
	 */
	public void addReply(CommentReply reply, long commentKey) {
		for (VideoComment comment : comments) {
			if (comment.commentKey == commentKey) {
				if (comment.comment.replys == null) {
					comment.comment.replys = new ArrayList<CommentReply>();
				}
				comment.comment.replys.add(0, reply);
				comment.comment.replyCnt ++;
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A comment can be praised once; a second click only logs. The model, the count text and the
	 * selected state change before onPraise is called.
	 */
	private class PraiseClickListener implements View.OnClickListener{
		public void onClick(View view) {
			VideoComment videoComment = (VideoComment)view.getTag(R.id.comment_item_tag_video_comment_obj);
			if(videoComment.comment.hasPraise){
				Logger.debug("hasPraised");
			}else{
				videoComment.comment.hasPraise = true;
				videoComment.comment.pariseTime ++;
				TextView pariseTime = (TextView)view.getTag(R.id.comment_item_tag_times);
				pariseTime.setText(String.valueOf(videoComment.comment.pariseTime));
				pariseTime.setSelected(true);
				if(actionListener!=null){
					actionListener.onPraise(videoComment.comment);
				}
			}
		}
	}
	
	public void setActionListener(CommentActionListener listener){
		actionListener = listener;
	}
	
	/**
	 * Every refresh expands all groups again, so reply children are always visible; prependComment
	 * and addReply rely on this.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for (int i = 0; i < getGroupCount(); i++) {
		    listView.expandGroup(i);
		}
	}

	/**
	 * Makes the icon view captured at construction visible only after a successful load; start,
	 * failure and cancel leave its visibility unchanged.
	 */
	private class OfficialIconLoadListener implements ImageLoadingListener{

		private View view;

		public OfficialIconLoadListener(View view) {
			this.view = view;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			this.view.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {}
		
	}
}
