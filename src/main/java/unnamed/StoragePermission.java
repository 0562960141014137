/*
 * checkPermissions returns true as soon as either storage permission is not granted.
 * requestPermissions asks for both through the activity with request code 1, so the answer arrives
 * in that activity's onRequestPermissionsResult.
 */
package unnamed;

import android.app.Activity;

/**
 * The storage permissions a screen needs before it reads or writes videos.
 */
public class StoragePermission {
    public static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public Activity activity;

    public StoragePermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True while any storage permission is still missing.
     */
    public boolean checkPermissions() {
        for (String permission : PERMISSIONS) {
            if (PermissionChecker.checkPermission(activity, permission) != 0) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissions() {
        PermissionRequester.requestPermissions(activity, PERMISSIONS, 1);
    }
}
