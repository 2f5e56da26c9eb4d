/*
 * Keeps one static floating window per process. applyAndCheckPermission adds it once the overlay
 * permission is granted and starts a refresh that repeats itself on the main thread;
 * removeMonitorWindow or register stop that refresh and remove the window. The state lives in
 * static fields, so every caller sees the same window. stopNstService stops the background service
 * separately.
 */
package monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import cn.garrerix.bluetooth.parse.ParseData;

import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;
import com.obnovio.sdk.utils.floatwindow.FloatWindowMonitorView;

/**
 * The floating heart-rate window shown over the other screens while a session runs, and the
 * session's stop.
 */
public class MonitorManager {
    public static MonitorManager instance;
    public static FloatWindowMonitorView window;
    /**
     * Set after the first settings prompt, so a refused permission is not asked for again while
     * the process lives.
     */
    public static boolean permissionAsked;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** Shows the newest heart rate every 500 ms; 0 (no reading) keeps the last one. */
    public static final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            int fhr = ParseData.currentRate.getFhr1();
            if (window != null && fhr != 0) {
                window.setFhrValue("" + fhr);
            }
            // Reposts itself, so it runs every 500 ms until stopTimer removes it.
            handler.postDelayed(this, 500);
        }
    };

    public static MonitorManager getInstance() {
        if (instance == null) {
            instance = new MonitorManager();
        }
        return instance;
    }

    /** Shows the window if the overlay permission is granted, else asks for it once. */
    public void applyAndCheckPermission(Activity activity) {
        if (Settings.canDrawOverlays(activity)) {
            // Only the first granted call adds a window and starts the refresh, so repeated calls
            // add no second window or refresh chain.
            if (window == null) {
                window = new FloatWindowMonitorView(activity.getApplicationContext());
                // From Build.VERSION_CODES.O on, the overlay type is needed; earlier releases use
                // the phone type.
                int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                // Not focusable, so keys and focus stay with the app beneath; the window sits at
                // the screen's end edge, centred vertically.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                window.windowManager.addView(window, lp);
                handler.post(refresh);
            }
        } else if (!permissionAsked) {
            permissionAsked = true;
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    public static void removeMonitorWindow(Context context) {
        // The refresh is stopped before the window is removed, so it never updates a removed
        // window.
        stopTimer();
        release();
    }

    public boolean isMonitorFinishDialogShow() {
        ObnoVioApplication app = ObnoVioApplication.getInstance();
        // False when no application instance exists yet.
        return app != null && app.activityInstance instanceof MonitorDialogActivity;
    }

    public static void stopTimer() {
        handler.removeCallbacks(refresh);
    }

    public static void release() {
        if (window != null) {
            window.windowManager.removeView(window);
            // Cleared after removal, so a second release does nothing.
            window = null;
        }
    }

    public static void stopNstService(Context context) {
        context.stopService(new Intent(context, NSTService.class));
    }

    /** The finish screen needs no floating window. */
    public static void register(Activity activity) {
        removeMonitorWindow(activity);
    }
}
