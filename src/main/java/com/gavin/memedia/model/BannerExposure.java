/*
 * Records, for a day in yyyyMMdd form, how many times a banner at a given index in a channel was
 * shown, together with the reward id it carries.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BannerExposure")
public class BannerExposure extends Model {

	private static final String TO_STRING_TEMPLATE = "adv90001:%d|%d|%d|%d";

	@Column(name = "create_date")
	public String mCreateDate;//格式yyyyMMdd

	@Column(name = "channel_id")
	public int mChannelID;

	@Column(name = "index_of_banner")
	public int mIndexOfBanner;

	@Column(name="reward_id")
	public long mRewardID;

	@Column(name="exposure_times")
	public long mExposureTimes;

	@Override
	public String toString() {
		// Fills the template in field order: channel 3, index 1, reward 7 and 12 exposures give
		// adv90001:3|1|7|12; the date is not part of the output.
		return String.format(TO_STRING_TEMPLATE, mChannelID, mIndexOfBanner,
				mRewardID, mExposureTimes);
	}
}
