// Stand-in for the ad SDK's internal error log: writes to the Android log.
package unnamed;

import android.util.Log;

public final class ErrorLog {

    public static void log(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
