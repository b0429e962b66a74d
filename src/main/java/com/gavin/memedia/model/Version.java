/*
 * ActiveAndroid row holding a version string, a URL and an updatable flag; the flag starts at 2 on
 * a newly built row.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="Version")
public class Version extends Model {
	
	@Column(name="Version")
	public String mVersion;
	@Column(name="Url")
	public String mUrl;
	
	@Column(name="UpdatableFlag")
	public int mUpdatable = 2;
}
