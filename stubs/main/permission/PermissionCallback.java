// Stand-in for the runtime-permission library's result listener (see PermissionHelper).
package permission;

import java.util.List;

public interface PermissionCallback {
    void onGranted(int requestCode, List<String> grantedPermissions);

    void onDenied(int requestCode, List<String> deniedPermissions);
}
