/*
 * Stores user details in the private "weitaixin" preferences file: plain strings for id, name,
 * phone, image link and yuchanqi, a location-monitoring flag, and the current user as Gson JSON.
 * The preferences and the Gson instance are created on first use and kept in static fields. Each
 * setter commits synchronously.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import model.UserModel.UserInfo;

/**
 * 用户配置
 * 
 */
public class UserPrefs {

	public static SharedPreferences prefs;
	public static Gson gson;

	public static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			// Uses the application context, so the cached preferences do not hold on to the
			// caller's Context, such as an Activity.
			prefs = context.getApplicationContext().getSharedPreferences(
					"weitaixin", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	public static boolean isLocationMonitored(Context context) {
		return getPrefs(context).getBoolean("monitor_location", false);
	}

	public static void setUserName(Context context,
			String value) {
		getPrefs(context).edit().putString("userName", value)
				.commit();
	}

	public static void setPhoneNumber(Context context,
			String value) {
		getPrefs(context).edit().putString("phoneNumber", value)
				.commit();
	}
	public static String getUserId(Context context) {
		// Each getter here returns an empty string when its key has never been written.
		return getPrefs(context).getString("USER_ID", ""); 
	}
	public static String getUserName(Context context) {
		return getPrefs(context).getString("userName", "");
	}
	public static String getYuchanqi(Context context) {
		return getPrefs(context).getString("yuchanqi", "");
	}


	public static void setUserId(Context context,
			String value) {
		getPrefs(context).edit().putString("USER_ID", value)
				.commit();
	}

	public static void setImgUrl(Context context,
			String value) {
		getPrefs(context).edit().putString("imgUrl", value)
				.commit();
	}

	public static void setYuchanqi(Context context,
			String value) {
		getPrefs(context).edit().putString("yuchanqi", value)
				.commit();
	}

	public static void setCurrentUser(Context context, UserInfo userInfo) {
		// The whole UserInfo is stored as one JSON string, and Gson writes a null userInfo as
		// "null".
		getPrefs(context)
				.edit()
				.putString("current_userinfo",
						getGson().toJson(userInfo)).commit();
	}

	public static UserInfo getCurrentUser(Context context) {
		String json = getPrefs(context).getString("current_userinfo", null);
		// No stored JSON means no user was ever saved, so null is returned. The JSON is parsed
		// again on every call, so each call gets a new object.
		if (json != null) {
			return getGson().fromJson(json, UserInfo.class);
		}

		return null;
	}


}
