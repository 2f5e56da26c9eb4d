/*
 * Creates a random 32-hex-character id and stores it under the "UUID" config key. Reading the id
 * before any reset returns an empty string.
 */
package app.common;

import android.content.Context;

import java.util.UUID;

public class DeviceIdUtil {
	public static void resetDeviceUuid(Context context) {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		ConfigPrefs.putString(context, "UUID", uuid);
	}

	public static String getDeviceUuid(Context context) {
		return ConfigPrefs.getString(context, "UUID", "");
	}
}
