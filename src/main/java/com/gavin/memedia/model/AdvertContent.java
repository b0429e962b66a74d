/*
 * Stores one content item of an Advert, linked through the advert column: its main, backup and
 * share URLs, content type, length and download state.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="AdvertContent")
@Deprecated
public class AdvertContent extends Model{
	@Column(name="advert")
	public Advert mAdvert;
	
	@Column(name="ContentUrl")
	public String mContentUrl;
	
	@Column(name="shareUrl")
	public String mShareUrl;
	
	@Column(name="ContentType")
	public int mContentType;//1:h5(百科)，2：video，3:image（找茬）
	
	@Column(name="ContentLength")
	public int mContentLength;
	
	@Column(name="contentUrlBackup")
	public String mContentUrlBackup;
	
	@Column(name="download_file_status")
	public int mStatus = 0;
	
	@Column(name="download_file_name")
	public String mFileName = "";
	
	@Override
	public String toString() {
		// Reads mAdvert.getId(), so calling this while mAdvert is null throws a
		// NullPointerException.
		return "video:advertId" + mAdvert.getId() + ";url:" + mContentUrl;
	}

}
