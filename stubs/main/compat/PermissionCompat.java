// Stand-in for the support library's permission check (ContextCompat.checkSelfPermission).
package compat;

import android.content.Context;

public class PermissionCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
