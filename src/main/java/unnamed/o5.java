package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * The notification builder and big-text style FFmpegVideoService uses, over
 * android.app.Notification.
 */
public class o5 {

    public static class c {
        public Notification.Builder builder;

        public c(Context context) {
            builder = new Notification.Builder(context);
        }

        public c(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
        }

        // content title
        public void b(CharSequence title) {
            builder.setContentTitle(title);
        }

        // content text
        public void a(CharSequence text) {
            builder.setContentText(text);
        }

        // small icon
        public void b(int icon) {
            builder.setSmallIcon(icon);
        }

        public void a(int color) {
            builder.setColor(color);
        }

        public void a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
        }

        public void a(Uri sound) {
            builder.setSound(sound);
        }

        public void a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
        }

        public void a(b style) {
            builder.setStyle(style.style);
        }

        public void a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
        }

        public Notification a() {
            return builder.build();
        }
    }

    public static class b {
        public Notification.BigTextStyle style = new Notification.BigTextStyle();

        // big text
        public void a(CharSequence text) {
            style.bigText(text);
        }
    }
}
