/*
 * ActiveAndroid table row that links an advert key to its online content URL and image URL; the
 * @Table annotation names the id column _id.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id="_id", name="AdvertOnlineContent")
public class AdvertOnlineContent extends Model {
	@Column(name="advertKey")
	public int mAdvertKey;

	@Column(name="contentUrl")
	public String mContentUrl;

	@Column(name="imageUrl")
	public String mImageUrl;
	
	/**
	 * Both status columns start at 0 on a freshly built row, and toString prints them alongside
	 * the key and URLs.
	 */
	@Column(name="videoStatus")
	public int mVideoStatus = 0;
	
	@Column(name="previewStatus")
	public int mPreviewStatus = 0;

	@Override
	public String toString() {
		return "AdvertOnlineContent [mAdvertKey=" + mAdvertKey
				+ ", mContentUrl=" + mContentUrl + ", mImageUrl=" + mImageUrl
				+ ", mVideoStatus=" + mVideoStatus + ", mPreviewStatus="
				+ mPreviewStatus + "]";
	}
	
}
