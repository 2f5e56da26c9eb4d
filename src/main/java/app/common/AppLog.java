/*
 * Sends app messages to the Android log under one tag, and drops error messages while
 * DebugConfig.silent is set.
 */
package app.common;

import android.util.Log;

public class AppLog {

	public static void logInfo(String text) {
		Log.i("sampleapp", text);
	}

	public static void logDebug(String text) {

		Log.d("sampleapp", text);

	}

	public static void logError(String text) {
		if (!DebugConfig.silent)
			Log.e("sampleapp", text);
	}
}
