/*
 * ActiveAndroid row for one user's earnings total and the time it refers to; the user key is
 * stored in a column named phone.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "user_today_earnings")
public class UserTodayEarnings extends Model {

	@Column(name = "phone")
	public String mUserKey;
	
	@Column(name = "earnings")
	public long mEarnings;
     
	@Column(name = "earnings_time")
	public long mEarningsTime;
}
