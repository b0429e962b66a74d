/*
 * One page of user tasks, with recordCount beside the list; each UserTask's type and status fields
 * are read against the constant groups declared in UserTask.
 */
package com.gavin.memedia.http.model.reponse;

import java.util.List;

public class HttpUserTaskList extends MMResponse {

	public static final int SUCCESS_CODE = 0;
	
	public int recordCount;
	
	public List<UserTask> taskList;

	public static class UserTask {
		
		public static final int TASK_TYPE_EVERYDAY = 1;
		
		public static final int TASK_ONCE = 0;
		
		public static final int TASK_NOT_FINISHED = 0;
		
		public static final int TASK_HAS_FINISHED = 1;

		public static final int TASK_EXCHANGE_REWARD = 2;
		
		/**
		 * These three codes reuse the values 1 and 0 from the type and status constants above, so
		 * a number such as 1 means something different depending on which field holds it.
		 */
		public static final int TASK_SAVE_PERSONAL_INFO = 1;
		
		public static final int TASK_DO_DEVICE_SETTING = 3;

		public int experience;
		
		public int noviceTaskKey;
		
		public String rewardName;
		
		public int taskStatus;
		
		public long taskEndtime;
		
		public String taskName;
		
		public int taskType;
		
		public String taskDescribe;
		
		public long taskBegintime;
		
		public String taskUrl;
	}
}
