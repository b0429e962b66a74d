/*
 * Tracks one preview image of a deprecated Advert: its URL, local file name and a download status
 * that starts at 0.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="advert_video_preview")
@Deprecated
public class AdvertVideoPreview extends Model{
	
	@Column(name="advert")
	public Advert mAdvert;
	
	@Column(name="url")
	public String mImageUrl;
	
	@Column(name="image_name")
	public String mImageFileName = "";
	
	@Column(name="download_file_status")
	public int mDownloadStatus = 0;//0：未下载，1：下载中，2：已下载，3：下载失败
	
	@Override
	public String toString() {
		// Reads mAdvert.getId(), so mAdvert must be set before this is called.
		return "preview:advertId" + mAdvert.getId() + ";url:" + mImageUrl;
	}
}
