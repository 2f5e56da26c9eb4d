/*
 * Holds one Info whose four values all stay as text; nothing here parses them into numbers.
 */
package app.model;

/**
 * The reply of the user-info request shown at the top of the reply screen.
 */
public class UserInfoModel {

	private Info data;

	public Info getData() {
		return data;
	}

	public static class Info {
		public String age;
		public String yunzhou;
		public String height;
		public String weight;
	}
}
