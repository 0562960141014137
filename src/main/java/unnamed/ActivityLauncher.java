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
    /**
     * The ads' lifecycle state: true between init/resume and pause/destroy.
     */
    public boolean active;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch(Activity from, Class<?> target, ArrayList<ExtraParam> extraParams) {
        Intent intent = new Intent(from, target);
        for (ExtraParam extraParam : extraParams) {
            intent.putExtra(extraParam.getKey(), extraParam.getValue());
        }
        from.startActivity(intent);
    }

    public void showBanner(LinearLayout container) {
        container.setVisibility(StartAppConfigManager.getShowAds(activity) ? View.VISIBLE : View.GONE);
    }

    public void init() {
        active = true;
    }

    public void resume() {
        active = true;
    }

    public void pause() {
        active = false;
    }

    public void destroy() {
        active = false;
    }
}
