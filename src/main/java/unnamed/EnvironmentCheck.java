/*
 * Spots an emulator by joining the build's fingerprint, model and product, lowercasing them and
 * searching for any of three substrings.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

public class EnvironmentCheck {
    /**
     * True on an emulator, where no ad network is started.
     */
    public static boolean isBlocked(Activity activity) {
        String device = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.PRODUCT).toLowerCase();
        return device.contains("generic") || device.contains("emulator") || device.contains("sdk");
    }
}
