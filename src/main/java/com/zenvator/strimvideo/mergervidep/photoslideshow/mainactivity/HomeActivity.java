/*
 * Builds the home screen: a grid of tool entries whose clicks dispatch on each entry's numeric id
 * to open a tool screen, a media picker, a store page, the folders screen or settings. onCreate
 * stores the screen size in ScreenSize, inflates the layout, fills the grid after the first layout
 * pass, prepares the storage permission helpers and creates the ActivityLauncher that several
 * tools are opened through. Tools that need a picked video go through pickMedia, which requests
 * storage permission through an Rx stream. The subscriptions from that stream are collected in
 * disposables and released in onDestroy. Back shows a rate prompt instead of leaving.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.margevideo.MargeTwoVideoActivity;
import com.zenvator.strimvideo.mergervidep.resizevideos.VideoAlbumResizeVideoActivity;
import com.strimmercuttervideo.videotrimmercutter.VideoAlbumCutterActivity;
import com.videoeffects.main.VideoAlbumSelectActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionRequester;
import unnamed.ResultObserver;
import unnamed.MenuAdapter;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.StoragePermission;
import io.reactivex.disposables.Disposable;
import unnamed.AlertDialog2;
import unnamed.ScreenSize;
import unnamed.StartAppConfigManager;
import unnamed.ActivityLauncher;
import unnamed.MenuItem2;
import unnamed.NetworkCheck;
import unnamed.ExtraParam;

public class HomeActivity extends AppCompatActivity {

    public GridView gridView;
    public LinearLayout mainLayout;

    public int itemHeight;
    public List<MenuItem2> menuItems;

    /**
     * Request code sent with the picker intent in pickMedia.
     */
    private static final int SELECT_MEDIA = 100;
    /**
     * Alias of this instance, used where an Activity is expected and returned by the static
     * getActivity.
     */
    public Activity activity = HomeActivity.this;
    public int screenWidth;
    public int screenHeight;
    /**
     * Created in setupAds during onCreate; onResume and the launch methods call it, which works
     * because onCreate always runs first.
     */
    public ActivityLauncher activityLauncher;
    /**
     * Holds every subscription made by pickMedia, added in onSubscribe, until onDestroy disposes
     * them all.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public PermissionRequester permissionRequester;
    public StoragePermission storagePermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so ScreenSize already holds the display size when the layout
        // and the grid adapter are built.
        computeScreenSize(activity);
        setContentView(R.layout.mylayout_main_application);
        initViews();
        setupPermissions();
        setupAds();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen by itself; only the dialog's
        // negative button finishes it.
        showRateDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityLauncher.resume();
    }

    public final void initViews() {
        mainLayout = findViewById(R.id.main);
        gridView = findViewById(R.id.gridView);
        setupMenuAfterLayout();
        setupItemClick();
    }

    public final void setupItemClick() {
        // Dispatch uses the entry's id, not its grid position, because loadMenuItems lists ids out
        // of order: position 2 holds id 5, which calls pickMedia("5"). Ids with no case do
        // nothing. menuItems is only assigned in the posted layout callback, but the grid has no
        // adapter before then, so no click can reach this listener early.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            switch (menuItems.get(position).id) {
                case 1: openMergeVideo();  break;
                case 2: openVideoCutter(); break;
                case 3: openRotateVideo(); break;
                case 4: openMuteVideo(); break;
                // Filter has no launch wrapper; it goes straight to the picker with action "5".
                case 5: pickMedia("5"); break;
                case 6: openResizeVideo(); break;
                case 7: openMp4ToMp3(); break;
                case 8: openMp3Cutter(); break;
                case 10: openMyFolders(); break;
                case 11: openStore(getPackageName()); break;
                case 12: openDeveloperPage(); break;
                case 14: openSettings(); break;
            }
        });

    }

    public final void setupMenuAfterLayout() {
        // Posting delays the work until after the first layout pass, when getHeight returns the
        // measured size instead of 0; a 1600-pixel layout gives itemHeight 400.
        mainLayout.post(() -> {
            this.itemHeight = mainLayout.getHeight() / 4;
            loadMenuItems();
        });
    }

    public final void setupPermissions() {
        permissionRequester = new PermissionRequester(this);
        storagePermission = new StoragePermission(this);
        // Requests the storage permissions only when checkPermissions returns true.
        if(storagePermission.checkPermissions()) {
            storagePermission.requestPermissions();
        }
    }

    public final void setupAds() {

       // The ad config is fetched only with a network connection; the launcher below is created
       // either way.
       if(NetworkCheck.isConnected(activity)) {
           StartAppConfigManager appConfigManager = new StartAppConfigManager(activity);
           appConfigManager.loadAdsConfig();
       }

            this.activityLauncher = new ActivityLauncher(this);
            activityLauncher.init();

    }

    public void loadMenuItems() {

        menuItems = new ArrayList<>();
        menuItems.clear();

        // Display order differs from id order; since clicks go by id, an entry can be moved here
        // without changing its action.
        menuItems.add(new MenuItem2(1, R.drawable.logo_merge_video, getString(R.string.title_merger_video)));
        menuItems.add(new MenuItem2(2, R.drawable.icon_video_cuter, getString(R.string.title_video_cutter)));
        menuItems.add(new MenuItem2(5, R.drawable.filter_video, getString(R.string.title_filter_video)));
        menuItems.add(new MenuItem2(7, R.drawable.logo_mp4_convert_mp3, getString(R.string.title_mp4_convert_mp3)));
        menuItems.add(new MenuItem2(3, R.drawable.icon_rotation_video_button, getString(R.string.title_rotation_video)));
        menuItems.add(new MenuItem2(4, R.drawable.icon_video_mute, getString(R.string.title_mute_video)));
        menuItems.add(new MenuItem2(6, R.drawable.logo_resize_video, getString(R.string.title_resize_video)));
        menuItems.add(new MenuItem2(8, R.drawable.logo_mp3_cutter, getString(R.string.title_mp3_cutter)));
        menuItems.add(new MenuItem2(10, R.drawable.icon_open_folder, getString(R.string.title_my_folder)));
        menuItems.add(new MenuItem2(12, R.drawable.icon_more_application, getString(R.string.title_rate_app)));
        menuItems.add(new MenuItem2(11, R.drawable.logo_rate_app, "Rate us"));
        menuItems.add(new MenuItem2(14, R.drawable.setting_icon, getString(R.string.title_setting_app)));

        // The adapter is set only after the list is complete, which is what makes the entries
        // clickable.
        MenuAdapter adapter = new MenuAdapter(this,menuItems);
        gridView.setAdapter(adapter);
    }

    public final void showRateDialog() {
        AlertDialog2.DialogBuilder builder = new AlertDialog2.DialogBuilder(this, R.style.dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.if_you_enjoying_would_you_mind_taking_a_moment_to_rate_it_thanks_for_your_support_);
        // Both buttons set MyApplication.rateDialogAnswered and cancel the notification with id
        // 1001; only the negative one finishes this activity, while the positive one leaves it
        // open behind the store page.
        builder.setPositiveButton(getString(R.string.rate_us_now), (dialog, which) -> {
            MyApplication.rateDialogAnswered = true;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(1001);
            openStore(getPackageName());
        });

        builder.setNegativeButton(getString(R.string.rate_latter), (dialog, which) -> {
            MyApplication.rateDialogAnswered = true;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(1001);
            finish();
        });

        AlertDialog2 dialog = builder.create();
        dialog.show();
    }

    private void openMergeVideo() {
        launchMergeVideo();
    }

    private void openVideoCutter() {
        launchVideoCutter();
    }

    private void openRotateVideo() {
        launchRotateVideo();
    }

    private void openMuteVideo() {
        launchMuteVideo();
    }

    private void openResizeVideo() {
        launchResizeVideo();
    }

    public final void openSettings() {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("value", "rotationVideo");
        startActivity(intent);
        // Home is finished after starting settings; SettingActivity starts a fresh HomeActivity on
        // Back or on a language change.
        finish();

    }

    public final void openMyFolders() {
        Intent intent = new Intent(activity, MyFoldersActivity.class);
        startActivity(intent);
    }

    private void openMp4ToMp3() {
        launchMp4ToMp3();
    }

    private void openMp3Cutter() {
        launchMp3Cutter();
    }

   public void openDeveloperPage() {
        // Offline, a toast replaces the attempt; if no app handles the VIEW intent, the exception
        // is only logged.
        if (NetworkCheck.isConnected(activity)) {
            try {
                Intent viewDeveloperPage = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(viewDeveloperPage);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        } else {
            Toast.makeText(activity, getString(R.string.toast_not_internet), Toast.LENGTH_SHORT).show();
        }
   }

    public final void launchMergeVideo() {
        // Each launcher call gets a one-item list of key/value extras, here "value" set to
        // "rotationVideo".
        final ArrayList<ExtraParam> extraParams = new ArrayList<>();
        ExtraParam extraParam = new ExtraParam();
        extraParam.setKey("value");
        extraParam.setValue("rotationVideo");
        extraParams.add(extraParam);
        activityLauncher.launch(activity, MargeTwoVideoActivity.class, extraParams);
    }

    public final void launchVideoCutter() {
        final ArrayList<ExtraParam> extraParams = new ArrayList<>();
        ExtraParam extraParam = new ExtraParam();
        extraParam.setKey("value");
        extraParam.setValue("cropVideo");
        extraParams.add(extraParam);
        activityLauncher.launch(activity, VideoAlbumCutterActivity.class, extraParams);
    }

    public final void launchRotateVideo() {
        // Rotate, mute and MP4-to-MP3 open the picker with action codes equal to their menu ids:
        // "3", "4" and "7".
        pickMedia("3");
    }

    public final void launchMuteVideo() {
        pickMedia("4");
    }

    public final void launchResizeVideo() {
        final ArrayList<ExtraParam> extraParams = new ArrayList<>();
        ExtraParam extraParam = new ExtraParam();
        extraParam.setKey("value");
        extraParam.setValue("cropVideo");
        extraParams.add(extraParam);
        activityLauncher.launch(activity, VideoAlbumResizeVideoActivity.class, extraParams);
    }

    public final void launchMp4ToMp3() {
        pickMedia("7");
    }

    public final void launchMp3Cutter() {
        final ArrayList<ExtraParam> extraParams = new ArrayList<>();
        ExtraParam extraParam = new ExtraParam();
        extraParam.setKey("value");
        extraParam.setValue("Music");
        extraParams.add(extraParam);
        activityLauncher.launch(activity, AutidoCutterActivity.class, extraParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the collected subscriptions stops any pending permission result from calling
        // back into this destroyed activity.
        disposables.dispose();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs the permission check after any permission result; its return value is not used
        // here.
        storagePermission.checkPermissions();
    }

    public void addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
    }

    // Asks for storage access, then opens the media picker with the given action code
    public void pickMedia(String action) {
        permissionRequester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            Intent mediaPickerIntent = new Intent(getActivity(HomeActivity.this), VideoAlbumSelectActivity.class);
                            mediaPickerIntent.putExtra("action", action);
                            // The picker is opened for a result under SELECT_MEDIA, with the
                            // action code in the "action" extra.
                            startActivityForResult(mediaPickerIntent, SELECT_MEDIA);
                        } else {
                            Toast.makeText(getActivity(HomeActivity.this), getString(R.string.mainluncher_enlabel), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroy can dispose it; each pickMedia call adds one
                        // more subscription.
                        addDisposable(d);
                    }
                });
    }

    public void openStore(String appsPackage) {

        Intent intent;
        // Tries the market: scheme first; when no app handles it, falls back to the same details
        // page over https. The fallback's startActivity has no catch of its own.
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appsPackage));
            startActivity(intent);

        } catch (ActivityNotFoundException activityNotFound) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appsPackage));
            startActivity(intent);
        }
    }

    public final void computeScreenSize(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        ScreenSize.width = this.screenWidth;
        // The height in ScreenSize excludes the status bar: a 2340-pixel display with a 63-pixel
        // status bar gives 2277, while screenHeight keeps 2340.
        ScreenSize.height = this.screenHeight - getStatusBarHeight(activity);
    }

    public int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, so the result stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Static accessor for the activity alias, used inside the anonymous observer in pickMedia.
     */
    public static Activity getActivity(HomeActivity context) {
        return context.activity;
    }

}
