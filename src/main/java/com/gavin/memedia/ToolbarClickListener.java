/*
 * Routes taps on the props, cure, attack and comment-send buttons. Taps are ignored until the page
 * has loaded. A logged-out user is sent to login and a user without a name to the name screen,
 * each with its own request id. Otherwise the view id picks the action and its click statistic is
 * reported.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;

/**
 * General click listener for toolbar and action buttons.
 */
class ToolbarClickListener implements View.OnClickListener {

	final TopicDetailFragment fragment;

	ToolbarClickListener(TopicDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.pageLoaded) {
			if (!AppUtils.isLoggedIn(fragment.context)) {
				Navigator.getNavigator(fragment.context).openLogin(fragment.context, fragment.loginRequestId);
			} else if (!AppUtils.hasUserName(fragment.context)) {
				Navigator.getNavigator(fragment.context).openSettingUserName(fragment.context, fragment.propsRequestId);
			} else {
				switch (v.getId()) {
					case R.id.props_button:
						// The props button toggles: a visible props panel is hidden and the button
						// gets its normal background. Otherwise hideCommentPanel runs and the
						// button gets its active background.
						if (fragment.propsLayout.getVisibility() == View.VISIBLE) {
							fragment.propsButton.setBackgroundResource(R.drawable.equipment_normal_selector);
							fragment.hidePropsPanel();
						} else {
							fragment.propsButton.setBackgroundResource(R.drawable.enquipment_active_selector);
							fragment.hideCommentPanel();
						}
						AdStatistics.reportObjectClick(fragment.context);
						break;
					case R.id.cure_button:
							// Cure submits code 4 and attack code 3, each only when enabled, but
							// the click statistic is reported either way.
							if (fragment.cureEnabled) {
								fragment.submit(4);
							}
						AdStatistics.reportHealClick(fragment.context);
						break;
					case R.id.attack_button:
							if (fragment.attackEnabled) {
								fragment.submit(3);
							}
						AdStatistics.reportAttackClick(fragment.context);
						break;
					case R.id.commit_comment_button:
						// Code 1 sends a new comment and code 2 a reply; both report the same send
						// statistic.
						fragment.submit(1);
						AdStatistics.reportSendCommentClick(fragment.context);
						break;
					case R.id.commit_comment_reply_button:
						fragment.submit(2);
						AdStatistics.reportSendCommentClick(fragment.context);
						break;
				}
			}
		}
	}

}
