/*
 * Gives the base activity a new InviteFriendFragment and the invite-friend title resource.
 */
package com.gavin.memedia;

public class InviteFriendActivity extends BaseFragmentActivity {

	@Override
	protected BaseFragment initTitleBar() {
		return new InviteFriendFragment();
	}

	@Override
	protected int getTitleResId() {
		return R.string.title_invite_friend;
	}

}
