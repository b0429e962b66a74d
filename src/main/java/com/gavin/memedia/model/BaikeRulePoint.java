package com.gavin.memedia.model;

import com.google.gson.annotations.Expose;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Points link to their rule through the baikeRule column, so many points can share one rule.
 */
@Table(name = "BaikeRulePoint")
public class BaikeRulePoint extends Model {

	@Column(name = "baikeRule")
	public BaikeRule baikeRule;//外键

	@Expose
	@Column(name = "pointIndex")
	public int pointIndex;//记录点索引，自增1开始

	@Expose//服务器记录整的秒
	@Column(name = "timestamp")
	public long timestamp;//距离动画结束时间(秒)，可配置，定义逻辑：视频总时长-时间戳=当前时间
	//如果时间戳传入的是0，则表示全局激活有效

	@Expose
	@Column(name = "shape")
	public String shape;//mCircle 圆,
	// mRect 46,25 22,154 -->左上,右下，36,45，长 155 * 分辨率， 高 105 * 分辨率 促销
	// mActionTitle 短标题 0,252   广告名称
	// mActionSubhead 长标题  0，289 广告描述
	// mActionTag 标签名称  0，217 百科标签
	// mPolygon  191,499,  368,515,  507,390,  331,366  四边形遮罩

	@Override
	public String toString() {
		// The linked baikeRule is concatenated as a string, so a missing link prints as "null".
		return "BaikeRulePoint{" +
				"baikeRule=" + baikeRule +
				", pointIndex=" + pointIndex +
				", timestamp=" + timestamp +
				", shape='" + shape + '\'' +
				'}';
	}
}
