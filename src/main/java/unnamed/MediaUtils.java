/*
 * Fixed File locations under the app's folder on external storage, set when the class loads, plus
 * a duration formatter. Nothing here creates the folders.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders on shared storage and time formatting. albumDir holds one folder per kind of
 * created video; audio, frames and scratch folders sit beside it.
 */
public class MediaUtils {
    public static File appDir = new File(Environment.getExternalStorageDirectory(), "VideoEditor");
    public static File albumDir = new File(appDir, "Videos");
    public static File VIDEO_DIR = new File(albumDir, "Video");
    public static File SLOW_MOTION_DIR = new File(albumDir, "SlowMotion");
    public static File TRIM_DIR = new File(albumDir, "Trim");
    public static File ROTATION_DIR = new File(albumDir, "Rotation");
    public static File RESIZE_DIR = new File(albumDir, "Resize");
    public static File outputFolder = new File(albumDir, "Merge");
    public static File AUDIO_DIR = new File(appDir, "Audio");
    public static File FRAMES_DIR = new File(appDir, "Frames");
    public static File tempFolder = new File(appDir, ".temp");
    public static File workFolder = new File(appDir, ".work");

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. For example, 65250 gives "01:05".
     */
    public static String formatDuration(int ms) {
        // Integer division drops the leftover milliseconds, so 999 gives "00:00".
        int s = ms / 1000;
        if (s >= 3600) {
            // For example, 3723000 ms is 3723 s: 3723 / 3600 = 1, 3723 / 60 % 60 = 2 and 3723 % 60
            // = 3, giving "1:02:03".
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        // Below one hour s / 60 stays under 60, so it fits the two-digit minutes field.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
