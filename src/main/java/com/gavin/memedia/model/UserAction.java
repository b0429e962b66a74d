/*
 * ActiveAndroid row recording one user action: its id, type and sub-type, the advert key, extra
 * data and code, completion and status values, play length, the user's phone and a log timestamp.
 * Field names differ from column names, e.g. mUUID is stored as action_id, so queries must use the
 * column names.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "useraction")
public class UserAction extends Model {

    @Column(name = "action_id")
    public String mUUID;

    @Column(name = "ActionType")
    public int mActionType;

    @Column(name = "SubType")
    public int mSubType;

    @Column(name = "AdvertsKey")
    public int mAdvertsKey;

    @Column(name = "AdditionalData")
    public String mAdditionalData;

    @Column(name = "ActionCode")
    public String mActionCode;

    @Column(name = "IsComplete")
    public boolean mIsComplete;

    @Column(name = "Status")
    public int mStatus;

    @Column(name = "PlayLength")
    public int mPlayLength;

    @Column(name = "UserPhone")
    public String mUserPhone;

    @Column(name = "LogDate")
    public long mLogDate;
}
