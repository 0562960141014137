// Stand-in for appcompat's AppCompatActivity: a plain framework Activity whose "support" action bar
// is the framework one. The app theme has no window action bar, so a Toolbar can become the bar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The framework action bar, wrapped; null when the activity has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // A new wrapper on each call, unlike appcompat, which keeps one ActionBar.
        return bar == null ? null : new ActionBar(bar);
    }
}
