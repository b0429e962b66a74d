/*
 * Holds one page of server announcements: a result code, a record count and the message list,
 * where each Announcement is one message.
 */
package com.gavin.memedia.http.model.reponse;

import java.io.Serializable;
import java.util.List;

public class AnnouncementList extends MMResponse {

	public int resultCode;

	public int recordCount;

	public List<Announcement> messages;

	@Override
	public String toString() {
		// Prints the list through List.toString, which calls each Announcement's own toString.
		return "AnnouncementList{" +
				"resultCode=" + resultCode +
				", recordCount=" + recordCount +
				", messages=" + messages +
				'}';
	}


	/**
	 * Serializable, so a single announcement can be handed on whole with its fixed
	 * serialVersionUID.
	 */
	public static class Announcement implements Serializable {
		private static final long serialVersionUID = -5387056675526641630L;
		public int messagesKey;

		public String messageTitle;

		public String messageBody;

		public long publishDate;

		@Override
		public String toString() {
			return "Announcement{" +
					"messagesKey=" + messagesKey +
					", messageTitle=" + messageTitle +
					", messageBody=" + messageBody +
					", publishDate=" + publishDate +
					'}';
		}
	}
}
