/*
 * Shows messages through one reused Toast placed at the bottom centre, 150 pixels up.
 */
package app.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String msg) {
		showWithDuration(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, String msg) {
		showWithDuration(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showWithDuration(Context context, String msg, int duration) {
		// The first call's Context creates the Toast, and later calls only change its text and
		// duration, so a new message replaces one still on screen.
		if (toast == null) {
			toast = Toast.makeText(context, msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.show();
	}

	public static Toast toast;

}
