/*
 * ActiveAndroid table row for a default video. Two rows are equal when their advert keys match,
 * and hashCode returns that key, so sets and maps keep one entry per key. mFileName may hold two
 * names separated by a comma, which getShortFileName and getLongFileName split apart. mIsGuide and
 * mLongLength carry no @Column, so ActiveAndroid does not store them.
 */
package com.gavin.memedia.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "DefaultVideo")
public class DefaultVideo extends Model implements Serializable {

    private static final long serialVersionUID = 881325162846406301L;

    @Column(name = "AdvertsKey")
    public int mAdvertKey;

    @Column(name = "Sequence_a")
    public int mSequence;

    @Column(name = "AdName")
    public String mAdName;

    @Column(name = "AdDescription")
    public String mAdDescription;

    @Column(name = "HasPraised")
    public boolean mHasPraised;

    @Column(name = "DetailUrl")
    public String mDetailUrl;

    @Column(name = "PlayStatus")
    public int mPlayStatus = 0;

    @Column(name = "Message")
    public String mMessage;

    @Column(name = "HasSendMessage")
    public int mHasSendMessage = 0;

    @Column(name = "HrefDescription")
    public String mHrefDescription;

    @Column(name = "ButtonHasClicked")
    public int mButtonHasClicked = 0;

    /**
     * Starts as an empty string rather than null, so both file name getters return an empty result
     * until a name is set.
     */
    @Column(name = "FileName")
    public String mFileName = "";

    @Column(name = "LowTimeShort")
    public int mLowTime;

    @Column(name = "LowTimeLong")
    public int mLowTime2;

    @Column(name = "ShortExperience")
    public int mShortExperience;

    @Column(name = "LongExperience")
    public int mLongExperience;

    @Column(name = "HrefExperience")
    public int mHrefExperience;

    @Column(name = "ThumbnailFlag")
    public int mThumbnailFlag;

    /**
     * 由自己确定当前默认视频是否为引导
     */
    public boolean mIsGuide = false;

    /**
     * Not a column, so its value is lost whenever the row is reloaded from the table.
     */
    public int mLongLength;

    @Override
    public boolean equals(Object o) {
        if (o instanceof DefaultVideo) {
            DefaultVideo video = (DefaultVideo) o;
            return video.mAdvertKey == mAdvertKey;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mAdvertKey;
    }

    /**
     * Returns the part before the first comma: "a.mp4,b.mp4" yields "a.mp4", and a name without a
     * comma comes back whole, while ",b.mp4" yields an empty first piece.
     */
    public String getShortFileName() {
        if (TextUtils.isEmpty(mFileName)) {
            return "";
        }
        if (mFileName.contains(",")) {
            String[] strs = mFileName.split(",");
            return strs[0];
        } else {
            return mFileName;
        }
    }

    public String getLongFileName() {
        if (TextUtils.isEmpty(mFileName)) {
            return "";
        }
        if (mFileName.contains(",")) {
            // The -1 limit keeps trailing empty pieces, so "a.mp4," gives an empty second name
            // instead of a one-element array, and "a.mp4,b.mp4" gives "b.mp4".
            String[] strs = mFileName.split(",", -1);
            return strs[1];
        } else {
            return mFileName;
        }
    }

    @Override
    public String toString() {
        return "DefaultVideo [mAdvertKey=" + mAdvertKey + ", mSequence=" + mSequence + ", mAdName=" + mAdName
                + ", mAdDescription=" + mAdDescription + ", mDetailUrl=" + mDetailUrl + ", mPlayStatus=" + mPlayStatus
                + ", mMessage=" + mMessage + ", mHasSendMessage=" + mHasSendMessage + ", mHrefDescription="
                + mHrefDescription + ", mButtonHasClicked=" + mButtonHasClicked + ", mFileName=" + mFileName
                + ", mLowTime=" + mLowTime + ", mLowTime2=" + mLowTime2 + ", mShortExperience=" + mShortExperience
                + ", mLongExperience=" + mLongExperience + ", mHrefExperience=" + mHrefExperience + ", mThumbnailFlag="
                + mThumbnailFlag + ", mHasPraised=" + mHasPraised + "]";
    }
}
