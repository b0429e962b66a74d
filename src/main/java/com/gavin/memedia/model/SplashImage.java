/*
 * ActiveAndroid row describing one splash image: its remote and jump URLs, local file name, end
 * and save times, and download, play and jump-type codes.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "splash_image")
public class SplashImage extends Model {

    @Column(name = "image_name")
    public String mImageFileName = "";

    @Column(name = "url")
    public String mImageUrl;

    @Column(name = "jump_url")
    public String mJumpUrl;

    @Column(name = "end_date")
    public long mEndDate;

    @Column(name = "save_time")
    public long mSaveTime;

    @Column(name = "download_file_status")
    public int mDownloadStatus = 0;

    @Column(name = "play_status")
    public int mPlayStatus;

    @Column(name = "jump_type")
    public int mJumpType;

    /**
     * Has no column annotation, so the local path lives only in memory and must be set again after
     * a row is loaded.
     */
    private String mImageLocalPath;

    public void setImageLocalPath(String path){
        mImageLocalPath = path;
    }

    public String getImageLocalPath(){
        return mImageLocalPath;
    }
}
