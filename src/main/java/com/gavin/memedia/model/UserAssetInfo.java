/*
 * ActiveAndroid row of one user's asset totals, stored as floats: used, available, today's
 * experience and invitation experience, keyed by the user_phone column.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "UserAssetInfo")
public class UserAssetInfo extends Model implements Serializable {

    /**
     * A fixed serial id keeps serialized copies readable across builds while the fields stay the
     * same.
     */
    private static final long serialVersionUID = -4127812262692063119L;

    @Column(name = "user_phone")
    public String mUserKey;

    @Column(name = "total_used")
    public float mUsed;

    @Column(name = "total_available")
    public float mAvailable;

    @Column(name = "today_experience")
    public float mTodayExperience;

    @Column(name = "invitation_experience")
    public float mInvitationExperience;
}
