/*
 * Stores one series of adverts by seriesKey with its name, description and image URL, plus the
 * channel id that downloads and favorites are associated with.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AdvertSeries")
public class AdvertSeries extends Model{

	@Column(name = "seriesKey")
	public long seriesKey;

	@Column(name = "name")
	public String name;

	@Column(name = "description")
	public String description;

	@Column(name = "imgUrl")
	public String imgUrl;

	@Column(name = "channelId")
	public long channelId;//下载和收藏时关联版位
}
