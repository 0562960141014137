/*
 * Names font files under the assets folder and applies one to a text view. Several constants share
 * the same regular or bold file, so screens pick a font by its role.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's fonts, as paths under src/main/assets.
 */
public class FontUtils {
    public static final String defaultFont = "fonts/DejaVuSans.ttf";
    public static final String NORMAL_FONT = "fonts/DejaVuSans.ttf";
    public static final String LABEL_FONT = "fonts/DejaVuSans.ttf";
    public static final String CONTENT_FONT = "fonts/DejaVuSans.ttf";
    public static final String TITLE_FONT = "fonts/DejaVuSans-Bold.ttf";
    public static final String titleFont = "fonts/DejaVuSans-Bold.ttf";
    public static final String buttonFont = "fonts/DejaVuSans-Bold.ttf";

    public static void applyFont(Activity activity, String fontAsset, TextView textView) {
        // Builds a new Typeface from the assets on every call; a path with no matching asset makes
        // createFromAsset throw.
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontAsset));
    }
}
