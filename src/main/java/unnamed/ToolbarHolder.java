/*
 * Looks the title view up once in the constructor, so the activity's content view must already be
 * set; setTitle then only changes the text.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.zenvator.strimvideo.mergervidep.R;

/**
 * Gives a screen its toolbar's R.id.toolbar_title view, in the title font.
 */
public class ToolbarHolder {

    public TextView titleView;

    public ToolbarHolder(Activity activity) {
        titleView = activity.findViewById(R.id.toolbar_title);
        FontUtils.applyFont(activity, FontUtils.titleFont, titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
