// Stand-in for the runtime-permission helper library.
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the runtime-permission helper library the screens were written against (not usable
 * here). It asks through Activity.requestPermissions; base.BaseActivity hands the answer back
 * through onRequestPermissionsResult, which calls the request's callback.
 */
public class PermissionHelper {
    private static final Map<Integer, PermissionHelper> pending = new HashMap<>();

    private final Context context;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionCallback callback;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public PermissionHelper requestCode(int code) {
        requestCode = code;
        return this;
    }

    public PermissionHelper permission(String... perms) {
        permissions = perms;
        return this;
    }

    public PermissionHelper callback(PermissionCallback cb) {
        callback = cb;
        return this;
    }

    /** Calls back at once when everything is granted, else asks the user. */
    public void start() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(requestCode, Arrays.asList(permissions));
            }
            return;
        }
        pending.put(requestCode, this);
        ((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String p : perms) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
        PermissionHelper request = pending.remove(requestCode);
        if (request == null || request.callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perms[i]);
            } else {
                denied.add(perms[i]);
            }
        }
        // An interrupted request comes back with empty arrays: treat it as refused.
        if (perms.length == 0) {
            denied.addAll(Arrays.asList(request.permissions));
        }
        if (denied.isEmpty()) {
            request.callback.onGranted(requestCode, granted);
        } else {
            request.callback.onDenied(requestCode, denied);
        }
    }

    public static SettingDialog settingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    /** Tells the user to turn the permission on and opens the app's settings page. */
    public static class SettingDialog {
        private final Activity activity;
        private final int requestCode;

        SettingDialog(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public void show() {
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage("请在设置中开启权限")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
