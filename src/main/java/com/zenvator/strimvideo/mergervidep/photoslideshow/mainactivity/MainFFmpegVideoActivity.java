/*
 * Previews one video on a screen, lets the user pick a time range, and runs one of eight ffmpeg
 * edits on it in a background service. The edit is fixed on entry from the intent extras, which
 * set operationMode, the title and the dialog text. The source starts as the "videoPath" extra and
 * is replaced in videoUri when the user picks another video. Once the player is prepared, a range
 * seek bar spans the duration in whole seconds, and a handler loop keeps playback inside the
 * chosen range. The start buttons open a dialog whose choice calls a command builder; each builder
 * picks a free output path, stores it in outputPath and passes the argument array to runFFmpeg.
 * runFFmpeg starts FFmpegVideoService, whose progress and completion come back through onResult.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras.FFmpegVideoService;
import com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras.MyResultReceiver;
import com.github.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import unnamed.ActivityLauncher;
import unnamed.AlertDialog2;
import unnamed.FFmpegLoadListener;
import unnamed.FFmpegManager;
import unnamed.FontUtils;
import unnamed.MediaUtils;
import unnamed.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.UriUtils;

/**
 * Acts as its own click listener for every button it wires and as the ResultCallback for the
 * receiver passed to the service, so clicks and service results both land in this instance.
 */
public class MainFFmpegVideoActivity extends AppCompatActivity implements View.OnClickListener, MyResultReceiver.ResultCallback {
    public Context context = this;
    /**
     * Set in onCreate, so it points at the most recently created instance of this screen.
     */
    public static Activity currentActivity;
    public RelativeLayout rootLayout;
    public VideoView videoView;
    public RangeSeekBar rangeSeekBar;
    public TextView leftTimeView;
    /**
     * Written by each command builder before runFFmpeg reads it. It is a file for most operations
     * but a directory for frame extraction.
     */
    public String outputPath;
    public TextView rightTimeView;
    /**
     * Passed through UriUtils.getPath by every command builder to get the ffmpeg input path, so it
     * must be set before any operation starts; onClick checks it for null first.
     */
    public Uri videoUri;
    public FFmpegManager ffmpegLoader;
    public MyResultReceiver resultReceiver;
    public int operationMode = 0;// 0: speed, 1: slow motion, 2: extract photos, 3: mp4 to mp3, 4: crop, 5: rotation, 6: black and white, 7: mute
    public Toolbar toolbar;
    /**
     * savedPosition is in milliseconds and is shared by pause/resume and the tap toggle;
     * videoDuration is whole seconds, truncated, and is the upper bound of the range bar.
     */
    public int savedPosition, videoDuration;
    /**
     * titleText and dialogText stay empty unless readIntentExtras matches a known operation.
     */
    public String videoPath, titleText = "", dialogText = "";
    /**
     * Created non-cancelable in onCreate.
     */
    public ProgressDialog progressDialog;
    public TextView resultView, compValueView;
    public TextView cancelButton;
    public TextView backgroundButton;
    /**
     * The overlay shown while a command runs: runFFmpeg makes it visible, and onResult code 100 or
     * the background button hides it.
     */
    public LinearLayout progressLayout;
    public ActivityLauncher adsManager;
    /**
     * Re-posts itself every second; holds the current range-loop task so it can be removed on a
     * new prepare and in onDestroy.
     */
    public Runnable seekRunnable;
    /**
     * Built with the no-argument constructor in a field initializer, so it binds to the looper of
     * the thread that creates the activity, and the range loop runs there.
     */
    public Handler handler = new Handler();
    public ImageView logoImage;

