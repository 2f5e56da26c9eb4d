/*
 * Static helpers with no shared state: list emptiness, dp and screen size from the display
 * metrics, phone-number shape and the device id.
 */
package app.common;

import android.content.Context;
import android.provider.Settings;

import java.util.List;

public class ListUtils {

	public static boolean isEmpty(List<?> list) {
		// A null list counts as empty.
		return list == null || list.isEmpty();
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, then 28.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isValidPhone(String phone) {
		// matches needs the whole text to fit the pattern, so 12 digits or surrounding spaces
		// fail.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * The device id sent in the Auth header: the ANDROID_ID, or "" when it cannot be read.
	 */
	public static String getPhoneImei(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			// Any lookup failure gives "", so callers never get null.
			return "";
		}
	}
}
