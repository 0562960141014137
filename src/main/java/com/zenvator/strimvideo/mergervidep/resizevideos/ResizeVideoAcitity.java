/*
 * Plays one video file, lets the user pick a scale from 0 to 100 percent of its size, and runs an
 * FFmpeg command that writes a resized MP4 copy. onCreate reads the path from the "videoPath"
 * intent extra, builds the views, reads the frame size with a MediaPlayer and then loads the
 * FFmpeg binary; if that load fails, a dialog closes the screen. While the video plays, a Handler
 * re-posts ProgressUpdateRunnable every 100 ms to move the time labels and seek bar. Play, pause
 * and completion callbacks start or stop that loop and fade the play icon. The resize button
 * builds the file name and command from newWidth and newHeight, shows a progress dialog, and on
 * success shows a summary dialog that can open the result in VideoPlayerActivity.
 */
package com.zenvator.strimvideo.mergervidep.resizevideos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.github.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.mylibscustom.view.MyVideoView;

import java.io.File;
import java.text.DecimalFormat;

import unnamed.ActivityLauncher;
import unnamed.FFmpegExecuteListener;
import unnamed.FFmpegLoadListener;
import unnamed.FFmpegManager;
import unnamed.FontUtils;
import unnamed.MediaUtils;

public class ResizeVideoAcitity extends AppCompatActivity
        implements MyVideoView.OnPlayPauseListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Context for dialogs, toasts and the watch intent; it is the activity itself.
     */
    public Activity activity = this;

    // video player
    public TextView durationText;
    public TextView currentTimeText;
    /**
     * Playback position in milliseconds. ProgressUpdateRunnable writes it on each tick and uses it
     * as the seek bar progress.
     */
    public int position;
    public ImageView playPauseImage;
    /**
     * Created when the activity is constructed, so it binds to the main looper, and every tick it
     * posts runs on the UI thread.
     */
    public Handler handler = new Handler();
    public Runnable progressRunnable = new ProgressUpdateRunnable();
    /**
     * Grows by 100 on each progress tick, counting ticks rather than reading the player.
     */
    public Long positionMs = 0L;
    /**
     * The completion listener sets this to true; starting playback from a click sets it back to
     * false. While it is true, ProgressUpdateRunnable stops re-posting itself.
     */
    public boolean completed;
    public MyVideoView videoView;
    /**
     * Set in initFFmpeg for loading the binary; runFfmpegResize asks FFmpegManager.getInstance
     * again instead of reading this field.
     */
    public FFmpegManager ffmpegManager;

    //seek bar
    public SeekBar seekBarVideo;
    /**
     * Percentage bar for the output size; initViews gives it the range 0..100 and a start value of
     * 50.
     */
    public SeekBar seekBarResize;

    public String videoPath;
    /**
     * Placeholder dimensions; loadVideoInfo replaces them with the decoded frame size before any
     * resize can start.
     */
    public int videoWidth = 540;
    public int videoHeight = 300;
    /**
     * Human-readable size of the source file from formatFileSize; it stays "0kb" until
     * loadVideoInfo has read the file length.
     */
    public String fileSizeText = "0kb";
    /**
     * loadVideoInfo sets newWidth and newHeight from the resize bar's starting percentage; after
     * that they change when the resize bar is released.
     */
    public int newWidth = 540;
    public int newHeight = 300;

    public Toolbar toolbar;
    public TextView sizeText;
    public TextView nameText;
    public TextView urlText;
    public TextView percentText;
    public TextView resizeButton;

    /**
     * A new dialog is created for each resize run; onDestroy cancels it if it is still showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Can be null only if initAds has not run; the lifecycle methods check for null before
     * forwarding to it.
     */
    public ActivityLauncher adsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylayout_resize_video);
        readVideoPath();
        setupToolbar();
        initViews();
        loadVideoInfo(videoPath);

        initAds();
        // A setup that throws and a load failure reported through the listener both show the
        // not-supported dialog.
        try {
            initFFmpeg();

        } catch (Exception e) {
            e.printStackTrace();
            showNotSupportedDialog();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        handler.removeCallbacks(progressRunnable);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (adsManager != null) {
            adsManager.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the back key; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adsManager != null) {
            adsManager.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        try {
            handler.removeCallbacks(progressRunnable);
            position = calculateStep(seekBar.getProgress(), videoView.getDuration());
            // onPrepared sets the bar's maximum to the duration, so the progress is a position in
            // milliseconds and goes to seekTo as it is.
            videoView.seekTo(seekBar.getProgress());
            // Ticks restart only if the video is still playing; a paused video keeps the labels
            // where they were.
            if (videoView.isPlaying()) {
                scheduleProgressUpdate();
            }

        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hides the built-in action bar title and shows the text in the layout's own toolbar_title
     * view, in the title font.
     */
    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.movie_album));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontUtils.applyFont(this, FontUtils.TITLE_FONT, toolbarTitle);
    }

    /**
     * Leaves videoPath null when the extra is missing; loadVideoInfo then fails on new File(null),
     * shows its toast and finishes.
     */
    public final void readVideoPath() {
        try {
            videoPath = getIntent().getStringExtra("videoPath");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        videoView = findViewById(R.id.videoView);
        currentTimeText = findViewById(R.id.tvDuration1);
        durationText = findViewById(R.id.tvDuration);
        nameText = findViewById(R.id.tvNameVideo);
        urlText = findViewById(R.id.tvUrlVideo);
        sizeText = findViewById(R.id.tvSizeVideo);
        percentText = findViewById(R.id.tvPerResize);
        resizeButton = findViewById(R.id.buttonResizeVideo);
        resizeButton.setOnClickListener(this);
        playPauseImage = findViewById(R.id.ivPlayPause);
        seekBarVideo = findViewById(R.id.sbVideo);
        seekBarResize = findViewById(R.id.sbResizeVideo);
        // The resize bar starts at 50, so the default target is half the source size;
        // loadVideoInfo uses this start value to set the first newWidth and newHeight.
        seekBarResize.setMax(100);
        seekBarResize.setProgress(50);
        videoView.setVideoPath(videoPath);
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new VideoPreparedListener());
        videoView.setOnClickListener(this);
        playPauseImage.setOnClickListener(this);
        seekBarVideo.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new VideoCompletionListener());

        // Only the release of the thumb recomputes the size, so the percent label and the target
        // size stay unchanged during a drag.
        seekBarResize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateResizeSize(seekBar);
            }
        });
    }

    public final void initAds() {
        // Shows a banner inside the rootAdsView container of this layout.
        adsManager = new ActivityLauncher(this);
        LinearLayout rootAdsView = findViewById(R.id.rootAdsView);
        adsManager.showBanner(rootAdsView);
    }

    /**
     * A load failure reported through the listener shows the same dialog that onCreate shows when
     * this method throws FFmpegNotSupportedException.
     */
    public final void initFFmpeg() throws FFmpegNotSupportedException {
        ffmpegManager = FFmpegManager.getInstance(this);
        ffmpegManager.loadBinary(new FFmpegLoadListener() {
            @Override
            public void onLoadFailure() {
                showNotSupportedDialog();
            }

        });
    }

    /**
     * The dialog cannot be cancelled, so the back key does not dismiss it; OK finishes the screen,
     * because no resize can run without FFmpeg.
     */
    public final void showNotSupportedDialog() {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.dialog_title_not_supported))
                .setMessage(getString(R.string.dialog_mess_not_supported))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Removing the pending tick before posting means repeated calls leave a single tick queued
     * instead of several, so updates stay at one every 100 ms.
     */
    public void scheduleProgressUpdate() {
        try {
            handler.removeCallbacks(progressRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.postDelayed(progressRunnable, 100);
    }

    @Override
    public void onVideoPause() {

        try {
            if (handler != null && progressRunnable != null) {
                handler.removeCallbacks(progressRunnable);
            }
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500L);
            fadeIn.setFillAfter(true);
            playPauseImage.startAnimation(fadeIn);
            fadeIn.setAnimationListener(new ShowControlsAnimationListener());

        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onVideoPlay() {
        try {
            scheduleProgressUpdate();
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500L);
            fadeOut.setFillAfter(true);
            playPauseImage.startAnimation(fadeOut);
            fadeOut.setAnimationListener(new HideControlsAnimationListener());

        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the video or on the icon toggle playback. Starting clears completed, so
            // ticks keep re-posting after a finished video is played again.
            case R.id.list_item_video_clicker:
            case R.id.videoView:
            case R.id.ivPlayPause:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                    completed = false;
                }
                break;
            case R.id.buttonResizeVideo:
                // The button passes true, so the command uses the size chosen on the resize bar.
                startResize(true);
                break;
        }
    }

    /**
     * Checks storage, creates the output folder, names the output file and builds the FFmpeg
     * arguments. isCustom chooses between the chosen size and a fixed 160x120 size.
     */
    public final void startResize(boolean isCustom) {

        File WORK_DIR = null;
        // When storage is not mounted there is nowhere to write: the toast says so and nothing runs.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, getString(R.string.toast_no_sdcard), Toast.LENGTH_LONG).show();
            return;
        } else {
            WORK_DIR = MediaUtils.RESIZE_DIR;
            // Creates the output folder if it does not exist; the result of mkdirs is not checked.
            WORK_DIR.mkdirs();
        }

        // For a 1280x720 source at 50% the name is "video_<millis>_1280x720px_to_640x360px.mp4";
        // the millisecond timestamp keeps the names of separate runs apart.
        String fileName = "video_" + System.currentTimeMillis()
                + "_" + videoWidth + "x" + videoHeight + "px"
                + "_to_" + newWidth + "x" + newHeight + "px"
                + ".mp4";

        final String src = videoPath;
        File dest = new File(WORK_DIR, fileName);
        final String PATH_TO = dest.getAbsolutePath();
        final String RESOLUTION = newWidth + "x" + newHeight;

        if (isCustom) {
            // -y lets FFmpeg overwrite an existing file and -s scales to RESOLUTION. The output is
            // 25 fps MPEG-4 video at 150 kbit/s, with 2-channel audio at 22050 Hz and 48000 bit/s.
            String[] complexCommand = {"-y", "-i", videoPath,
                    "-preset", "ultrafast", "-s", RESOLUTION,
                    "-r", "25", "-vcodec", "mpeg4", "-b:v",
                    "150k", "-b:a", "48000", "-ac", "2",
                    "-ar", "22050", PATH_TO};
            try {
                runFfmpegResize(complexCommand, fileName, PATH_TO);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Same encoding settings, but with a fixed 160x120 frame size and no -preset option.
            String[] complexCommand = {"-y", "-i", videoPath,
                    "-s", "160x120", "-r", "25", "-vcodec",
                    "mpeg4", "-b:v", "150k", "-b:a", "48000",
                    "-ac", "2", "-ar", "22050", PATH_TO};
            try {
                runFfmpegResize(complexCommand, fileName, PATH_TO);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The dialog is shown before execute, so the user sees it while FFmpeg starts. Execute
     * declares FFmpegCommandAlreadyRunningException, which startResize catches and prints.
     */
    public final void runFfmpegResize(String[] complexCommand, final String fileName, final String filePath) throws FFmpegCommandAlreadyRunningException {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Start Resize Video");
        progressDialog.show();

        FFmpegManager.getInstance(getApplication()).execute(complexCommand, new FFmpegExecuteListener() {
            @Override
            public void onStart() {
                // show() on a dialog that is already showing has no further effect; only the
                // message changes.
                progressDialog.setMessage("Processing...");
                progressDialog.show();

            }

            @Override
            public void onProgress(String message) {
                // Each progress line from the library replaces the previous message rather than
                // adding to it.
                progressDialog.setMessage("progress : " + message);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(String message) {
                // Dismissing an already dismissed dialog does nothing, so it does not matter
                // whether onFinish or onSuccess runs first. A screen that is gone shows no dialog.
                progressDialog.dismiss();
                if (!isDestroyed()) {
                    showFinishDialog(filePath, fileName);
                }
            }

            @Override
            public void onFailure(String message) {
                String failMessage = "FAILED with output: " + message;
                Toast.makeText(getApplication(), failMessage, Toast.LENGTH_LONG).show();

            }

        });

    }

    /**
     * Scales both sides by progress/100 and truncates. For 1280x720 at 33, the factor is 0.33,
     * giving 422x237; at 50 it gives 640x360, and at 0 it gives 0x0. The label shows source size,
     * target size and file size.
     */
    public final void updateResizeSize(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        float percent = (float) progress / 100;
        newWidth = (int) (videoWidth * percent);
        newHeight = (int) (videoHeight * percent);

        String newSizeVideo = newWidth + "x" + newHeight + "px";
        percentText.setText(progress + "%");
        sizeText.setText("VideoWidth: " + videoWidth + "x" + videoHeight + "px"
                + " -> " + newSizeVideo
                + "\nSize: " + fileSizeText);
    }

    /**
     * MediaPlayer.create returns null when the file cannot be opened, so the next line throws; a
     * missing or undecodable file then ends in the toast and finish.
     */
    public final void loadVideoInfo(String videoPath) {
        try {
            final File file = new File(videoPath);
            Uri uri = Uri.fromFile(file);
            MediaPlayer mp = MediaPlayer.create(activity, uri);
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            updateResizeSize(seekBarResize);
            fileSizeText = formatFileSize(file.length());
            // The player is used only to read the dimensions and is released right away; the
            // on-screen player is separate.
            mp.release();

            nameText.setText("Name: " + file.getName());
            urlText.setText("Path: " + videoPath);
            sizeText.setText("VideoWidth: " + videoWidth + "x" + videoHeight + "px "
                    + "\nSize: " + fileSizeText);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Opps!!! Can NOT decode this Video!", Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    /**
     * Steps through the 1024-based units and uses the first one whose value is greater than 1. For
     * example, 1536 gives "1.50 KB", exactly 1024 gives "1024.00 Bytes", and 0 gives "0.00 Bytes".
     * DecimalFormat uses the default locale's decimal separator.
     */
    public static String formatFileSize(long size) {
        double KB = (double) size / 1024.0;
        double MB = KB / 1024;
        double GB = MB / 1024;
        double TB = GB / 1024;
        DecimalFormat dec = new DecimalFormat("0.00");
        if (TB > 1) {
            return dec.format(TB).concat(" TB");
        } else if (GB > 1) {
            return dec.format(GB).concat(" GB");
        } else if (MB > 1) {
            return dec.format(MB).concat(" MB");
        } else if (KB > 1) {
            return dec.format(KB).concat(" KB");
        } else {
            return dec.format(size).concat(" Bytes");
        }
    }

    /**
     * Dragging the playback bar does nothing until release; onStopTrackingTouch performs the seek.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Treats progress as a percentage of whole seconds, truncated, then converts back to
     * milliseconds. With progress 50 and duration 61500, duration becomes 61, 0.5*61 = 30.5
     * truncates to 30, and the result is 30000.
     */
    public int calculateStep(int progress, int duration) {
        duration = (duration / 1000);
        return (int) (progress / 100.0 * duration) * 1000;
    }

    public final void showFinishDialog(final String filePath, final String fileName) {
        final Dialog dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.setContentView(R.layout.dgt_custom_finishresize_video);
        TextView nameResize = dialog.findViewById(R.id.tvNameResizeFinal);
        TextView sizeResize = dialog.findViewById(R.id.tvSizeResizeFinal);
        TextView pathResize = dialog.findViewById(R.id.tvPathResizeFinal);
        TextView bClose = dialog.findViewById(R.id.buttonClose);
        TextView bWatchVideo = dialog.findViewById(R.id.buttonWatchVideo);
        FontUtils.applyFont(activity, FontUtils.CONTENT_FONT, nameResize);
        FontUtils.applyFont(activity, FontUtils.CONTENT_FONT, sizeResize);
        FontUtils.applyFont(activity, FontUtils.CONTENT_FONT, pathResize);
        FontUtils.applyFont(activity, FontUtils.CONTENT_FONT, bClose);
        FontUtils.applyFont(activity, FontUtils.CONTENT_FONT, bWatchVideo);

        // The output size is read from disk when the dialog opens, after FFmpeg has written the
        // file.
        final File file = new File(filePath);
        nameResize.setText("New Name: " + fileName);
        sizeResize.setText("New Size: " + formatFileSize(file.length()));
        pathResize.setText("New Path: " + filePath);

        // for button relate
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Watching dismisses the dialog, passes the output path to VideoPlayerActivity in
        // EXTRA_TEXT and finishes this screen; Close only dismisses and keeps the user here.
        bWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent videoIntent = new Intent(activity, VideoPlayerActivity.class);
                videoIntent.putExtra(Intent.EXTRA_TEXT, filePath);
                startActivity(videoIntent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Used by the fade-out: the icon is made visible at the start so the fade can be seen, then
     * invisible when it ends.
     */
    public class HideControlsAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            getPlayPauseImage(ResizeVideoAcitity.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            getPlayPauseImage(ResizeVideoAcitity.this).setVisibility(View.INVISIBLE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Used by the fade-in on pause: the icon was left INVISIBLE by the fade-out, so it must be
     * made visible again at the start.
     */
    public class ShowControlsAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            getPlayPauseImage(ResizeVideoAcitity.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Marks playback as finished, stops the ticks, sets both time labels to the full duration and
     * fades the play icon back in.
     */
    public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            setCompleted(ResizeVideoAcitity.this, true);
            getHandler(ResizeVideoAcitity.this).removeCallbacks(getProgressRunnable(ResizeVideoAcitity.this));
            getCurrentTimeText(ResizeVideoAcitity.this).setText(MediaUtils.formatDuration(mp.getDuration()));
            getDurationText(ResizeVideoAcitity.this).setText(MediaUtils.formatDuration(mp.getDuration()));
            if (getHandler(ResizeVideoAcitity.this) != null && getProgressRunnable(ResizeVideoAcitity.this) != null) {
                getHandler(ResizeVideoAcitity.this).removeCallbacks(getProgressRunnable(ResizeVideoAcitity.this));
            }
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500L);
            fadeIn.setFillAfter(true);
            getPlayPauseImage(ResizeVideoAcitity.this).startAnimation(fadeIn);
            fadeIn.setAnimationListener(new CompletionShowAnimationListener());
        }

        public class CompletionShowAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                getPlayPauseImage(ResizeVideoAcitity.this).setVisibility(View.VISIBLE);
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
     * Moves the player to 100 ms and sets the playback bar's maximum to the duration in
     * milliseconds, which both seek handling and the ticks rely on. An IllegalStateException from
     * the player is caught and printed.
     */
    public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                mp.seekTo(100);
                getSeekBarVideo(ResizeVideoAcitity.this).setMax(mp.getDuration());
                getCurrentTimeText(ResizeVideoAcitity.this).setText(MediaUtils.formatDuration(mp.getCurrentPosition()));
                getDurationText(ResizeVideoAcitity.this).setText(MediaUtils.formatDuration(mp.getDuration()));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each run reads the player's position, updates both labels and the seek bar, and posts itself
     * again 100 ms later. The loop ends once completed is true, or when another method removes the
     * callback.
     */
    public class ProgressUpdateRunnable implements Runnable {
        @Override
        public void run() {
            if (!isCompleted(ResizeVideoAcitity.this)) {
                setPosition(ResizeVideoAcitity.this, getVideoView(ResizeVideoAcitity.this).getCurrentPosition());
                setPositionMs(ResizeVideoAcitity.this,
                        Long.valueOf(getPositionMs(ResizeVideoAcitity.this).longValue() + 100L));
                getCurrentTimeText(ResizeVideoAcitity.this)
                        .setText(MediaUtils.formatDuration(getVideoView(ResizeVideoAcitity.this).getCurrentPosition()));
                getDurationText(ResizeVideoAcitity.this)
                        .setText(MediaUtils.formatDuration(getVideoView(ResizeVideoAcitity.this).getDuration()));
                getSeekBarVideo(ResizeVideoAcitity.this).setProgress(getPosition(ResizeVideoAcitity.this));
                getHandler(ResizeVideoAcitity.this).postDelayed(this, 100L);
            }
        }
    }

    /**
     * Static accessors that let the inner listener and runnable classes read and write the outer
     * instance's fields; each setter returns the value it stored.
     */
    public static boolean isCompleted(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.completed;
    }

    public static boolean setCompleted(ResizeVideoAcitity resizeActivity, boolean completed) {
        resizeActivity.completed = completed;
        return completed;
    }

    public static int getPosition(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.position;
    }

    public static int setPosition(ResizeVideoAcitity resizeActivity, int position) {
        resizeActivity.position = position;
        return position;
    }

    /**
     * Thin static wrappers that forward to the instance methods of the given activity.
     */
    public static void showNotSupported(ResizeVideoAcitity resizeActivity) {
        resizeActivity.showNotSupportedDialog();
    }

    public static void callShowFinishDialog(ResizeVideoAcitity resizeActivity, String filePath, String fileName) {
        resizeActivity.showFinishDialog(filePath, fileName);
    }

    public static void applyResizeProgress(ResizeVideoAcitity resizeActivity, SeekBar seekBar) {
        resizeActivity.updateResizeSize(seekBar);
    }

    public static ProgressDialog getProgressDialog(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.progressDialog;
    }

    public static Activity getActivity(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.activity;
    }

    public static MyVideoView getVideoView(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.videoView;
    }

    public static Long getPositionMs(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.positionMs;
    }

    public static Long setPositionMs(ResizeVideoAcitity resizeActivity, Long positionMs) {
        resizeActivity.positionMs = positionMs;
        return positionMs;
    }

    public static TextView getCurrentTimeText(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.currentTimeText;
    }

    public static TextView getDurationText(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.durationText;
    }

    public static SeekBar getSeekBarVideo(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.seekBarVideo;
    }

    public static Handler getHandler(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.handler;
    }

    public static ImageView getPlayPauseImage(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.playPauseImage;
    }

    public static Runnable getProgressRunnable(ResizeVideoAcitity resizeActivity) {
        return resizeActivity.progressRunnable;
    }
}
