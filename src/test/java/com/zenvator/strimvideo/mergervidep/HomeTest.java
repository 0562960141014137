/*
 * Drives Home the way a user does. It launches through the manifest's launcher entry, taps grid
 * tiles and checks which screen each one starts and with which extras, and answers the storage
 * permission request. It also picks a language in Settings and relaunches, and exercises the rate
 * and more-apps links and the Back dialog. Every interaction is followed by idle() so that queued
 * main-looper work, started activities and toasts exist before the asserts. tap() checks a tile's
 * title before clicking, so a reordered grid fails on the title rather than on the wrong screen.
 */
package com.zenvator.strimvideo.mergervidep;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.strimmercuttervideo.videotrimmercutter.VideoAlbumCutterActivity;
import com.videoeffects.main.VideoAlbumSelectActivity;
import com.zenvator.strimvideo.mergervidep.margevideo.MargeTwoVideoActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.AutidoCutterActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.HomeActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.MyApplication;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.MyFoldersActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.SettingActivity;
import com.zenvator.strimvideo.mergervidep.resizevideos.VideoAlbumResizeVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MenuItem2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the launcher start, what each tile opens, the language setting, rate and more apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The order here matches the two-entry results array that answer() sends back.
     */
    private final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static void idle() {
        // Runs everything queued on the main looper, such as item clicks, dialog callbacks and
        // activity starts, so that their effects can be asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts what the manifest marks MAIN/LAUNCHER, like the launcher does. */
    private HomeActivity launch() throws Exception {
        // Filtering by this app's package and taking the first match makes the test follow the
        // manifest. The cast at the end fails if the launcher entry is not HomeActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        idle();
        return (HomeActivity) a;
    }

    private static String title(HomeActivity home, int position) {
        // The grid's adapter holds MenuItem2 entries, and a tile's title is read from the entry,
        // not from the view.
        return ((MenuItem2) home.gridView.getAdapter().getItem(position)).title;
    }

    /** Taps the tile at position (checking its title first) and returns the screen it started. */
    private static Intent tap(HomeActivity home, int position, String title) {
        GridView grid = home.gridView;
        assertEquals(title, title(home, position));
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getItemIdAtPosition(position));
        idle();
        // getNextStartedActivity removes the intent it returns, and gives null when the tap
        // started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Answers the system's permission request the way the user would. */
    private void answer(HomeActivity home, Intent request, int result) {
        ShadowActivity shadow = shadowOf(home);
        // Robolectric surfaces a permission request as a started activity with this action. The
        // reply grants or denies both storage permissions at once.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
        idle();
    }

    private static void assertOpens(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void launcherShowsTwelveTiles() throws Exception {
        HomeActivity home = launch();
        // The grid holds positions 0 to 11. The title at 10 is the literal "Rate us" rather than a
        // resource string.
        assertEquals(12, home.gridView.getAdapter().getCount());
        assertEquals(app.getString(R.string.title_merger_video), title(home, 0));
        assertEquals("Rate us", title(home, 10));
        assertEquals(app.getString(R.string.title_setting_app), title(home, 11));
        // The tiles are laid out: the first one shows its title on screen.
        assertTrue(home.gridView.getChildCount() > 0);
        assertEquals(app.getString(R.string.title_merger_video),
                ((TextView) home.gridView.getChildAt(0).findViewById(R.id.itemMenuTitle)).getText().toString());
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        HomeActivity home = launch();
        ShadowActivity shadow = shadowOf(home);
        // Home asks for storage when it starts; the user refuses, then refuses again at the filter tile.
        answer(home, shadow.getNextStartedActivity(), PackageManager.PERMISSION_DENIED);
        // On a denied permission, tap() returns the permission request itself rather than a
        // screen.
        answer(home, tap(home, 2, app.getString(R.string.title_filter_video)), PackageManager.PERMISSION_DENIED);
        // A second refusal shows the mainluncher_enlabel toast and opens no screen.
        assertEquals(app.getString(R.string.mainluncher_enlabel), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        // Allowed by the user: the picker opens with the filter action.
        answer(home, tap(home, 2, app.getString(R.string.title_filter_video)), PackageManager.PERMISSION_GRANTED);
        Intent pick = shadow.getNextStartedActivity();
        assertOpens(pick, VideoAlbumSelectActivity.class);
        // The filter tile opens the shared picker with action "5".
        assertEquals("5", pick.getStringExtra("action"));

        // Granting storage in advance makes every later tap start its screen directly, with no
        // permission request.
        shadowOf(app).grantPermissions(storage);
        assertOpens(tap(home, 0, app.getString(R.string.title_merger_video)), MargeTwoVideoActivity.class);
        Intent cutter = tap(home, 1, app.getString(R.string.title_video_cutter));
        assertOpens(cutter, VideoAlbumCutterActivity.class);
        assertEquals("cropVideo", cutter.getStringExtra("value"));
        // Each row is {position, title resource, expected "action" extra}: position 3 sends "7",
        // position 4 sends "3" and position 5 sends "4".
        int[][] picks = {{3, R.string.title_mp4_convert_mp3, 7}, {4, R.string.title_rotation_video, 3},
                {5, R.string.title_mute_video, 4}};
        for (int[] p : picks) {
            Intent in = tap(home, p[0], app.getString(p[1]));
            assertOpens(in, VideoAlbumSelectActivity.class);
            assertEquals(String.valueOf(p[2]), in.getStringExtra("action"));
        }
        assertOpens(tap(home, 6, app.getString(R.string.title_resize_video)), VideoAlbumResizeVideoActivity.class);
        Intent mp3 = tap(home, 7, app.getString(R.string.title_mp3_cutter));
        assertOpens(mp3, AutidoCutterActivity.class);
        assertEquals("Music", mp3.getStringExtra("value"));
        assertOpens(tap(home, 8, app.getString(R.string.title_my_folder)), MyFoldersActivity.class);
        // The other tiles leave Home open, but opening Settings finishes it. choose() relies on
        // this when Settings later starts a new Home.
        assertFalse(home.isFinishing());
        assertOpens(tap(home, 11, app.getString(R.string.title_setting_app)), SettingActivity.class);
        assertTrue(home.isFinishing());
    }

    /** Picks a language in Settings, checks it is saved and that the Home it starts speaks it. */
    private HomeActivity choose(HomeActivity home, int position, String saved, String merge) throws Exception {
        // Opens Settings from tile 11 and builds it from the intent Home sent.
        Intent in = tap(home, 11, title(home, 11));
        assertOpens(in, SettingActivity.class);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, in).setup().get();
        idle();
        Spinner spinner = setting.languageSpinner;
        String[] labels = {app.getString(R.string.title_setting_label_en), app.getString(R.string.title_setting_label_hi),
                app.getString(R.string.title_setting_label_pt_rbr), app.getString(R.string.title_setting_label_vi)};
        // Spinner order is en, hi, pt-rBR, vi, so position 2 saves "pt-rBR" and position 3 saves
        // "vi".
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], spinner.getItemAtPosition(i));
        }
        assertFalse("Settings stays open until a language is chosen", setting.isFinishing());
        // Selecting an item is enough: Settings saves the code, finishes and starts Home, with no
        // confirm step.
        spinner.setSelection(position);
        idle();
        assertEquals(saved, SettingActivity.loadLanguage(app));
        assertTrue(setting.isFinishing());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertOpens(next, HomeActivity.class);
        // The Home started by Settings is built from that exact intent, so the first title shows
        // the new language at once.
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        assertEquals(merge, title(restarted, 0));
        // A restart of the app: the configuration is English again until MyApplication applies the choice.
        RuntimeEnvironment.setQualifiers("en");
        // A fresh launch after resetting the qualifiers proves the language comes from the stored
        // choice, not from the configuration the previous Home left behind.
        HomeActivity fresh = launch();
        assertEquals(merge, title(fresh, 0));
        assertEquals(merge, ((TextView) fresh.gridView.getChildAt(0).findViewById(R.id.itemMenuTitle)).getText().toString());
        return fresh;
    }

    @Test
    public void languageChoiceIsKeptAfterRestart() throws Exception {
        shadowOf(app).grantPermissions(storage);
        HomeActivity home = launch();
        assertEquals("Merge videos", title(home, 0));
        // Choosing position 3 saves "vi", and tile 0 then reads "Ghép video".
        HomeActivity vi = choose(home, 3, "vi", "Ghép video");
        assertEquals("Cài đặt", title(vi, 11));
        // Settings opened again starts at the saved language: vi is position 3.
        HomeActivity pt = choose(vi, 2, "pt-rBR", "Juntar vídeos");
        assertEquals("Configurações", title(pt, 11));
    }

    @Test
    public void rateAndMoreApps() throws Exception {
        shadowOf(app).grantPermissions(storage);
        HomeActivity home = launch();
        ShadowActivity shadow = shadowOf(home);
        Intent rate = tap(home, 10, "Rate us");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        // Tile 9, whose title uses the title_rate_app string, opens the developer's page on the
        // Play website.
        Intent more = tap(home, 9, app.getString(R.string.title_rate_app));
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString(), more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        // Offline: a toast and nothing opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(home, 9, app.getString(R.string.title_rate_app)));
        assertEquals(app.getString(R.string.toast_not_internet), ShadowToast.getTextOfLatestToast());

        // Back asks for a rating; "rate us now" opens the store listing.
        MyApplication.rateDialogAnswered = false;
        home.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is built on the R.style.dialog theme and titled with the app name.
        assertEquals(R.style.dialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(MyApplication.rateDialogAnswered);
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
        // Rating keeps Home open and only opens the store.
        assertFalse(home.isFinishing());
        // "Later" closes Home.
        home.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button finishes Home without starting anything.
        assertTrue(home.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }
}
