/*
 * Three wrappers each fix a target package and pass it to share. share builds a send intent that
 * carries a file uri for the path, limits the intent to that package, and starts it only when the
 * package manager finds an activity to handle it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zenvator.strimvideo.mergervidep.R;

import java.io.File;

/**
 * Sends a video straight to one sharing app; a toast names the app when it is not installed.
 */
public class ShareHelper {
    public static void shareToFacebook(Activity activity, String appName, String path) {
        share(activity, appName, path, "com.facebook.katana");
    }

    public static void shareToInstagram(Activity activity, String appName, String path) {
        share(activity, appName, path, "com.instagram.android");
    }

    public static void shareToWhatsApp(Activity activity, String appName, String path) {
        share(activity, appName, path, "com.whatsapp");
    }

    public static void share(Activity activity, String appName, String path, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setPackage(packageName);
        // Checking first avoids the exception startActivity throws when nothing handles the
        // intent; appName is used only in the toast.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getString(R.string.app_not_installed, appName), Toast.LENGTH_SHORT).show();
        }
    }
}
