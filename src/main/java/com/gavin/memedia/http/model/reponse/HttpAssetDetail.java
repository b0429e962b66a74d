/*
 * Response model for a page of the user's experience changes: each HttpAsset is one logged change,
 * and its changeType is matched against the ChangeType codes to tell income from consumption.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpAssetDetail extends MMResponse {

	public static final int SUCCESS_CODE = 0;

	public List<HttpAsset> userAssets;
	
	public int recordCount;
	
	public static class HttpAsset {

		public int experience;

		public int changeType;

		public String descript;

		public int subType;

		public long logDate;

		/**
		 * The codes are not consecutive, and values such as 3 or 5 have no name here, so a switch
		 * over changeType needs a default branch.
		 */
		public static class ChangeType {
			
			public static final int INCOME_ADVERT = 0;
			
			public static final int CONSUME_EXCHANGE = 1;

			public static final int CONSUME_PROMOTION = 2;
			
			public static final int INCOME_TASK = 4;
			
			public static final int INCOME_ADVERT_WIN = 6;

			public static final int INCOME_INVITED = 8;

			public static final int INCOME_INVITER = 10;
		}

		@Override
		public String toString() {
			return "HttpAsset{" +
					"experience=" + experience +
					", changeType=" + changeType +
					", descript='" + descript + '\'' +
					", subType=" + subType +
					", logDate=" + logDate +
					'}';
		}
	}
}
