/*
 * ActiveAndroid table row for a video in the more-adverts list, holding its key, text, links and
 * local file paths; rows sort by sequence with the highest first.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="AdvertMoreVideo")
public class AdvertMoreVideo extends Model implements Comparable<AdvertMoreVideo> {

    @Column(name = "advertKey")
    public int mAdvertKey;

    @Column(name = "advertName")
    public String mAdName;

    @Column(name = "sequence_")
    public int mSequence;

    /**
     * Starts false, so a newly built row counts as not praised until it is set.
     */
    @Column(name="hasPraised")
    public boolean mHasPraised = false;
    
    @Column(name="duration")
    public int mDuration;

    @Column(name="advertDescription")
    public String mAdvertDescription;

    @Column(name="hrefDescription")
    public String mHrefDescription;

    @Column(name="hrefUrl")
    public String mHrefUrl;

    @Column(name="videoPath")
    public String mVideoPath;

    @Column(name="thumbPath")
    public String mThumbPath;

    @Column(name="shareUrl")
    public String mShareUrl;

    @Column(name="clickTime")
    public String mClickTime;
    
    /**
     * Subtracts this row's sequence from the other's: with this at 5 and another at 2 the result
     * is 2 - 5 = -3, so sequence 5 sorts before 2.
     */
    @Override
	public int compareTo(AdvertMoreVideo another) {
		return another.mSequence - mSequence;
	}
    }
