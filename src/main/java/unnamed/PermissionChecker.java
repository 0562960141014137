/*
 * Checks a permission for this very process, by its own pid and uid, through
 * Context.checkPermission.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {
    /**
     * 0 (PackageManager.PERMISSION_GRANTED) when this app holds the permission, -1 otherwise.
     */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
