/*
 * Lists the .mp4 videos under one folder, newest arrangement decided by VideoComparator, in a
 * single-column list with a banner ad and a toolbar. The folder is chosen in readIntent from the
 * launching intent: either a path passed with the "extract" value or the app's album folder.
 * onCreate then scans that folder recursively on a background task through loadVideos and
 * scanDirectory. Views, toolbar, ads and adapter are set up in onPostExecute only when at least
 * one video was found; otherwise the user is shown a toast and the activity finishes. When opened
 * from the player with EXTRA_FROM_VIDEO, back navigation leads to HomeActivity.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mydataapplitcation.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ActivityLauncher;
import unnamed.FontUtils;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.RecyclerItemAnimator;
import unnamed.SpacingItemDecoration;
import unnamed.VideoAlbumAdapter2;
import unnamed.VideoComparator;

public class VideoAlbumActivity extends AppCompatActivity {

    /**
     * Holds this activity itself, assigned in the constructor; onPostExecute uses it as the
     * Context for its toast and string lookup.
     */
    public Activity hostActivity;

    /**
     * Folder path taken from the "data" extra; loadVideos reads it only when sourceMode is 1.
     */
    public String dataPath;

    /**
     * Replaced with a new list at the start of each loadVideos call, filled on the background
     * thread, then given to the adapter on the UI thread as the same list object.
     */
    public ArrayList<VideoData> videoList;

    public int sourceMode = 0; // 1 = folder passed with "extract", 0 = default album folder

    public Toolbar toolbar;

    public RecyclerView recyclerView;
    public VideoAlbumAdapter2 adapter;

    public ActivityLauncher adManager;

    /**
     * True when the intent carries EXTRA_FROM_VIDEO, which VideoPlayerActivity adds on its back
     * press; it makes back open HomeActivity.
     */
    public boolean fromVideo = false;

    public VideoAlbumActivity() {
        this.hostActivity = this;
    }

    /**
     * Needs bindViews to have run first, since recyclerView is null before that, and needs
     * videoList loaded; a span count of 1 gives one item per row.
     */
    public final void setupRecyclerView() {
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        this.recyclerView.setItemAnimator(new RecyclerItemAnimator());
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        this.adapter = new VideoAlbumAdapter2(this, videoList);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already begun finishing this activity; in the player case
        // HomeActivity is started in addition, with FLAG_ACTIVITY_NEW_TASK.
        if (this.fromVideo) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readIntent runs before super.onCreate and before the task starts, so sourceMode and
        // dataPath are set by the time loadVideos reads them.
        readIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylayout_movie_album);
            // The storage scan runs in doInBackground so disk access stays off the UI thread;
            // every view-related setup waits for onPostExecute.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    loadVideos();
                    return null;
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (VideoAlbumActivity.this.videoList != null && VideoAlbumActivity.this.videoList.size() > 0) {
                        // bindViews must come before setupToolbar and setupRecyclerView, because
                        // both read the toolbar and recyclerView fields it fills.
                        VideoAlbumActivity.this.setupAds();
                        VideoAlbumActivity.this.bindViews();
                        VideoAlbumActivity.this.setupToolbar();
                        VideoAlbumActivity.this.setupRecyclerView();
                        return;
                    }
                    // loadVideos has already told the user and finished when it found nothing.
                    if (!VideoAlbumActivity.this.isFinishing()) {
                        Toast.makeText(VideoAlbumActivity.this.hostActivity, VideoAlbumActivity.this.hostActivity.getString(R.string.toast_not_found_item), Toast.LENGTH_SHORT).show();
                        VideoAlbumActivity.this.finish();
                    }
                }
            }.execute();
    }

    @Override
    public void onDestroy() {
        // adManager is created only when videos were found, so it can still be null here and in
        // onPause and onResume.
        if (this.adManager != null) {
            this.adManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (this.adManager != null) {
            this.adManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adManager != null) {
            this.adManager.resume();
        }
    }

    public final void bindViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.recyclerView = findViewById(R.id.rvVideoAlbum);
    }

    public final void readIntent() {
        try {
            // The literal is the receiver, so a missing "value" extra (null) just gives false and
            // falls through to the album folder.
            if ("extract".equalsIgnoreCase(getIntent().getStringExtra("value"))) {
                this.dataPath = getIntent().getStringExtra("data");
                this.sourceMode = 1;
                this.fromVideo = false;
                return;
            }
            this.sourceMode = 0;
            try {
                // The broadcast has its own try block so that a failure there still lets fromVideo
                // be read below.
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(MediaUtils.albumDir)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.fromVideo = getIntent().hasExtra("EXTRA_FROM_VIDEO");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs on the background thread. Mode 0 uses MediaUtils.albumDir and mode 1 uses dataPath. A
     * missing folder is created with mkdir, which makes only the last level. A non-empty result is
     * sorted with VideoComparator.
     */
    public final void loadVideos() {
        this.videoList = new ArrayList<>();
        String folderPath = null;
        if (this.sourceMode != 0) {
            if (this.sourceMode == 1) {
                folderPath = this.dataPath;
                Logger.log("Data: " + this.dataPath);
            }
        } else {
            folderPath = MediaUtils.albumDir.getAbsolutePath();
        }
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        }
        scanDirectory(file);
        if (this.videoList != null && this.videoList.size() > 0) {
            Collections.sort(this.videoList, VideoComparator.INSTANCE);
        } else {
            // This method is off the UI thread, so the toast is posted with runOnUiThread;
            // finish() marks the activity finishing, which onPostExecute checks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VideoAlbumActivity.this, getString(R.string.toast_not_found_item), Toast.LENGTH_SHORT).show();
                }
            });
            finish();
        }
    }

    public final void setupToolbar() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView textView = this.toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.movie_album));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontUtils.applyFont(this, FontUtils.defaultFont, textView);
    }

    public final void setupAds() {
        this.adManager = new ActivityLauncher(this);
        this.adManager.showBanner(findViewById(R.id.rootAdsView));
    }

    public void scanDirectory(File file) {
        // listFiles returns null for a path that is not a readable directory, which ends this
        // branch of the recursion.
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // Depth-first: each subfolder is scanned fully before the next entry of this folder.
        for (File child : files) {
            if (child.isDirectory()) {
                scanDirectory(child);
            } else if (child.isFile()) {
                // A VideoData is built for every file, but only names ending in ".mp4", matched
                // case-sensitively, reach the list.
                VideoData videoData = new VideoData();
                String absolutePath = child.getAbsolutePath();
                videoData.videoFullPath = absolutePath;
                videoData.videoName = child.getName();
                videoData.dateTaken = child.lastModified();
                videoData.setVideoSize(formatSize(child.length(), true));
                if (absolutePath != null && absolutePath.endsWith(".mp4")) {
                    // files of 100 bytes or less are treated as broken and removed
                    if (child.length() > 100) {
                        this.videoList.add(videoData);
                    } else {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * With si true the base is 1000 and the prefixes are kMGTPE. With false the base is 1024 and an
     * "i" is added, so 1048576 gives "1.0 MiB". Sizes below the base come back as plain bytes,
     * e.g. "999 B". The exponent can reach at most 6 ('E') for a long, so charAt stays in range.
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // The exponent is floor(log_base(bytes)). For 1500 bytes in base 1000 it is 1, which gives
        // 1500 / 1000 = 1.5.
        int log = (int) (Math.log(bytes) / Math.log(unit));
        // Index log - 1 because an exponent of 0 has already returned as plain bytes. With si,
        // 2500000 gives log 2, 'M' and "2.5 MB"; without si the upper-case 'K' gives "KiB".
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(log - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, log), prefix);
    }
}
