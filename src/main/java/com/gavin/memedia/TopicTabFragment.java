/*
 * Two-tab topic screen that swaps a pair of UserAttributeFragment instances into one container,
 * with the tabs' selected state marking which one is shown. The normal tab shows fragments[0]
 * through selectTab, and the dead tab shows fragments[1] through TopicDeadTabClickListener.
 */
package com.gavin.memedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TopicTabFragment extends BaseFragment {
	UserAttributeFragment[] fragments = new UserAttributeFragment[2];
	TextView normalTab;
	TextView deadTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both children are created once here, with arguments 3 and 4, and the same instances are
		// reused on every switch.
		fragments[0] = UserAttributeFragment.newInstance(3);
		fragments[1] = UserAttributeFragment.newInstance(4);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.user_attribute_topic_layout, null);
		normalTab = (TextView) fragmentView.findViewById(R.id.tv_topic_normal);
		deadTab = (TextView) fragmentView.findViewById(R.id.tv_topic_dead);
		normalTab.setOnClickListener(new TopicNormalTabClickListener(this));
		deadTab.setOnClickListener(new TopicDeadTabClickListener(this));
		// selectTab uses normalTab and deadTab, so it must run after they are looked up; the
		// normal tab is shown first.
		selectTab();
		return fragmentView;
	}

	final void selectTab() {
		getFragmentManager().beginTransaction().replace(R.id.fl_topic_webView, fragments[0]).commit();
		normalTab.setSelected(true);
		deadTab.setSelected(false);
	}
}