    /**
     * Pausing records the position first, so the next start resumes from the same spot instead of
     * the start of the clip. The position is in milliseconds, as seekTo expects.
     */
    public final void togglePlayPause() {
        if (videoView != null && videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        } else {
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    /**
     * Shown only when the ffmpeg binary fails to load. It can't be dismissed except by OK, which
     * closes the activity, so no edit can start without the binary.
     */
    public final void showNotSupportedDialog() {

        // No compatible library found, show dialog and exit
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.dialog_title_not_supported))
                .setMessage(getString(R.string.dialog_mess_not_supported))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                finish();
                            }
                        }).create().show();
    }


    /**
     * Opens a chooser for any video type. Any exception from starting the chooser is swallowed, so
     * a failed launch leaves the screen unchanged.
     */
    public final void pickVideo() {
        try {
            Intent i = new Intent();
            i.setType("video/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 541 is the one onActivityResult matches to accept the picked video.
            startActivityForResult(
                    Intent.createChooser(i, getString(R.string.title_select_video)),
                    541);
        } catch (Exception e) {
        }
    }

    /**
     * Handles only a successful return from the video chooser; every other result is ignored apart
     * from the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: a cancelled pick returns without data, and other request
        // codes belong to other flows.
        if (resultCode == RESULT_OK
                && requestCode == 541) {


            // Hides the empty-state logo now that a video will play.
            logoImage.setVisibility(View.GONE);


            Uri selectedVideo = data.getData();
            // Every operation reads its source from videoUri, so a picked video replaces the one
            // handed in as "videoPath".
            videoUri = selectedVideo;
            videoView.setVideoURI(videoUri);
            videoView.start();


            // Returning false leaves the touch unconsumed, so the toggle runs for each touch event
            // delivered, not only once per tap.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    togglePlayPause();
                    return false;
                }
            });
            // Repeats the setup from setupVideoPlayer for the new source, so the range bar is
            // reset to the new clip's length on every prepare.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Integer division truncates to whole seconds: a 95800 ms clip gives 95, so
                    // the last partial second can't be selected.
                    videoDuration = mp.getDuration() / 1000;

                    leftTimeView.setText("00:00:00");
                    // formatTime takes seconds, so the millisecond duration is divided first;
                    // 3725000 ms shows as 01:02:05.
                    rightTimeView.setText(formatTime(mp.getDuration() / 1000));

                    rangeSeekBar.setRangeValues(0, videoDuration);
                    rangeSeekBar.setSelectedMinValue(0);
                    rangeSeekBar.setSelectedMaxValue(videoDuration);
                    rangeSeekBar.setEnabled(true);
                    rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                        @Override
                        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                            // Bar values are whole seconds and seekTo takes milliseconds; moving
                            // the left thumb to 12 seeks to 12000.
                            videoView.seekTo((Integer) minValue * 1000);
                            leftTimeView.setText(formatTime((Integer) bar.getSelectedMinValue()));
                            rightTimeView.setText(formatTime((Integer) bar.getSelectedMaxValue()));
                        }
                    });
                    // Only one range loop runs: the one from an earlier prepare is removed.
                    handler.removeCallbacks(seekRunnable);
                    // Loops playback inside the selected range
                    seekRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Checked once a second, so playback can run up to a second past the
                            // end before jumping back. For a 10..20 range, a position of 20400
                            // jumps to 10000.
                            if (videoView.getCurrentPosition() >= rangeSeekBar.getSelectedMaxValue().intValue() * 1000) {
                                videoView.seekTo(rangeSeekBar.getSelectedMinValue().intValue() * 1000);
                            }
                            // Posting itself again keeps the loop alive until removeCallbacks is
                            // called with this runnable.
                            handler.postDelayed(seekRunnable, 1000);
                        }
                    };
                    // First run is one second after prepare; after that it repeats from within
                    // run.
                    handler.postDelayed(seekRunnable, 1000);
                }
            });


        }
    }

    /**
     * Routes all clicks wired in onCreate. The two start buttons differ only in the flag they pass
     * to the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddVideo:
            case R.id.imageLogoNovideo:
                // On API 23 and up the picker opens through the permission check. Below that,
                // install-time permissions apply and the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestStoragePermissions();
                else
                    pickVideo();
                break;
            // Stopping the service is the only cancel path; the overlay is hidden later by
            // onResult.
            case R.id.buttonCancel:
                Intent intent = new Intent(this, FFmpegVideoService.class);
                stopService(intent);

                break;
            // Only hides the overlay; the service keeps running, and FFmpegVideoService.running
            // still blocks a new start until it ends.
            case R.id.buttonDoinbackground:
                progressLayout.setVisibility(View.GONE);
                break;
            case R.id.ivPlayPause:
                togglePlayPause();
                break;
            case R.id.btnExtractVideo:
                // One job at a time: while the service reports running, a start is refused with a
                // snackbar.
                if (!FFmpegVideoService.running) {
                    if (videoUri != null) {
                        // Rotation (mode 5) needs an angle, so it gets its own dialog; every other
                        // mode goes through the confirmation dialog, whose switch has no case 5.
                        if (operationMode != 5) {
                            showQualityDialog(false);
                        } else {
                            showRotationDialog(false);
                        }
                    } else {
                        Snackbar.make(rootLayout, getString(R.string.toast_upload_video), 2000)
                                .show();
                    }
                } else {
                    Snackbar.make(rootLayout, getString(R.string.toast_have_run_background), 2000)
                            .show();
                }
                break;
            // Same checks as the other start button, but passes true, which adds the extra line to
            // the dialog and "-preset ultrafast" to the command.
            case R.id.btnExtractVideoFast:
                if (!FFmpegVideoService.running) {
                    if (videoUri != null) {
                        if (operationMode != 5) {
                            showQualityDialog(true);
                        } else {
                            showRotationDialog(true);
                        }
                    } else {
                        Snackbar.make(rootLayout, getString(R.string.toast_upload_video), 2000)
                                .show();
                    }
                } else {
                    Snackbar.make(rootLayout, getString(R.string.toast_have_run_background), 2000)
                            .show();
                }
                break;
        }
    }

    /**
     * The order matters: readIntentExtras must come before setupToolbar, which shows titleText.
     * The views must be found before setupVideoPlayer, which uses logoImage, videoView,
     * rangeSeekBar and the time labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylayout_extractvideo);
        currentActivity = this;

        // Sets operationMode, titleText, dialogText, videoPath and videoUri from the launching
        // intent.
        readIntentExtras();
        setupToolbar(titleText);
        setupAds();


        progressLayout = findViewById(R.id.layoutViewProssec);
        progressLayout.setVisibility(View.GONE);
        resultView = findViewById(R.id.tvResult);
        compValueView = findViewById(R.id.tvResult);
        cancelButton = findViewById(R.id.buttonCancel);
        backgroundButton = findViewById(R.id.buttonDoinbackground);
        cancelButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);


        FontUtils.applyFont((Activity) context, FontUtils.TITLE_FONT, resultView);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, compValueView);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, cancelButton);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, backgroundButton);



        // Must exist before any runFFmpeg call, since its instance is put into every service
        // intent as "result".
        resultReceiver = new MyResultReceiver(new Handler());
        resultReceiver.setListener(this);

        logoImage = findViewById(R.id.imageLogoNovideo);
        logoImage.setVisibility(View.VISIBLE);
        rootLayout = findViewById(R.id.rootView);
        videoView = findViewById(R.id.videoView);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);



        leftTimeView = findViewById(R.id.tvLeft);
        rightTimeView = findViewById(R.id.tvRight);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        // Stays disabled until the player is prepared and the duration is known, so no range can
        // be picked against an unknown length.
        rangeSeekBar.setEnabled(false);



        // A failed load is reported through the listener in initFFmpeg; only a thrown exception
        // lands here and is just printed.
        try {
            initFFmpeg();
        } catch (Exception e) {
            e.printStackTrace();
        }


        findViewById(R.id.btnAddVideo).setOnClickListener(this);
        findViewById(R.id.imageLogoNovideo).setOnClickListener(this);
        findViewById(R.id.btnExtractVideo).setOnClickListener(this);
        findViewById(R.id.btnExtractVideoFast).setOnClickListener(this);


        TextView mTextViewAddVideo = findViewById(R.id.tvAddVideo);
        TextView mTextViewExtractVideo = findViewById(R.id.tvExtractVideo);
        TextView mTextViewExtractVideoFast = findViewById(R.id.tvExtractVideoFast);
        FontUtils.applyFont(this, FontUtils.LABEL_FONT, mTextViewAddVideo);
        FontUtils.applyFont(this, FontUtils.LABEL_FONT, mTextViewExtractVideo);
        FontUtils.applyFont(this, FontUtils.LABEL_FONT, mTextViewExtractVideoFast);

        // Starts playback of the "videoPath" extra right away, so the screen opens with the
        // handed-in video playing.
        setupVideoPlayer();

    }

    /**
     * Removes the pending range-loop task so it doesn't keep running against this activity's views
     * after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(seekRunnable);
        if (adsManager != null) {
            adsManager.destroy();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves the position before pausing so onResume can seek back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    /**
     * Always seeks to the saved position and starts playback again, even if the user had paused
     * with the toggle.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adsManager != null) {
            adsManager.resume();
        }
        videoView.seekTo(savedPosition);
        videoView.start();


    }

    /**
     * Builds the list of storage permissions not yet granted. If none are missing it opens the
     * picker at once; otherwise it requests them with request code 100.
     */
    public final void requestStoragePermissions() {

        int checkWSPermission = PermissionChecker.checkPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int checkRSPermission = PermissionChecker.checkPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE");

        List<String> permissions = new ArrayList<String>();
        // Each permission is added only when missing, so a partial grant requests just the other
        // one.
        if (checkWSPermission != PackageManager.PERMISSION_GRANTED)
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        if (checkRSPermission != PackageManager.PERMISSION_GRANTED)
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        String[] requestPermissions = null;
        if (!permissions.isEmpty()) {
            requestPermissions = new String[permissions.size()];
            requestPermissions = permissions.toArray(requestPermissions);
        }
        // The null check covers the case where both were already granted and no array was built.
        if (requestPermissions != null && requestPermissions.length > 0) {
            PermissionRequester.requestPermissions(this, requestPermissions,
                    100);
        } else {
            pickVideo();
        }
    }

    /**
     * Any exception while setting up the banner is caught and shown as a toast, so ads can't stop
     * the screen from opening.
     */
    public final void setupAds() {
        try {
            LinearLayout mLinearLayout = findViewById(R.id.rootAdsView);
            adsManager = new ActivityLauncher(this);
            adsManager.showBanner(mLinearLayout);
        } catch (Exception ex) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + ex, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gets the FFmpegManager instance and loads the binary. A load failure shows the blocking
     * not-supported dialog.
     */
    public final void initFFmpeg() throws FFmpegNotSupportedException {
        ffmpegLoader = FFmpegManager.getInstance(this);
        ffmpegLoader.loadBinary(new FFmpegLoadListener() {
            @Override
            public void onLoadFailure() {
                showNotSupportedDialog();
            }
        });
    }

    /**
     * "value" picks the operation, matched case-insensitively. A value that matches nothing leaves
     * mode 0 and an empty title. "videoPath" becomes videoUri, the source the operations use; a
     * later pick replaces it.
     */
    public final void readIntentExtras() {
        final String KEY_VALUE = "value";
        final String KEY_VIDEO_PATH = "videoPath";

        // The "videoPath" extra is used directly to build a file Uri here and in setupVideoPlayer.
        Intent intent = getIntent();
        String value = intent.getStringExtra(KEY_VALUE);
        videoPath = intent.getStringExtra(KEY_VIDEO_PATH);
        videoUri = Uri.fromFile(new File(videoPath));
        // Each check is a separate if, not else-if; since the strings differ, at most one matches.
        if (value.equalsIgnoreCase("speedVideo")) {
            operationMode = 0;
            titleText = getString(R.string.title_speed_video);
            dialogText = getString(R.string.dialog_convert_this_video);
        }
        if (value.equalsIgnoreCase("slowVideo")) {
            operationMode = 1;
            titleText = getString(R.string.title_slow_video);
            dialogText = getString(R.string.dialog_convert_this_video);
        }
        if (value.equalsIgnoreCase("extractVideotoPhotos")) {
            operationMode = 2;
            titleText = getString(R.string.title_extract_imagevideo);
            dialogText = getString(R.string.dialog_extract_video_to_photo);
        }
        if (value.equalsIgnoreCase("mp4tomp3")) {
            operationMode = 3;
            titleText = getString(R.string.title_mp4_convert_mp3);
            dialogText = getString(R.string.dialog_extract_video_to_photo);
        }
        if (value.equalsIgnoreCase("cropVideo")) {
            operationMode = 4;
            titleText = getString(R.string.title_crop_video);
            dialogText = getString(R.string.dialog_crop_video);
        }
        if (value.equalsIgnoreCase("rotationVideo")) {
            operationMode = 5;
            titleText = getString(R.string.title_rotation_video);
            dialogText = getString(R.string.dialog_rotation_video);
        }
        if (value.equalsIgnoreCase("blackwhiteVideo")) {
            operationMode = 6;
            titleText = getString(R.string.title_blackwhite_video);
            dialogText = getString(R.string.dialog_convert_this_video);
        }
        if (value.equalsIgnoreCase("muteVideo")) {
            operationMode = 7;
            titleText = getString(R.string.title_mute_video);
            dialogText = getString(R.string.dialog_convert_this_video);
        }
    }

    /**
     * Plays videoPath from the intent and sets up tap toggling and range selection. The prepare
     * listener matches the one in onActivityResult.
     */
    public final void setupVideoPlayer() {
        // The logo is hidden at once because a video path always arrives with the intent.
        logoImage.setVisibility(View.GONE);

        videoView.setVideoPath(videoPath);

        videoView.start();

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                togglePlayPause();
                return false;
            }
        });

        // Runs once the media is ready; only then is the duration known, so the bar range, labels
        // and loop are set here.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Truncated to whole seconds; the bar and both labels work in seconds.
                videoDuration = mp.getDuration() / 1000;

                leftTimeView.setText("00:00:00");
                rightTimeView.setText(formatTime(mp.getDuration() / 1000));

                rangeSeekBar.setRangeValues(0, videoDuration);
                rangeSeekBar.setSelectedMinValue(0);
                rangeSeekBar.setSelectedMaxValue(videoDuration);
                rangeSeekBar.setEnabled(true);
                rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                        videoView.seekTo((Integer) minValue * 1000);
                        leftTimeView.setText(formatTime((Integer) bar.getSelectedMinValue()));
                        rightTimeView.setText(formatTime((Integer) bar.getSelectedMaxValue()));
                    }
                });
                // Removes any loop left from an earlier prepare so two loops don't run at once.
                handler.removeCallbacks(seekRunnable);
                // Loops playback inside the selected range
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Bar values are seconds and the player works in milliseconds, hence the
                        // factor of 1000 on both bounds.
                        if (videoView.getCurrentPosition() >= rangeSeekBar.getSelectedMaxValue().intValue() * 1000) {
                            videoView.seekTo(rangeSeekBar.getSelectedMinValue().intValue() * 1000);
                        }
                        handler.postDelayed(seekRunnable, 1000);
                    }
                };
                // The loop starts one second after prepare and repeats until removed.
                handler.postDelayed(seekRunnable, 1000);

            }
        });
    }

    /**
     * Asks for confirmation and on OK dispatches on operationMode to the matching builder. The
     * flag is passed through unchanged; when true, it appends one line to the message.
     */
    public final void showQualityDialog(final boolean highQuality) {
        String msg = dialogText;
        // The flag adds one line to the message and "-preset ultrafast" to every command the
        // builders make.
        if (highQuality)
            msg += "\n" + getString(R.string.dialog_title_use_quality);
        final AlertDialog2.DialogBuilder builder = new AlertDialog2.DialogBuilder(this, R.style.dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.str_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mode 5 has no case here because onClick sends rotation to
                        // showRotationDialog instead.
                        switch (operationMode) {
                            case 0:
                                speedUpVideo(highQuality);
                                break;
                            case 1:
                                encodeSlowMotion(highQuality);
                                break;
                            case 2:
                                // Range-based modes convert the bar's seconds to milliseconds; a
                                // 12..47 selection passes 12000 and 47000.
                                extractFrames(highQuality, rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                                break;
                            case 3:
                                extractAudio(highQuality, rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                                break;
                            case 4:
                                trimVideo(highQuality, rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                                break;
                            // Modes 0, 1, 6 and 7 use the whole clip and take no range.
                            case 6:
                                convertToGrayscale(highQuality);

                                break;
                            case 7:
                                muteVideo(highQuality);

                                break;
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog2 dialog = builder.create();
        dialog.show();
    }

    /**
     * Offers five rotation choices in a full-screen dialog. Each button passes its index 0 to 4 as
     * the mode for rotateVideo, with the selected range in milliseconds, then dismisses.
     */
    public final void showRotationDialog(final boolean highQuality) {
        // Theme_Black_NoTitleBar makes the dialog fill the screen with no title bar.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.dgl_choose_rotation_video);

        TextView title = dialog.findViewById(R.id.titleDialog);
        if (highQuality) {
            title.setText(getString(R.string.title_select_rotation)
                    + "\n" + getString(R.string.dialog_title_use_quality));
        } else {
            title.setText(getString(R.string.title_select_rotation));
        }
        TextView btn1 = dialog.findViewById(R.id.button1);
        TextView btn2 = dialog.findViewById(R.id.button2);
        TextView btn3 = dialog.findViewById(R.id.button3);
        TextView btn4 = dialog.findViewById(R.id.button4);
        TextView btn5 = dialog.findViewById(R.id.button5);

        FontUtils.applyFont((Activity) context, FontUtils.TITLE_FONT, title);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, btn1);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, btn2);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, btn3);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, btn4);
        FontUtils.applyFont((Activity) context, FontUtils.NORMAL_FONT, btn5);

        // Buttons 1 to 4 pass modes 0 to 3, which rotateVideo uses directly as ffmpeg transpose
        // values.
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotateVideo(highQuality, 0,
                        rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotateVideo(highQuality, 1,
                        rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();

            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotateVideo(highQuality, 2,
                        rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();

            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotateVideo(highQuality, 3,
                        rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();

            }
        });
        // Mode 4 is the one rotateVideo turns into two transposes, a 180-degree turn.
        btn5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rotateVideo(highQuality, 4,
                        rangeSeekBar.getSelectedMinValue().intValue() * 1000,
                        rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Builds a half-speed command for the whole clip and sends it to the service. It shares its
     * storage check, naming loop and flag handling with the other builders.
     */
    public final void encodeSlowMotion(boolean highQuality) {
        final String prefix = "slowmotion_video";
        final String ext = ".mp4";

        File dir = null;
        // Without mounted external storage it toasts and returns before creating folders, setting
        // outputPath or starting the service.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.SLOW_MOTION_DIR;
            dir.mkdirs();

        }

        // Resolved from videoUri, so a picked video takes effect here.
        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        // Probes names until one is free: with slowmotion_video.mp4 and slowmotion_video1.mp4
        // present, the output is slowmotion_video2.mp4.
        File destFile = new File(dir, prefix + ext);
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, prefix + i + ext);
        }
        outputPath = destFile.getAbsolutePath();

        // The two branches differ only in "-preset ultrafast".
        if (highQuality) {
            // setpts=2.0*PTS doubles each frame's timestamp and atempo=0.5 halves the audio tempo,
            // so a 30 s clip becomes 60 s with sound in step.
            String command[] = {"-y", "-i", src,
                    "-preset", "ultrafast",
                    "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-b:v", "2097k",
                    "-r", "60",
                    "-vcodec", "mpeg4",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String command[] = {"-y", "-i", src,
                    "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-b:v", "2097k",
                    "-r", "60",
                    "-vcodec", "mpeg4",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits: 3725
     * gives 1, 125 % 60 = 5 and 125 / 60 = 2, so "01:02:05".
     */
    public final String formatTime(int seconds) {
        int hour = seconds / 3600;
        int temp = seconds % 3600;
        int min = temp / 60;
        int sec = temp % 60;

        StringBuilder stringBuilder = new StringBuilder();

        // "%02d" pads to at least two digits; hours of 100 or more print all their digits.
        stringBuilder.append(String.format("%02d", hour));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", min));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", sec));

        return stringBuilder.toString();
    }

    /**
     * Builds a command that copies the video without its audio into VIDEO_DIR and sends it to the
     * service.
     */
    public final void muteVideo(boolean highQuality) {
        final String prefix = "mute_video";
        final String ext = ".mp4";

        File dir = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.VIDEO_DIR;
            dir.mkdirs();

        }
        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        File destFile = new File(dir, prefix + ext);
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, prefix + i + ext);
        }
        outputPath = destFile.getAbsolutePath();


        // "-y" is absent here; the naming loop already picks a path that doesn't exist, so ffmpeg
        // has nothing to overwrite.
        if (highQuality) {
            // "-an" drops every audio stream from the output.
            String command[] = {
                    "-i", src,
                    "-preset", "ultrafast",
                    "-an",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String command[] = {
                    "-i", src,
                    "-an",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Builds a double-speed command for the whole clip and sends it to the service. It mirrors
     * encodeSlowMotion with the factors inverted.
     */
    public final void speedUpVideo(boolean highQuality) {
        final String prefix = "speed_video";
        final String ext = ".mp4";

        File dir = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.VIDEO_DIR;
            dir.mkdirs();

        }

        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        File destFile = new File(dir, prefix + ext);
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, prefix + i + ext);
        }
        outputPath = destFile.getAbsolutePath();

        if (highQuality) {
            // setpts=0.5*PTS halves frame timestamps and atempo=2.0 doubles the audio tempo, so a
            // 60 s clip plays in 30 s.
            String command[] = {"-y", "-i", src,
                    "-preset", "ultrafast",
                    "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-b:v", "2097k",
                    "-r", "60",
                    "-vcodec", "mpeg4",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String command[] = {"-y", "-i", src,
                    "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-b:v", "2097k",
                    "-r", "60",
                    "-vcodec", "mpeg4",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the given title in the toolbar's own TextView and turns off the action bar's built-in
     * title so it isn't shown twice.
     */
    public final void setupToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView mTextView = toolbar.findViewById(R.id.toolbar_title);
        mTextView.setText(title);
        // Disabled after the custom title is set; the up button stays enabled and is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontUtils.applyFont(this, FontUtils.TITLE_FONT, mTextView);
    }

    /**
     * Called back from the service through resultReceiver. Results with a null bundle are ignored
     * entirely, including the notification cancel.
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (resultData != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification with id 1011 on every non-null result, before the code is
            // checked.
            notificationManager.cancel(1011);
            // Code 100 hides the progress overlay; code 101 puts the "compValue" string into
            // compValueView. Other codes only cancel the notification.
            switch (resultCode) {
                case 100:
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 101:
                    String compValue = resultData.getString("compValue");
                    compValueView.setText(compValue);
                    break;
            }
        }
    }

    /**
     * Builds a command that removes colour from the whole clip and sends it to the service,
     * writing into VIDEO_DIR.
     */
    public final void convertToGrayscale(boolean highQuality) {
        final String prefix = "logo_video_den_trang";
        final String ext = ".mp4";

        File dir = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.VIDEO_DIR;
            dir.mkdirs();

        }
        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        File destFile = new File(dir, prefix + ext);
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, prefix + i + ext);
        }
        outputPath = destFile.getAbsolutePath();

        if (highQuality) {
            // hue=s=0 sets saturation to zero, leaving only brightness, so the output is black and
            // white; audio is passed through by default.
            String command[] = {
                    "-i", src,
                    "-preset", "ultrafast",
                    "-vf", "hue=s=0",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String command[] = {
                    "-i", src,
                    "-vf", "hue=s=0",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes numbered JPEG frames from the selected range into a new hidden folder under
     * FRAMES_DIR. Here outputPath is that folder, not a file.
     */
    public final void extractFrames(boolean highQuality, int start_ms, int end_ms) {
        final String prefix = "extract_picture";

        File dir = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.FRAMES_DIR;
            dir.mkdirs();
        }


        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        // Probes ".VideoEditor", ".VideoEditor1" and so on until a name is free, so each run gets
        // its own folder.
        File destFile = new File(dir, ".VideoEditor");
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, ".VideoEditor" + i);
        }
        // The folder must exist before ffmpeg writes into it; outputPath is taken after this call,
        // so it names the folder.
        destFile.mkdir();
        this.outputPath = destFile.getAbsolutePath();

        // "%03d" makes ffmpeg number the images: extract_picture001.jpg, extract_picture002.jpg
        // and so on.
        destFile = new File(destFile, prefix + "%03d" + ".jpg");

        if (highQuality) {
            // "-ss" and "-t" come after the input, so they apply to the output. A 12000..47000 ms
            // range gives start 12 and duration 35 seconds.
            String command[] = {
                    "-y",
                    "-i", src,
                    "-preset", "ultrafast",
                    "-an",
                    "-ss", "" + start_ms / 1000,
                    "-t", "" + (end_ms - start_ms) / 1000,
                    destFile.getAbsolutePath()
            };
            try {
                runFFmpeg(command);
            } catch (Exception e) {
            }
        } else {
            String command[] = {
                    "-y",
                    "-i", src,
                    "-an",
                    "-ss", "" + start_ms / 1000,
                    "-t", "" + (end_ms - start_ms) / 1000,
                    destFile.getAbsolutePath()
            };
            try {
                runFFmpeg(command);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Builds a command that writes the video's audio track as an MP3 into AUDIO_DIR and sends it
     * to the service.
     */
    public final void extractAudio(boolean highQuality,int start_ms, int end_ms) {
        final String ext = ".mp3";

        File dir = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.AUDIO_DIR;
            dir.mkdirs();

        }
        // The millisecond timestamp makes each base name almost always unique, so the probe loop
        // below rarely advances.
        String current = "Extract_audio_" + System.currentTimeMillis();
        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        File destFile = new File(dir, current + ext);
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, current + i + ext);
        }
        this.outputPath = destFile.getAbsolutePath();

        if (highQuality) {
            // The shown start and end parameters are not used in either command, so the whole
            // track is converted.
            String command[] = {
                    "-y",
                    "-i", src,
                    "-preset", "ultrafast",
                    "-vn",// -vn Extract audio from video
                    "-ar", "44100",// -ar 44100 Set the audio sampling frequency
                    "-ac", "2",// -ac 2 Set 2 audio channels
                    "-b:a", "256k",// -b:a 256k Set the bit rate 256k
                    "-f", "mp3",
                    outputPath,
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
            }
        } else {
            String command[] = {
                    "-y",
                    "-i", src,
                    "-vn",// -vn Extract audio from video
                    "-ar", "44100",// -ar 44100 Set the audio sampling frequency
                    "-ac", "2",// -ac 2 Set 2 audio channels
                    "-b:a", "256k",// -b:a 256k Set the bit rate 256k
                    "-f", "mp3",
                    outputPath,
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cuts the selected range into a new MPEG-4 file in TRIM_DIR with the listed bitrates and
     * audio settings.
     */
    public final void trimVideo(boolean highQuality,int start_ms, int end_ms) {
        final String prefix = "speed_video";
        final String ext = ".mp4";

        File dir = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.TRIM_DIR;
            dir.mkdirs();
        }
        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        File destFile = new File(dir, prefix + ext);
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, prefix + i + ext);
        }
        outputPath = destFile.getAbsolutePath();

        if (highQuality) {
            // "-ss" comes before "-i", so it seeks the input before decoding; a 12000..47000 ms
            // range gives "-ss 12" and "-t 35".
            String command[] = {
                    "-ss", "" + start_ms / 1000,
                    "-y",
                    "-i", src,
                    "-preset", "ultrafast",
                    "-t", "" + (end_ms - start_ms) / 1000,
                    "-vcodec", "mpeg4",
                    "-b:v", "2097152",
                    "-b:a", "48000",
                    "-ac", "2",
                    "-ar", "22050",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
            }
        } else {
            String command[] = {
                    "-ss", "" + start_ms / 1000,
                    "-y",
                    "-i", src,
                    "-t", "" + (end_ms - start_ms) / 1000,
                    "-vcodec", "mpeg4",
                    "-b:v", "2097152",
                    "-b:a", "48000",
                    "-ac", "2",
                    "-ar", "22050",
                    outputPath
            };

            try {
                runFFmpeg(command);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rotates the selected range into ROTATION_DIR. Modes 0 to 3 are passed as the transpose value
     * and mode 4 applies two transposes.
     */
    public final void rotateVideo(boolean highQuality, int mode,int start_ms, int end_ms) {
        final String prefix = "speed_video";
        final String ext = ".mp4";

        File dir = null;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, this.getString(R.string.toast_no_sdcard),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            dir = MediaUtils.ROTATION_DIR;
            dir.mkdirs();
        }
        String src = UriUtils.getPath(this, videoUri);
        int i = 0;
        File destFile = new File(dir, prefix + ext);
        while (destFile.exists()) {
            i++;
            destFile = new File(dir, prefix + i + ext);
        }
        outputPath = destFile.getAbsolutePath();

        if (highQuality) {
            // transpose 0 and 3 turn 90 degrees and flip vertically, 1 turns clockwise and 2
            // counter-clockwise; these are the four direct values.
            if (mode <= 3) {
                String command[] = {
                        "-y",
                        "-ss", "" + start_ms / 1000,
                        "-t", "" + (end_ms - start_ms) / 1000,
                        "-i", src,
                        "-preset", "ultrafast",
                        "-vf", "transpose=" + mode,
                        destFile.getAbsolutePath()
                };
                try {
                    runFFmpeg(command);
                } catch (Exception e) {
                    }
            } else {
                // Two counter-clockwise quarter turns make a 180-degree turn, which no single
                // transpose value gives.
                String command[] = {
                        "-y",
                        "-ss", "" + start_ms / 1000,
                        "-t", "" + (end_ms - start_ms) / 1000,
                        "-i", src,
                        "-preset", "ultrafast",
                        "-vf", "transpose=2,transpose=2",
                        destFile.getAbsolutePath()
                };
                try {
                    runFFmpeg(command);
                } catch (Exception e) {
                    }
            }
        } else {
            if (mode <= 3) {
                String command[] = {
                        "-y",
                        "-ss", "" + start_ms / 1000,
                        "-t", "" + (end_ms - start_ms) / 1000,
                        "-i", src,
                        "-vf", "transpose=" + mode,
                        destFile.getAbsolutePath()
                };
                try {
                    runFFmpeg(command);
                } catch (Exception e) {
                    }
            } else {
                String command[] = {
                        "-y",
                        "-ss", "" + start_ms / 1000,
                        "-t", "" + (end_ms - start_ms) / 1000,
                        "-i", src,
                        "-vf", "transpose=2,transpose=2",
                        destFile.getAbsolutePath()
                };
                try {
                    runFFmpeg(command);
                } catch (Exception e) {
                    }
            }
        }

    }

    /**
     * Shows the overlay, then starts FFmpegVideoService with the receiver, the output path, the
     * argument array and the mode. outputPath must already be set by the caller.
     */
    public final void runFFmpeg(String cmd[]) throws FFmpegCommandAlreadyRunningException {
        progressLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, FFmpegVideoService.class);
        intent.putExtra("result", resultReceiver);
        intent.putExtra("file", outputPath);
        intent.putExtra("command", cmd);
        // The current operationMode goes along under "KEY_METHOD", so the service gets the mode
        // together with the command.
        intent.putExtra("KEY_METHOD", operationMode);
        startService(intent);
    }


}
