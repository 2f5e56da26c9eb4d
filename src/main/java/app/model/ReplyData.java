/*
 * Holds the status and one doctor reply; every Reply field, replyTime included, stays as the text
 * received.
 */
package app.model;

/**
 * The reply of the doctor-reply request.
 */
public class ReplyData {

	private int status;
	private Reply data;

	public int getStatus() {
		return status;
	}

	public Reply getData() {
		return data;
	}

	public static class Reply {
		public String doctorName;
		public String doctorPic;
		public String reply;
		public String replyTime;
	}
}
