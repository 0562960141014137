/*
 * Lets the user load two videos, preview each in its own player, optionally send either one to a
 * crop or effect screen, and join them into one MP4 file. Each slot keeps its own path, player,
 * seek bar, time labels and a Handler-driven runnable that refreshes the display every 100 ms
 * until the completion listener sets that slot's completed flag. Picker, crop and effect screens
 * are started for a result, and onActivityResult uses the request code to decide which slot's path
 * and player to replace. The merge runs in an AsyncTask: mergeVideoTracks builds the output in the
 * background and returns "-1" or an error text, and onPostExecute then opens the player screen or
 * shows that text in a dialog.
 */
package com.zenvator.strimvideo.mergervidep.margevideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.VideoPlayerActivity;
import com.mylibscustom.view.MyVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActivityLauncher;
import unnamed.AlertDialog2;
import unnamed.ConcatenatedTrack;
import unnamed.ContainerBuilder;
import unnamed.ContainerWriter;
import unnamed.FontUtils;
import unnamed.MediaContainer;
import unnamed.MediaParser;
import unnamed.MediaTrack;
import unnamed.MediaUtils;
import unnamed.PermissionRequester;
import unnamed.ResultObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MargeTwoVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Paths of the two source clips; each stays null until a picker, crop or effect result arrives
     * for its slot, and startMerge refuses to run while either is null.
     */
    public String videoPath1;
    public String videoPath2;
    /**
     * Set by mergeVideoTracks on the background thread and read in onPostExecute to pass the
     * finished file to the player screen.
     */
    public String mergedOutputPath;

    /**
     * Kept as a field so anonymous and inner classes can reach the activity, where a bare this
     * would mean the inner object.
     */
    public Activity hostActivity = this;
    /**
     * Collects the permission subscriptions handed over through addDisposable.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    // Activity request codes
    private static final int REQUEST_VIDEO_TRIMMER1 = 1;
    /**
     * Odd codes belong to slot 1 and even codes to slot 2; onClick, openCropTool and
     * openEffectTool pass them, and onActivityResult matches them.
     */
    private static final int REQUEST_VIDEO_TRIMMER2 = 2;
    private static final int REQUEST_VIDEO_CROP1 = 3;
    private static final int REQUEST_VIDEO_CROP2 = 4;
    private static final int REQUEST_VIDEO_EFFECT1 = 5;
    private static final int REQUEST_VIDEO_EFFECT2 = 6;

    // progress dialog
    public ProgressDialog progressDialog;

    /**
     * Created in initControls, which must run before pickVideo can be reached through a click.
     */
    public PermissionRequester permissionHelper;
    public ActivityLauncher adsHelper;

    // Layout View
    public Toolbar toolbar;
    public TextView addVideo1Button;
    public TextView addVideo2Button;

    public MyVideoView videoView1;
    public ImageView playPauseButton1;
    public SeekBar seekBar1;

    public TextView currentTime1View;
    public TextView totalTime1View;
    /**
     * Slot 1 refresh loop: the runnable re-posts itself on this handler every 100 ms while
     * video1Completed is false.
     */
    public Handler progressHandler1 = new Handler();
    public Runnable progressRunnable1 = new Progress1UpdateRunnable();
    /**
     * Grows by 100 on every refresh tick, so 30 ticks give 3000, counted apart from the player's
     * own position.
     */
    public Long playTime1 = 0L;
    /**
     * Last position in milliseconds read from the player; the next refresh tick overwrites it.
     */
    public int video1Progress;
    /**
     * Set by the completion listener to stop the refresh loop, and cleared again by onClick when
     * playback restarts.
     */
    public boolean video1Completed;

    public MyVideoView videoView2;
    public ImageView playPauseButton2;
    public SeekBar seekBar2;

    public TextView currentTime2View;
    public TextView totalTime2View;
    /**
     * Slot 2 counterparts of the slot 1 handler, runnable and counters, with the same 100 ms loop
     * and stop rule.
     */
    public Handler progressHandler2 = new Handler();
    public Runnable progressRunnable2 = new Progress2UpdateRunnable();
    public Long playTime2 = 0L;
    public int video2Progress;
    public boolean video2Completed;

    public final void initControls(){
        // Must exist before any add-video click, because pickVideo requests permissions through
        // it.
        permissionHelper=new PermissionRequester(this);

        addVideo1Button = findViewById(R.id.addVideo1);
        addVideo2Button = findViewById(R.id.addVideo2);
        addVideo1Button.setOnClickListener(this);
        addVideo2Button.setOnClickListener(this);

        // The merge, crop and effect buttons all report to onClick, which tells them apart by view
        // id.
        findViewById(R.id.buttonMargeVideos).setOnClickListener(this);
        FontUtils.applyFont(this, FontUtils.buttonFont, findViewById(R.id.buttonMargeVideos));
        findViewById(R.id.cropVideo1).setOnClickListener(this);
        FontUtils.applyFont(this, FontUtils.buttonFont, findViewById(R.id.cropVideo1));
        findViewById(R.id.cropVideo2).setOnClickListener(this);
        FontUtils.applyFont(this, FontUtils.buttonFont, findViewById(R.id.cropVideo2));

        findViewById(R.id.effectVideo1).setOnClickListener(this);
        FontUtils.applyFont(this, FontUtils.buttonFont, findViewById(R.id.effectVideo1));
        findViewById(R.id.effectVideo2).setOnClickListener(this);
        FontUtils.applyFont(this, FontUtils.buttonFont, findViewById(R.id.effectVideo2));

        // Non-cancelable, so the user can't dismiss it while the background merge is writing the
        // file.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));
    }

    /**
     * Shows a banner in the rootAdsView layout; onPause, onResume and onDestroy forward to the
     * same helper when it isn't null.
     */
    public final void initAds(){
        adsHelper = new ActivityLauncher(this);
        LinearLayout layout=findViewById(R.id.rootAdsView);
        adsHelper.showBanner(layout);
    }

    public void startVideo1Progress() {
        try {
            // Removing any pending copy first keeps at most one runnable queued; two copies would
            // tick twice per 100 ms and double playTime1's growth.
            progressHandler1.removeCallbacks(progressRunnable1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first refresh happens 100 ms later, then the runnable keeps re-posting itself.
        this.progressHandler1.postDelayed(this.progressRunnable1, 100);
    }

    public void startVideo2Progress() {
        try {
            // Same single-copy rule as startVideo1Progress, for slot 2.
            progressHandler2.removeCallbacks(progressRunnable2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.progressHandler2.postDelayed(this.progressRunnable2, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Odd request codes (picker 1, crop 3, effect 5) replace video 1, and even ones (2, 4, 6)
        // replace video 2.
        if (requestCode == REQUEST_VIDEO_TRIMMER1 && resultCode == RESULT_OK) {
            // The stored path is the one later crop, effect and merge actions read for this slot.
            this.videoPath1 = data.getStringExtra("result");
            this.videoView1.setVideoPath(this.videoPath1);
        }
        if (requestCode == REQUEST_VIDEO_TRIMMER2 && resultCode == RESULT_OK) {
            this.videoPath2 = data.getStringExtra("result");
            this.videoView2.setVideoPath(this.videoPath2);
        }
        if (requestCode == REQUEST_VIDEO_CROP1 && resultCode == RESULT_OK) {
            this.videoPath1 = data.getStringExtra("result");
            this.videoView1.setVideoPath(this.videoPath1);
        }
        if (requestCode == REQUEST_VIDEO_CROP2 && resultCode == RESULT_OK) {
            this.videoPath2 = data.getStringExtra("result");
            this.videoView2.setVideoPath(this.videoPath2);
        }
        if (requestCode == REQUEST_VIDEO_EFFECT1 && resultCode == RESULT_OK) {
            this.videoPath1 = data.getStringExtra("result");
            this.videoView1.setVideoPath(this.videoPath1);
        }
        if (requestCode == REQUEST_VIDEO_EFFECT2 && resultCode == RESULT_OK) {
            this.videoPath2 = data.getStringExtra("result");
            this.videoView2.setVideoPath(this.videoPath2);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the view id matters here, so several views can share one toggle case.
        switch (v.getId()) {
            case R.id.addVideo1:
                pickVideo(REQUEST_VIDEO_TRIMMER1);
                break;
            case R.id.addVideo2:
                pickVideo(REQUEST_VIDEO_TRIMMER2);
                break;
            case R.id.cropVideo1:
                openCropTool(REQUEST_VIDEO_CROP1, this.videoPath1);
                break;
            case R.id.cropVideo2:
                openCropTool(REQUEST_VIDEO_CROP2, this.videoPath2);
                break;
            case R.id.effectVideo1:
                openEffectTool(REQUEST_VIDEO_EFFECT1, this.videoPath1);
                break;
            case R.id.effectVideo2:
                openEffectTool(REQUEST_VIDEO_EFFECT2, this.videoPath2);
                break;
            case R.id.buttonMargeVideos:
                startMerge();
                break;
            case R.id.list_item_video_clicker:
            case R.id.ivPlayPause:
            case R.id.videoView:
                // Toggles slot 1: a playing clip pauses, otherwise it starts.
                if (this.videoView1.isPlaying()) {
                    this.videoView1.pause();
                    return;
                } else {
                    this.videoView1.start();
                    // Clearing the flag lets Progress1UpdateRunnable keep re-posting itself; while
                    // it stays true, the runnable stops after one check.
                    this.video1Completed = false;
                    return;
                }
            case R.id.list_item_video_clicker2:
            case R.id.ivPlayPause2:
            case R.id.videoView2:
                if (this.videoView2.isPlaying()) {
                    this.videoView2.pause();
                    return;
                } else {
                    this.videoView2.start();
                    // Same restart rule as slot 1, so Progress2UpdateRunnable can run again after
                    // a finished clip is replayed.
                    this.video2Completed = false;
                    return;
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVideoViews must run before setupPlayers, which attaches listeners to the views it
        // looks up.
        setContentView(R.layout.mylayout_marge_videos);
        initVideoViews();
        initToolbar();
        initControls();
        setupPlayers();
        initAds();
        // Clears the temp and work folders each time the screen is created, so files from earlier
        // runs don't stay on disk.
        deleteRecursively(MediaUtils.tempFolder);
        deleteRecursively(MediaUtils.workFolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both players and drops any queued refresh runnables, so no tick touches the views
        // after the activity is gone.
        this.videoView1.stopPlayback();
        this.progressHandler1.removeCallbacks(this.progressRunnable1);
        this.videoView2.stopPlayback();
        this.progressHandler2.removeCallbacks(this.progressRunnable2);
        if (adsHelper != null) {
            adsHelper.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both previews pause whenever the screen leaves the foreground.
        videoView1.pause();
        videoView2.pause();
        if (adsHelper != null) {
            adsHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adsHelper != null) {
            adsHelper.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sbVideo:
                // Stops the refresh loop while the user drags, so ticks don't move the thumb away
                // from the finger.
                this.progressHandler1.removeCallbacks(this.progressRunnable1);
                break;
            case R.id.sbVideo2:
                this.progressHandler2.removeCallbacks(this.progressRunnable2);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sbVideo:
                try {
                    this.progressHandler1.removeCallbacks(this.progressRunnable1);
                    // The next refresh tick overwrites this value with the player's real position.
                    this.video1Progress = percentToMillis1(seekBar.getProgress(), this.videoView1.getDuration());
                    // The seek bar's max is the clip duration (set in the prepared listener), so
                    // the raw progress value is already a position in milliseconds.
                    this.videoView1.seekTo(seekBar.getProgress());
                    // The refresh loop restarts only while playing; a paused clip keeps the
                    // dragged thumb position.
                    if (this.videoView1.isPlaying()) {
                        startVideo1Progress();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Any failure during the seek is shown to the user as a toast with the
                    // exception text instead of being thrown.
                    Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.sbVideo2:
                try {
                    this.progressHandler2.removeCallbacks(this.progressRunnable2);
                    this.video2Progress = percentToMillis1(seekBar.getProgress(), this.videoView2.getDuration());
                    this.videoView2.seekTo(seekBar.getProgress());
                    if (this.videoView2.isPlaying()) {
                        startVideo2Progress();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    Toast.makeText(getApplication(), getString(R.string.toast_error) + e2, Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    public final void setupPlayers(){
        // On play the slot's icon fades from opaque to clear over 500 ms and the refresh loop
        // starts; on pause the loop stops and the icon fades back in.
        videoView1.setOnPlayPauseListner(new MyVideoView.OnPlayPauseListener() {
            @Override
            public void onVideoPlay() {
                try {
                    MargeTwoVideoActivity.this.startVideo1Progress();
                    Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(500);
                    // Fill-after keeps the icon at the final alpha once the fade ends.
                    alphaAnimation.setFillAfter(true);
                    MargeTwoVideoActivity.this.playPauseButton1.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new PlayIcon1HideListener());
                } catch (Exception e) {
                    Toast.makeText(MargeTwoVideoActivity.this.getApplication(), MargeTwoVideoActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onVideoPause() {
                try {
                    if (!(MargeTwoVideoActivity.this.progressHandler1 == null || MargeTwoVideoActivity.this.progressRunnable1 == null)) {
                        MargeTwoVideoActivity.this.progressHandler1.removeCallbacks(MargeTwoVideoActivity.this.progressRunnable1);
                    }
                    Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    MargeTwoVideoActivity.this.playPauseButton1.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new PlayIcon1ShowListener());
                } catch (Exception e) {
                    Toast.makeText(MargeTwoVideoActivity.this.getApplication(), MargeTwoVideoActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The remaining slot 1 wiring: prepared and completion listeners, and clicks on the player
        // and icon that go to onClick.
        videoView1.setOnPreparedListener(new Video1PreparedListener());
        videoView1.setOnClickListener(this);
        playPauseButton1.setOnClickListener(this);
        seekBar1.setOnSeekBarChangeListener(this);
        videoView1.setOnCompletionListener(new Video1CompletionListener());
        // Slot 2 gets the same play and pause behaviour, bound to its own handler, runnable and
        // icon.
        videoView2.setOnPlayPauseListner(new MyVideoView.OnPlayPauseListener() {
            @Override
            public void onVideoPlay() {
                try {
                    MargeTwoVideoActivity.this.startVideo2Progress();
                    Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    MargeTwoVideoActivity.this.playPauseButton2.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new PlayIcon2HideListener());
                } catch (Exception e) {
                    Toast.makeText(MargeTwoVideoActivity.this.getApplication(), MargeTwoVideoActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onVideoPause() {
                try {
                    if (!(MargeTwoVideoActivity.this.progressHandler2 == null || MargeTwoVideoActivity.this.progressRunnable2 == null)) {
                        MargeTwoVideoActivity.this.progressHandler2.removeCallbacks(MargeTwoVideoActivity.this.progressRunnable2);
                    }
                    Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    MargeTwoVideoActivity.this.playPauseButton2.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new PlayIcon2ShowListener());
                } catch (Exception e) {
                    Toast.makeText(MargeTwoVideoActivity.this.getApplication(), MargeTwoVideoActivity.this.getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
                }
            }
        });
        videoView2.setOnPreparedListener(new Video2PreparedListener());
        videoView2.setOnClickListener(this);
        playPauseButton2.setOnClickListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        videoView2.setOnCompletionListener(new Video2CompletionListener());
    }

    public class Progress1UpdateRunnable implements Runnable {
        @Override
        public void run() {
            // Once the completion listener sets the flag, this run posts nothing more, which ends
            // the loop.
            if (!MargeTwoVideoActivity.this.video1Completed) {
                MargeTwoVideoActivity.this.video1Progress = MargeTwoVideoActivity.this.videoView1.getCurrentPosition();
                MargeTwoVideoActivity.this.playTime1 = Long.valueOf(MargeTwoVideoActivity.this.playTime1.longValue() + 100);
                MargeTwoVideoActivity.this.currentTime1View.setText(MediaUtils.formatDuration(MargeTwoVideoActivity.this.videoView1.getCurrentPosition()));
                MargeTwoVideoActivity.this.totalTime1View.setText(MediaUtils.formatDuration(MargeTwoVideoActivity.this.videoView1.getDuration()));
                // Works because the seek bar's max is the duration in milliseconds, so position
                // and progress use one scale.
                MargeTwoVideoActivity.this.seekBar1.setProgress(MargeTwoVideoActivity.this.video1Progress);
                MargeTwoVideoActivity.this.progressHandler1.postDelayed(this, 100);
            }
        }
    }

    public class Progress2UpdateRunnable implements Runnable {
        @Override
        public void run() {
            if (!MargeTwoVideoActivity.this.video2Completed) {
                MargeTwoVideoActivity.this.video2Progress = MargeTwoVideoActivity.this.videoView2.getCurrentPosition();
                MargeTwoVideoActivity.this.playTime2 = Long.valueOf(MargeTwoVideoActivity.this.playTime2.longValue() + 100);
                MargeTwoVideoActivity.this.currentTime2View.setText(MediaUtils.formatDuration(MargeTwoVideoActivity.this.videoView2.getCurrentPosition()));
                MargeTwoVideoActivity.this.totalTime2View.setText(MediaUtils.formatDuration(MargeTwoVideoActivity.this.videoView2.getDuration()));
                MargeTwoVideoActivity.this.seekBar2.setProgress(MargeTwoVideoActivity.this.video2Progress);
                MargeTwoVideoActivity.this.progressHandler2.postDelayed(this, 100);
            }
        }
    }

    public class Video1PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                // Seeks 100 ms into the clip as soon as it is ready.
                mediaPlayer.seekTo(100);
                // Makes the seek bar range the clip duration in milliseconds; the refresh runnable
                // and onStopTrackingTouch both depend on this scale.
                MargeTwoVideoActivity.this.seekBar1.setMax(mediaPlayer.getDuration());
                MargeTwoVideoActivity.this.currentTime1View.setText(MediaUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                MargeTwoVideoActivity.this.totalTime1View.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }

    public class Video2PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                // Same 100 ms seek and millisecond seek-bar range as slot 1.
                mediaPlayer.seekTo(100);
                MargeTwoVideoActivity.this.seekBar2.setMax(mediaPlayer.getDuration());
                MargeTwoVideoActivity.this.currentTime2View.setText(MediaUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                MargeTwoVideoActivity.this.totalTime2View.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }

    public class Video1CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The flag stops the refresh loop even if a runnable was already queued, since run
            // checks it first.
            MargeTwoVideoActivity.this.video1Completed = true;
            MargeTwoVideoActivity.this.progressHandler1.removeCallbacks(MargeTwoVideoActivity.this.progressRunnable1);
            // Both labels show the full duration, so the current-time label reads the end of the
            // clip.
            MargeTwoVideoActivity.this.currentTime1View.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            MargeTwoVideoActivity.this.totalTime1View.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            if (!(MargeTwoVideoActivity.this.progressHandler1 == null || MargeTwoVideoActivity.this.progressRunnable1 == null)) {
                MargeTwoVideoActivity.this.progressHandler1.removeCallbacks(MargeTwoVideoActivity.this.progressRunnable1);
            }
            // Fades the play icon back in over 500 ms to show the clip can be replayed.
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            MargeTwoVideoActivity.this.playPauseButton1.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Video1CompletionIconShowListener());
        }

        /**
         * Makes the icon visible when the fade starts, in case a hide animation left it invisible.
         */
        public class Video1CompletionIconShowListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                MargeTwoVideoActivity.this.playPauseButton1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    public class Video2CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Slot 2 completion follows the same steps as slot 1: stop the loop, show the full
            // duration, fade the icon in.
            MargeTwoVideoActivity.this.video2Completed = true;
            MargeTwoVideoActivity.this.progressHandler2.removeCallbacks(MargeTwoVideoActivity.this.progressRunnable2);
            MargeTwoVideoActivity.this.currentTime2View.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            MargeTwoVideoActivity.this.totalTime2View.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            if (!(MargeTwoVideoActivity.this.progressHandler2 == null || MargeTwoVideoActivity.this.progressRunnable2 == null)) {
                MargeTwoVideoActivity.this.progressHandler2.removeCallbacks(MargeTwoVideoActivity.this.progressRunnable2);
            }
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            MargeTwoVideoActivity.this.playPauseButton2.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Video2CompletionIconShowListener());
        }

        public class Video2CompletionIconShowListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                MargeTwoVideoActivity.this.playPauseButton2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Used on pause: the icon becomes visible at the start of its fade-in and is left visible.
     */
    public class PlayIcon1ShowListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            MargeTwoVideoActivity.this.playPauseButton1.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Used on play: the icon is visible while it fades out and becomes invisible at the end, so it
     * no longer shows over the video.
     */
    public class PlayIcon1HideListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            MargeTwoVideoActivity.this.playPauseButton1.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            MargeTwoVideoActivity.this.playPauseButton1.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Slot 2 pause counterpart of PlayIcon1ShowListener.
     */
    public class PlayIcon2ShowListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            MargeTwoVideoActivity.this.playPauseButton2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Slot 2 play counterpart of PlayIcon1HideListener.
     */
    public class PlayIcon2HideListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            MargeTwoVideoActivity.this.playPauseButton2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            MargeTwoVideoActivity.this.playPauseButton2.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }


    public void pickVideo(final int requestCode) {
        // Asks for both storage permissions and opens the album picker only when the emitted
        // result is true; a denial shows a toast and nothing else.
        permissionHelper.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(new ResultObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is kept in the activity's composite so it is held together with
                // the others.
                addDisposable(d);
            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    Intent intent = new Intent(hostActivity, AlbumSelectVideoMargeActivity.class);
                    // The request code travels with the picker, so onActivityResult knows which
                    // slot the chosen path belongs to.
                    startActivityForResult(intent, requestCode);
                } else {
                    Toast.makeText(hostActivity, getString(R.string.mainluncher_enlabel), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    public final void initVideoViews() {
        // Slot 1 uses the view ids without a suffix, slot 2 those ending in 2; tvDuration1 and
        // tvDuration122 are the current-time labels.
        videoView1 = findViewById(R.id.videoView);
        currentTime1View = findViewById(R.id.tvDuration1);
        totalTime1View = findViewById(R.id.tvDuration);
        playPauseButton1 = findViewById(R.id.ivPlayPause);
        seekBar1 = findViewById(R.id.sbVideo);

        videoView2 = findViewById(R.id.videoView2);
        currentTime2View = findViewById(R.id.tvDuration122);
        totalTime2View = findViewById(R.id.tvDuration2);
        playPauseButton2 = findViewById(R.id.ivPlayPause2);
        seekBar2 = findViewById(R.id.sbVideo2);
    }

    public final String createMergeOutputPath() throws FileNotFoundException {
        File folder = null;
        // Without storage there is nowhere to write, so the merge stops with this error. This runs
        // in doInBackground, so the toast is posted to the main thread.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show());
            throw new FileNotFoundException(getString(R.string.toast_no_sdcard));
        } else {
            folder = MediaUtils.outputFolder;
            folder.mkdirs();
        }
        File output = new File(folder, "margeVideo.mp4");
        // Picks the first free name: if margeVideo.mp4 and margeVideo1.mp4 already exist, the loop
        // stops at i=2 and returns margeVideo2.mp4.
        int i = 0;
        while (output.exists()) {
            i++;
            output = new File(folder, "margeVideo" + i + ".mp4");
        }
        return output.getAbsolutePath();
    }


    public final void startMerge(){
        // Both paths are needed; otherwise nothing runs and one toast appears for each missing
        // video.
        if (videoPath1 != null && videoPath2 != null) {
            new AsyncTask<Void, Void, String>() {


                @Override
                protected String doInBackground(Void... params) {
                    // Runs on a worker thread, so the file work doesn't block the UI.
                    return mergeVideoTracks(videoPath1, videoPath2);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the main thread before the background work, so the
                    // dialog is up before merging starts.
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    progressDialog.cancel();
                    progressDialog.dismiss();
                    // "-1" is the success marker from mergeVideoTracks; any other string is an
                    // error text for the dialog.
                    if(result.equalsIgnoreCase("-1")){
                        // The player screen opens only when the output path is longer than five
                        // characters, and this screen then closes.
                        if(mergedOutputPath.length()>5){
                            Intent intent = new Intent(hostActivity, VideoPlayerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The player screen receives the merged file's path in EXTRA_TEXT.
                            intent.putExtra(Intent.EXTRA_TEXT, mergedOutputPath);
                            hostActivity.startActivity(intent);
                            finish();
                        }

                    }else{
                        showMessageDialog(result);
                    }


                }
            }.execute();
        }else{
            if (videoPath1 == null) {
                Toast.makeText(this.hostActivity, "Can not find Video 1", Toast.LENGTH_SHORT).show();
            }
            if (videoPath2 == null) {
                Toast.makeText(this.hostActivity, "Can not find Video 2", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the default title and shows the merge title in the toolbar's own text view with the
     * title font.
     */
    public final void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.str_title_merge_video));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontUtils.applyFont(this, FontUtils.titleFont, textView);
    }

    // Returns "-1" on success, otherwise the text of the error.
    public final String mergeVideoTracks(String path1, String path2) {
        MediaContainer[] containers;

        String result = "";
        try {
            // The output name is fixed before parsing, so a missing-storage error stops the merge
            // before any input is read.
            mergedOutputPath = createMergeOutputPath();
            containers = new MediaContainer[]{MediaParser.parse(path1), MediaParser.parse(path2)};
            List<MediaTrack> videoTracks = new LinkedList<>();
            List<MediaTrack> audioTracks = new LinkedList<>();
            int length = containers.length;
            // Seconds of video before the first input with audio: the joined audio starts after them.
            double silence = 0;
            for (int i = 0; i < length; i++) {
                double seconds = 0;
                // "soun" and "vide" are the MP4 handler types for audio and video tracks; tracks
                // of any other type are left out of the output.
                for (MediaTrack track : containers[i].getTracks()) {
                    if (track.getHandlerType().equals("soun")) {
                        audioTracks.add(track);
                    }
                    if (track.getHandlerType().equals("vide")) {
                        videoTracks.add(track);
                        // If an input holds several video tracks, the last one's length is the one
                        // counted.
                        seconds = track.getSeconds();
                    }
                }
                // The check is on the shared list, so it is true only while no input so far has
                // audio. Example: input 1 is video only at 10 s and input 2 has audio; after input
                // 1 silence is 10, and after input 2 the list is no longer empty, so silence stays
                // 10.
                if (audioTracks.isEmpty()) {
                    silence += seconds;
                }
            }
            MediaContainer container = new MediaContainer();
            // An audio track is added only if at least one input has audio. When the first input
            // has none, the joined audio is delayed to start with the second input's video.
            if (audioTracks.size() > 0) {
                // All audio tracks from both inputs, in input order, become a single
                // ConcatenatedTrack.
                MediaTrack audio = new ConcatenatedTrack(audioTracks.toArray(new MediaTrack[audioTracks.size()]));
                audio.startAfter(silence);
                container.addTrack(audio);
            }
            if (videoTracks.size() > 0) {
                container.addTrack(new ConcatenatedTrack(videoTracks.toArray(new MediaTrack[videoTracks.size()])));
            }
            // The container is built with audio first, then video, whenever both lists are
            // non-empty.
            ContainerWriter writer = new ContainerBuilder().build(container);
            // The channel is closed whether or not the write fails.
            try (FileChannel channel = new RandomAccessFile(mergedOutputPath, "rw").getChannel()) {
                writer.writeContainer(channel);
            }
            // Reached only after the write finishes without an exception.
            result = "-1";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = e.toString();

        } catch (IOException ie) {
            ie.printStackTrace();
            result = ie.toString();
        }

        return result;
    }

    /**
     * Shows the merge error text in a dialog titled with the app name; OK only dismisses it.
     */
    public final void showMessageDialog(String message) {
        AlertDialog2.DialogBuilder builder = new AlertDialog2.DialogBuilder(this, R.style.dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog2 dialog = builder.create();
        dialog.show();
    }



    /**
     * Same formula as percentToMillis1. For example, percent=25 and durationMs=9999 gives 9
     * seconds, then 0.25*9=2.25, truncated to 2, so the result is 2000.
     */
    public int percentToMillis2(int percent, int durationMs) {
        // Integer division by 1000 runs first, so durations under one second give 0 whatever the
        // percent.
        return ((int) ((percent / 100.0d) * (durationMs / 1000))) * 1000;
    }

    /**
     * Integer division drops the sub-second part of the duration before scaling. For example,
     * percent=50 and durationMs=125400 gives 125400/1000=125, then 0.5*125=62.5, truncated to 62,
     * so the result is 62000.
     */
    public int percentToMillis1(int percent, int durationMs) {
        return ((int) ((percent / 100.0d) * (durationMs / 1000))) * 1000;
    }

    /**
     * With a null path nothing happens and no message is shown; the cropped file's path comes back
     * through onActivityResult under requestCode.
     */
    public final void openCropTool(int requestCode, String videoPath) {
        if (videoPath != null) {
            Intent intent = new Intent(this, VideoCropToolActivity.class);
            intent.putExtra("videoPath", videoPath);
            startActivityForResult(intent, requestCode);
        }
    }

    public final void openEffectTool(int requestCode, String videoPath) {
        // Like openCropTool, a null path silently does nothing.
        if (videoPath != null) {
            Intent intent = new Intent(this, VideoEffectToolActivity.class);
            // The result arrives in onActivityResult under requestCode, which decides which slot
            // is replaced.
            intent.putExtra("videoPath", videoPath);
            startActivityForResult(intent, requestCode);
        }
    }


    public void deleteRecursively(File f){

        // Children are removed first because File.delete fails on a directory that still has
        // entries.
        if (f.isDirectory()){
            for (File child : f.listFiles()){
                deleteRecursively(child);}}

        // The result of delete is ignored, so a file that can't be removed stays where it is.
        f.delete();}


    public void addDisposable(Disposable disposable) {
        // Adds the subscription to the activity's composite.
        disposables.add(disposable);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
