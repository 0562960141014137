/*
 * Keeps the activity it was built for. launch copies each ExtraParam's key and value into the
 * Intent in list order, so a repeated key ends up with the last value. showBanner reads
 * StartAppConfigManager each time it is called.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Starts screens with string extras and looks after a screen's ad banner. Ads are a stand-in that
 * shows nothing: the banner container is only made visible when the stored ad config turns ads on.
 */
public class ActivityLauncher {
    public Activity activity;
    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * The screen is started from the from argument, not from the activity held in the field. An
     * empty list starts it with no extras.
     */
    public void launch(Activity from, Class<?> target, ArrayList<ExtraParam> extraParams) {
        Intent intent = new Intent(from, target);
        for (ExtraParam extraParam : extraParams) {
            intent.putExtra(extraParam.getKey(), extraParam.getValue());
        }
        from.startActivity(intent);
    }

    public void showBanner(LinearLayout container) {
        // GONE rather than INVISIBLE, so the container takes no space when ads are off.
        container.setVisibility(StartAppConfigManager.getShowAds(activity) ? View.VISIBLE : View.GONE);
    }

    // The ads' lifecycle: the banner holds no ad, so there is nothing to start, pause or free.
    public void init() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
