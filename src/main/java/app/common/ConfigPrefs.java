/*
 * Reads and writes single values in the private "config" SharedPreferences file. Every method
 * opens that file lazily from the Context it is given and caches it in a static field, so the
 * first caller's Context serves all later calls. Writes use commit, which saves synchronously.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息工具类
 * 
 */
public class ConfigPrefs {

	/**
	 * Null until the first call of any method, then shared by all of them and never reset.
	 */
	public static SharedPreferences prefs;

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return prefs.getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key,
			int defValue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return prefs.getInt(key, defValue);
	}



	public static String getString(Context context, String key,
			String defValue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return prefs.getString(key, defValue);
	}



	public static void putBoolean(Context context, String key,
			boolean value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		// commit blocks until the value is on disk and returns whether it succeeded; that result
		// is ignored here.
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void putInt(Context context, String key,
						   int value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		prefs.edit().putInt(key, value).commit();
	}

	public static void putString(Context context, String key,
			String value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		prefs.edit().putString(key, value).commit();
	}
}
