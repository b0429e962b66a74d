/*
 * Response carrying one win record in detail; its codeType and supportOp are read through the
 * REWARD_TYPE_ and SUPPORT_TYPE_ constants declared in WinningDetail.
 */
package com.gavin.memedia.http.model.reponse;

public class HttpWinningDetail extends MMResponse {

	public static final int SUCCESS_CODE = 0;

	public WinningDetail detailedInfo;

	public static class WinningDetail {

		public String rewardContent;

		public int codeType;

		public String jumpUrlName;

		public String phoneNum;

		public long winTime;

		public int price;

		public int id;

		public String snCode;

		public String maxImageUrl;

		public String jumpUrl;

		public String rewardName;

		public int supportOp;

		public String activityName;

		public int cutExperience;
		
		public String winRecordNo;
		
		/**
		 * The four reward codes run from 0 to 3 and have the same values as the REWARD_TYPE_
		 * fields in HttpWinningRecord.WinningRecord.
		 */
		public static final int REWARD_TYPE_PHONE = 0;

		public static final int REWARD_TYPE_SNCODE = 1;

		public static final int REWARD_TYPE_WINNING = 2;

		public static final int REWARD_TYPE_LIMIT = 3;
		
		/**
		 * The no-limit value is -1, so it stays apart from the carrier and QQ codes, which start
		 * at 0.
		 */
		public static final int SUPPORT_TYPE_NO_LIMIT = -1;
		
		public static final int SUPPORT_TYPE_TELECOM = 0;
		
		public static final int SUPPORT_TYPE_UNICOM = 1;
		
		public static final int SUPPORT_TYPE_MOBILE = 2;
		
		public static final int SUPPORT_TYPE_QQ = 3;
	}
}
