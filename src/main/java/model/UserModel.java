/*
 * A Gson-mapped lookup reply with read-only getters; the nested UserInfo holds the person's
 * details, and any field absent from the JSON stays null.
 */
package model;

/**
 * The reply of the user lookup by jiuzhenNum: code 0 with data is a known user.
 */
public class UserModel {

	private int code;
	private String message;
	private UserInfo data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public UserInfo getData() {
		return data;
	}

	/**
	 * Every field is a string, the due date included, so callers parse it themselves.
	 */
	public static class UserInfo {
		private String userId;
		private String phone;
		/** Due date, "yyyy年MM月dd日". */
		private String yuchanqi;
		private String imgUrl;
		private String userName;
		private String deviceCode;
		private String archiveNo;

		public String getUserId() {
			return userId;
		}

		public String getPhone() {
			return phone;
		}

		public String getYuchanqi() {
			return yuchanqi;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getUserName() {
			return userName;
		}

		public String getDeviceCode() {
			return deviceCode;
		}

		public String getArchiveNo() {
			return archiveNo;
		}
	}
}
