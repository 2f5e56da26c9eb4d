/*
 * Reads the default display's metrics through the WindowManager, logs the size and density at
 * debug level, and derives the screen width from them.
 */
package app.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(metric);
        AppLog.logDebug("screen width=" + metric.widthPixels + "px, screen height=" + metric.heightPixels
                + "px, densityDpi=" + metric.densityDpi + ", density=" + metric.density);
        return metric;
    }

    /**
     * Each call queries the display again and logs again, because no value is cached.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }
}
