/*
 * Counts, per AdvertContent row, how often file verification failed for the main and for the
 * backup download address; both counters start at zero for a new row.
 */
package com.gavin.memedia.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name="AdvertContentDownload")
@Deprecated
public class AdvertContentDownload extends Model{
	
	@Column(name="advertContent")
	public AdvertContent advertContent;
	
	@Column(name="cdn1FailCount")
	public int cdnMainVerifyFileFailCount = 0;//下载地址校验失败次数（主地址）
	
	@Column(name="cdn2FailCount")
	public int cdnBackupVerifyFileFailCount = 0;//下载地址校验失败次数（备地址）

}
