/*
 * Caches banner data for one channel as a single string in the data column, next to that channel's
 * id.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CachedVideoBanner")
public class CachedVideoBanner extends Model {

	@Column(name = "channelId")
	public long channelId;

	@Column(name = "data")
	public String data;
}
