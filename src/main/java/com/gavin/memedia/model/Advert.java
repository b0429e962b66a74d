/*
 * Persists one advert as a row of the Advert table through ActiveAndroid, with public fields
 * mapped to columns and the user's action state (play, click, share, praise, winning) stored
 * beside the advert's descriptive data. Two adverts count as equal when their mAdvertKey matches,
 * whatever their row ids or other fields, and sorting puts higher mSequence values first.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name="Advert")
@Deprecated
public class Advert extends Model implements Serializable,Comparable<Advert>{
	private static final long serialVersionUID = -5410996894478620832L;
	
	@Column(name="AdvertsKey")
	public int mAdvertKey;
	
	@Column(name="AdName")
	public String mAdName;
	
	@Column(name="AdDescription")
	public String mAdDescription;
	
	@Column(name="Message")
	public String mMessage;
	
	@Column(name="AdType")
	public int mAdType;//1百科，2找茬
	
	@Column(name="DetailUrl")
	public String mDetailUrl;
	
	@Column(name="PlayStatus")
	public int mPlayStatus = 0;
	
	@Column(name="HasSendMessage")
	public int mHasSendMessage = 0;
	
	@Column(name="Sequence_a")
	public int mSequence;
	
	@Column(name="HrefDescription")
	public String mHrefDescription;
	
	@Column(name="ButtonHasClicked")
	public int mButtonHasClicked=0;//按钮是否被点击
	
	@Column(name="AdTypeName")
	public String mAdTypeName;//广告类型名称，如百科标签等
	
	@Column(name="savetime")
	public long mSaveTime = 0;
	
	@Column(name="begPraise")
	public boolean mBegPraise;//是否点赞
	
	@Column(name="click_time")
	public String mClickTime;//点击时间
	
	@Column(name="share_time")
	public String mShareTime;//分享时间
	
	@Column(name="praise_time")
	public String mPraiseTime;//点赞时间
	
	@Column(name="appLinkName")
	public String mAppLinkName;//启动应用的应用名
	
	@Column(name="appLinkUrl")
	public String mAppLinkUrl;//启动应用的链接
	
	@Column(name="has_winning")
	public boolean mHasWinning = false;//中奖状态
	
	@Column(name="has_praised")
	public boolean mHasPraised = false;//点赞状态
	
	@Column(name="shareExperence")
	public int mShareExperence;//分享增加值
	
	@Column(name="webView")
	public boolean mWebView;//是否使用web容器
	
	@Override
	public boolean equals(Object o) {
		// Equality rests only on mAdvertKey, so two rows with different database ids but the same
		// key compare equal; a null or non-Advert argument falls through to false.
		if (o instanceof Advert) {
			Advert advert = (Advert)o;
			if (this.mAdvertKey == advert.mAdvertKey) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Prints only the key, so logging a list of adverts shows just their keys.
		return String.valueOf(mAdvertKey);
	}

	// 按 mSequence 降序排列
	@Override
	public int compareTo(Advert another) {
		// Returns another.mSequence minus this.mSequence: for this=3 and another=5 the result is
		// 2, so the advert with sequence 5 sorts ahead.
		return another.mSequence - mSequence;
	}
}
