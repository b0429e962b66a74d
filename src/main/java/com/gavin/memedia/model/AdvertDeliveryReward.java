/*
 * Stores, per AdvertDelivery and reward type, the highest and lowest experience values plus the
 * minimum valid duration and the reward interval for watching its video.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AdvertDeliveryReward")
public class AdvertDeliveryReward extends Model {

	public static final int REWARD_TYPE_SHORT_VIDEO = 0;//短视频经验值获取数量及时间
	public static final int REWARD_TYPE_LONG_VIDEO = 1;//长视频经验值获取数量及时间

	@Column(name = "advertDelivery")
	public AdvertDelivery advertDelivery;

	@Column(name = "experience")
	public int experience;//最高经验值

	@Column(name = "lowExperience")
	public int lowExperience;//最低经验值

	/**
	 * Holds REWARD_TYPE_SHORT_VIDEO or REWARD_TYPE_LONG_VIDEO, so one delivery can have a row for
	 * each video type.
	 */
	@Column(name = "rewardType")
	public int rewardType;

	@Column(name = "lowTime")
	public int lowTime;//最短有效时长

	@Column(name = "rewardTime")
	public int rewardTime;//间隔奖励时间
}
