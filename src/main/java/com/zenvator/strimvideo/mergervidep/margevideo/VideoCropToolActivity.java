/*
 * Plays the source in a VideoView while a RangeSeekBar, scaled to the clip's length in whole
 * seconds, picks the part to keep; moving the bar seeks the preview to the new start. The cut
 * button builds an FFmpeg command and passes it to runAndReturn, which the effect screen shares
 * along with newTempFile. Both helpers write into the shared temp folder and answer through
 * setResult, so this screen needs to be started for a result with "videoPath" set.
 */
package com.zenvator.strimvideo.mergervidep.margevideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.videoeffects.basecontruction.BaseActivity;
import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.AutidoCutterActivity;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import java.io.File;

import unnamed.FFmpegExecuteListener;
import unnamed.FFmpegLoadListener;
import unnamed.FFmpegManager;
import unnamed.MediaUtils;
import unnamed.ToolbarHolder;

/**
 * Cuts the video handed in as "videoPath" to the range chosen on the bar (whole seconds) and returns
 * the new file as "result".
 */
public class VideoCropToolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the starting Intent in loadData and used again as the FFmpeg input when cutting.
     */
    public String videoPath;
    public VideoView videoView;
    public RangeSeekBar rangeSeekBar;
    public TextView rangeView;

    @Override
    public int getLayoutId() {
        return R.layout.mylayout_crop_tool;
    }

    @Override
    public void setupToolbar(ToolbarHolder toolbarHolder) {
        toolbarHolder.setTitle(getString(R.string.screens_title_crop));
    }

    @Override
    public void initViews() {
        videoView = findViewById(R.id.videoView);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);
        rangeView = findViewById(R.id.tvRange);
        findViewById(R.id.buttonCut).setOnClickListener(this);
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    public void loadData() {
        videoPath = getIntent().getStringExtra("videoPath");
        // Rounds down to whole seconds: a 65,800 ms clip gives 65, so the last 0.8 s can't be
        // selected. A file whose length can't be read gives 0, which makes a bar from 0 to 0.
        int seconds = AutidoCutterActivity.readDurationMs(videoPath) / 1000;
        rangeSeekBar.setRangeValues(0, seconds);
        // The selection starts as the whole bar, so cutting at once keeps 0 to 65 s in the example
        // above.
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(seconds);
        AutidoCutterActivity.showRange(rangeView, rangeSeekBar);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object min, Object max) {
                // The bar works in seconds and seekTo in milliseconds, so a start of 12 seeks to
                // 12000. Only min is used, so dragging the end handle also seeks back to the
                // start.
                videoView.seekTo(((Number) min).intValue() * 1000);
                AutidoCutterActivity.showRange(rangeView, rangeSeekBar);
            }
        });
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview when the screen leaves the foreground; nothing in this screen restarts
        // it.
        videoView.pause();
    }

    // The range as in MainFFmpegVideoActivity.trimVideo, in the source's format (no fixed codec or
    // rate) as VideoEffectToolActivity writes, so that the merge joins the cut with an uncut clip.
    @Override
    public void onClick(View v) {
        // Both ends are whole seconds from the bar. With start 12 and end 40, the command seeks to
        // 12 and keeps 28 seconds.
        int start = rangeSeekBar.getSelectedMinValue().intValue();
        int end = rangeSeekBar.getSelectedMaxValue().intValue();
        String outputPath = newTempFile("crop_video").getAbsolutePath();
        // Placing -ss before -i makes FFmpeg seek in the input before decoding. -t is a length,
        // not an end time, hence end - start, and -y overwrites an existing file of the same name.
        String[] command = {
                "-ss", "" + start,
                "-y",
                "-i", videoPath,
                "-t", "" + (end - start),
                outputPath
        };
        // Paused first so the preview doesn't keep playing under the progress dialog.
        videoView.pause();
        runAndReturn(this, command, outputPath);
    }

    /**
     * A new .mp4 in MediaUtils.tempFolder, which MargeTwoVideoActivity empties when it opens.
     */
    public static File newTempFile(String prefix) {
        // Creates the folder on first use and leaves it as it is when it already exists.
        MediaUtils.tempFolder.mkdirs();
        // The name is the prefix followed by the current time in milliseconds, so files from
        // separate calls don't collide.
        return new File(MediaUtils.tempFolder, prefix + System.currentTimeMillis() + ".mp4");
    }

    /**
     * Runs the command on FFmpeg behind a progress dialog. On success the activity returns
     * outputPath as "result" and closes; on failure it stays open with a toast.
     */
    public static void runAndReturn(final Activity activity, final String[] command, final String outputPath) {
        // The binary has to load before execute can run, so the command is sent from
        // onLoadSuccess. The dialog appears only once execute accepts the command, and onFinish
        // dismisses it after success and after failure alike.
        final FFmpegManager ffmpeg = FFmpegManager.getInstance(activity);
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        // Not cancelable, so the user can't dismiss it while FFmpeg writes the file.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.screens_working));
        try {
            ffmpeg.loadBinary(new FFmpegLoadListener() {
                @Override
                public void onLoadSuccess() {
                    try {
                        ffmpeg.execute(command, new FFmpegExecuteListener() {
                            @Override
                            public void onSuccess(String message) {
                                Intent intent = new Intent();
                                intent.putExtra("result", outputPath);
                                // The path goes back to whichever screen started this one for a
                                // result, and the tool screen closes.
                                activity.setResult(RESULT_OK, intent);
                                activity.finish();
                            }

                            @Override
                            public void onFailure(String message) {
                                // The screen stays open, so the user can change the range or
                                // effect and try again.
                                Toast.makeText(activity, activity.getString(R.string.screens_failed), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFinish() {
                                progressDialog.dismiss();
                            }
                        });
                        // Shown only after execute returns. If execute throws because another
                        // command is running, no dialog appears and only the toast is shown.
                        progressDialog.show();
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        Toast.makeText(activity, activity.getString(R.string.toast_have_run_background), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoadFailure() {
                    Toast.makeText(activity, activity.getString(R.string.dialog_mess_not_supported), Toast.LENGTH_LONG).show();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(activity, activity.getString(R.string.dialog_mess_not_supported), Toast.LENGTH_LONG).show();
        }
    }
}
