/*
 * Stores experience limits, reward type and timings for a deprecated Advert, using the same column
 * names as AdvertDeliveryReward but linked through an advert column instead of a delivery.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Deprecated
@Table(name = "AdvertReward")
public class AdvertReward extends Model{
	
	@Column(name = "advert")
	public Advert mAdvert;
	
	@Column(name = "experience")
	public int mExperience;
	
	@Column(name = "lowExperience")
	public int mLowExperience;
	
	@Column(name = "rewardType")
	public int mRewardType;
	
	@Column(name = "lowTime")
	public int mLowTime;
	
	@Column(name = "rewardTime")
	public int mRewardTime;
}
