/*
 * Shows one comment (avatar, a second avatar image, name, date and text) above a grid of report
 * reasons, and sends the chosen reason through CommentReport. The comment arrives as a
 * Serializable argument under COMMENT_KEY. onCreate builds the reporter and loads the reason
 * labels, onCreateView finds the views, and onActivityCreated binds them. The reasons act as a
 * single-choice radio group, held by selectedPosition and selectedHolder while rows are recycled.
 * The first choice enables the report button, and the server result goes to ReportSubmitCallback.
 */
package com.gavin.memedia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.http.api.CommentReport;
import com.gavin.memedia.http.model.reponse.HttpCommentList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class CommentReportFragment extends BaseFragment implements View.OnClickListener {

	private Button reportButton;
	private GridView reportGrid;
	private TextView timeView, contentView, nameView;
	private ImageView avatarView, avatarPictureView;

	/**
	 * Argument key under which the caller stores the Serializable comment that onCreate reads.
	 */
	public static final String COMMENT_KEY = "comment";
	private HttpCommentList.Comment comment;
	/**
	 * Reason labels from R.array.comment_report_choose; both the grid rows and the text that is
	 * sent index into this array.
	 */
	private String[] reportOptions;
	private CommentReport reporter;

	/**
	 * Options for the second avatar image. Both option sets use a default drawable while loading,
	 * for an empty URL and on failure, and cache in memory and on disk.
	 */
	private DisplayImageOptions avatarPictureOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_border_default)
			.showImageForEmptyUri(R.drawable.head_border_default)
			.showImageOnFail(R.drawable.head_border_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();
	/**
	 * Holder of the on-screen row that shows the chosen reason, so that checking another row can
	 * uncheck it.
	 */
	private ReportItemHolder selectedHolder;
	/**
	 * Index of the chosen reason; -1 means no choice, so no row matches it in getView.
	 */
	private int selectedPosition = -1;
	private CommentReport.CommentReportListener reportCallback = new ReportSubmitCallback(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments(); // get parameters
		if (args != null) {
			comment = (HttpCommentList.Comment) args.getSerializable(COMMENT_KEY);
		}
		reporter = new CommentReport(context);
		reporter.setListener(reportCallback);

		reportOptions = context.getResources().getStringArray(R.array.comment_report_choose);
		if (reportOptions == null) {
			reportOptions = new String[0];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.layout_comment_report, null);
		contentView = (TextView) layout.findViewById(R.id.tv_comment_content);
		timeView = (TextView) layout.findViewById(R.id.tv_comment_time);
		nameView = (TextView) layout.findViewById(R.id.tv_comment_name);
		avatarView = (ImageView) layout.findViewById(R.id.img_comment_avatar);
		avatarPictureView = (ImageView) layout.findViewById(R.id.img_comment_avatar_picture);

		// The praise area of the comment layout is hidden but still takes up its space.
		layout.findViewById(R.id.rl_comment_praise).setVisibility(
				View.INVISIBLE);

		reportGrid = (GridView) layout.findViewById(R.id.gv_comment_reprot);
		reportButton = (Button) layout.findViewById(R.id.btn_comment_report);
		// Stays disabled until ReportCheckListener records a choice.
		reportButton.setEnabled(false);
		reportButton.setOnClickListener(this);

		return layout;
	}

	@Override
	public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding waits until here, after onCreateView has found every view that bindComment
		// writes to.
		bindComment();
	}

	private void bindComment() {
		reportGrid.setAdapter(new ReportAdapter());
		ImageLoader.getInstance().displayImage(comment.userAvatarUrl,
				avatarView, avatarOptions);
		ImageLoader.getInstance().displayImage(comment.userAvatarImageUrl,
				avatarPictureView, avatarPictureOptions);
		nameView.setText(comment.userName);
		timeView.setText(comment.createDate);
		contentView.setText(comment.content);
	}

	class ReportAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return reportOptions.length;
		}

		@Override
		public Object getItem(int position) {
			return reportOptions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReportItemHolder holder;
			if (convertView != null) {
				holder = (ReportItemHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.comment_report_item, null);
				holder = new ReportItemHolder();
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comment_radio);
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_comment_report_item);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_comment_report_title);
				convertView.setTag(holder);
			}

			holder.titleView.setText(reportOptions[position]);
			// A recycled row shows the check of its new position; selectedHolder follows the row
			// that shows the chosen reason, or is null while that row is off screen.
			holder.position = position;
			// Detach the old listener first; otherwise setChecked below would fire a recycled
			// row's ReportCheckListener and move the selection.
			holder.radioButton.setOnCheckedChangeListener(null);
			holder.radioButton.setChecked(position == selectedPosition);
			if (position == selectedPosition) {
				selectedHolder = holder;
			} else if (holder == selectedHolder) {
				selectedHolder = null;
			}
			// Fresh listeners on each bind point at this holder, whose position was just updated.
			holder.rowLayout.setOnClickListener(new ReportRowClickListener(
					holder));
			holder.radioButton.setOnCheckedChangeListener(new ReportCheckListener(holder));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment_report:
			// The button is enabled only once a reason is chosen, and nothing clears the choice, so
			// a click always has a reason. The reason text is sent after the prefix.
			String num = reportOptions[selectedPosition];
			String content = "举报内容，" + num;
			// commentKey is narrowed to int for the reporter call.
			reporter.reportComment(comment.advertKey, content,
					(int) comment.commentKey);
			break;
		default:
			break;
		}
	}

	/**
	 * A tap anywhere on a row toggles that row's radio button, except on the chosen row, so the
	 * choice can move but is never cleared.
	 */
	class ReportRowClickListener implements View.OnClickListener {
		private ReportItemHolder holder;

		ReportRowClickListener(ReportItemHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// only the different radio button can be check or uncheck
			if (!holder.equals(selectedHolder)) {
				boolean curStatus = holder.radioButton.isChecked();
				holder.radioButton.setChecked(!curStatus);
			}
		}
	}

	/**
	 * Keeps a single choice. Checking a row unchecks the previous holder, which calls back here
	 * with false and changes nothing; then it records the new row and its position.
	 */
	class ReportCheckListener implements CompoundButton.OnCheckedChangeListener {
		private ReportItemHolder holder;

		ReportCheckListener(ReportItemHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (selectedHolder != null) {
					selectedHolder.radioButton.setChecked(false);
				}
				selectedHolder = holder;
				selectedPosition = holder.position;
			}

			// set report button enable
			if (!reportButton.isEnabled() && selectedHolder != null) {
				reportButton.setEnabled(true);
			}
		}
	}

	/**
	 * Row views and the reason index they show, stored as the row's tag so recycled rows can reuse
	 * them.
	 */
	class ReportItemHolder {
		RadioButton radioButton; // report item
		TextView titleView; // report item choose
		RelativeLayout rowLayout;
		int position;
	}
}
