/*
 * Holds one delivered advert as a row of the AdvertDelivery table, combining descriptive text, the
 * day it applies to and the user's interaction state (click, share, praise, win, comment count,
 * played, favorite). AdvertDeliveryContent, AdvertDeliveryReward and BaikeRule rows point back to
 * a row of this class. advertIndex has no @Column annotation, so ActiveAndroid does not store it
 * and it holds only what running code assigns.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="AdvertDelivery")
public class AdvertDelivery extends Model{
	
	/**
	 * Values for adType, matching the trailing comment on that field.
	 */
	public static final int TYPE_BAIKE = 1;
	public static final int TYPE_ZHAOCHA = 2;
	
	/**
	 * deliveryKey, not the row id, is the number that AdvertDeliveryContent and BaikeRule build
	 * their file names from.
	 */
	@Column(name="deliveryKey")
	public int deliveryKey;
	
	/**
	 * Kept as an eight-digit yyyyMMdd string, so comparing the strings also orders the days.
	 */
	@Column(name="date")
	public String date;//yyyyMMdd
	
	@Column(name="advertsKey")
	public long advertsKey;
	
	/**
	 * 对应Advert中的ID，与deliveryKey不同
	 */
	public long advertIndex;
	
	@Column(name="adName")
	public String adName;
	
	@Column(name="adType")
	public int adType;//1百科，2找茬
	
	@Column(name="adTypeName")
	public String adTypeName;//广告类型名称，如百科标签等
	
	@Column(name="lableName")
	public String lableName;//标签名称
	
	@Column(name="adDescription")
	public String adDescription;//广告信息，如广告标语
	
	@Column(name="begPraise")
	public boolean begPraise;//是否点赞
	
	@Column(name="clickTime")
	public String clickTime;//点击时间
	
	@Column(name="shareTime")
	public String shareTime;//分享时间
	
	@Column(name="praiseTime")
	public String praiseTime;//点赞时间
	
	@Column(name="win")
	public boolean win;//中奖状态
	
	@Column(name="hasPraised")
	public boolean hasPraised;//点赞状态
	
	@Column(name="shareExperence")
	public int shareExperence;//分享增加值
	
	@Column(name="commentTime")
	public int commentTime;//评论次数 =0 ，允许评论，≥1，则不能再评论
	
	/**
	 * 是否是自动下载的广告主体数据，
	 * 主要是在经验值增加中筛选使用
	 */
	@Column(name="isAutoDownload")
	public boolean isAutoDownload;
	
	/**
	 * 广告视频是否播放过
	 */
	@Column(name="hasPlayed")
	public boolean hasPlayed = false;
	
	@Column(name="advertType")
	public int advertType;//1 商品， 3 系列-混合型   9 系列-差花型
	
	@Column(name="isFavoriteDownload")
	public boolean isFavoriteDownload;//收藏标志
	
	@Column(name="hasShared")
	public boolean hasShared;//分享标志
	
	@Override
	public String toString() {
		// Leaves out advertIndex, hasPraised, hasPlayed, advertType and isFavoriteDownload, so a
		// log line built from this does not show them.
		return "AdvertDelivery{" +
				"deliveryKey=" + deliveryKey +
				", date='" + date + '\'' +
				", advertsKey=" + advertsKey +
				", adName='" + adName + '\'' +
				", adType=" + adType +
				", adTypeName='" + adTypeName + '\'' +
				", lableName='" + lableName + '\'' +
				", adDescription='" + adDescription + '\'' +
				", begPraise=" + begPraise +
				", clickTime='" + clickTime + '\'' +
				", shareTime='" + shareTime + '\'' +
				", praiseTime='" + praiseTime + '\'' +
				", win=" + win +
				", shareExperence=" + shareExperence +
				", commentTime=" + commentTime +
				", isAutoDownload=" + isAutoDownload +
				", hasShared=" + hasShared +
				'}';
	}
}
