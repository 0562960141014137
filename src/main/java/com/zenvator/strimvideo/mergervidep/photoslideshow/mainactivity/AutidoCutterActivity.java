/*
 * Two buttons share one click handler. The pick button asks the system for any audio content. The
 * cut button first checks that a file was picked and that no FFmpegVideoService job is running.
 * onActivityResult turns the picked Uri into a path, reads its length and rescales the range bar.
 * The cut command goes to the service together with the MyResultReceiver made in loadData, and
 * status texts come back through onResult. readDurationMs and showRange are static so the video
 * crop screen can reuse them.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.videoeffects.basecontruction.BaseActivity;
import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras.FFmpegVideoService;
import com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras.MyResultReceiver;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import java.io.File;

import unnamed.MediaUtils;
import unnamed.ToolbarHolder;
import unnamed.UriUtils;

/**
 * MP3 cutter: pick an audio file, choose a range in whole seconds, and FFmpegVideoService cuts it
 * into an MP3 in MediaUtils.AUDIO_DIR. With KEY_METHOD 3 the service opens GalleryMp3Activity
 * when the cut is done.
 */
public class AutidoCutterActivity extends BaseActivity implements View.OnClickListener, MyResultReceiver.ResultCallback {

    /**
     * Request code that lets onActivityResult recognise the picker's answer.
     */
    private static final int PICK_AUDIO = 1;

    /**
     * Null until a file is picked; onClick refuses to cut while it is null.
     */
    public String audioPath;
    public TextView audioNameView;
    public TextView rangeView;
    public TextView statusView;
    public RangeSeekBar rangeSeekBar;
    public MyResultReceiver resultReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.mylayout_audio_cutter;
    }

    @Override
    public void setupToolbar(ToolbarHolder toolbarHolder) {
        toolbarHolder.setTitle(getString(R.string.screens_title_audio_cutter));
    }

    @Override
    public void initViews() {
        audioNameView = findViewById(R.id.tvAudioName);
        rangeView = findViewById(R.id.tvRange);
        statusView = findViewById(R.id.tvStatus);
        rangeSeekBar = findViewById(R.id.rangeSeekBar);
        findViewById(R.id.buttonPickAudio).setOnClickListener(this);
        findViewById(R.id.buttonCutAudio).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The service's results arrive on the main thread.
        resultReceiver = new MyResultReceiver(new Handler());
        resultReceiver.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view is the cut button, the only other view given this listener.
        if (v.getId() == R.id.buttonPickAudio) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.screens_button_pick_audio)), PICK_AUDIO);
        } else if (audioPath == null) {
            Toast.makeText(this, getString(R.string.screens_no_audio), Toast.LENGTH_SHORT).show();
        } else if (FFmpegVideoService.running) {
            Toast.makeText(this, getString(R.string.toast_have_run_background), Toast.LENGTH_SHORT).show();
        } else {
            cutAudio(rangeSeekBar.getSelectedMinValue().intValue(), rangeSeekBar.getSelectedMaxValue().intValue());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous file and range as they were.
        if (requestCode == PICK_AUDIO && resultCode == RESULT_OK && data != null) {
            audioPath = UriUtils.getPath(this, data.getData());
            audioNameView.setText(new File(audioPath).getName());
            // Rounded down to whole seconds. A length that can't be read gives 0 and a 0 to 0
            // range, whose cut has zero length.
            int seconds = readDurationMs(audioPath) / 1000;
            rangeSeekBar.setRangeValues(0, seconds);
            rangeSeekBar.setSelectedMinValue(0);
            rangeSeekBar.setSelectedMaxValue(seconds);
            showRange(rangeView, rangeSeekBar);
            // Only refreshes the label; the selected values are read again when the cut button is
            // pressed.
            rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object min, Object max) {
                    showRange(rangeView, rangeSeekBar);
                }
            });
        }
    }

    // The file's duration in ms, 0 when it can't be read. VideoCropToolActivity uses it too.
    public static int readDurationMs(String path) {
        // Sets the source, reads the duration key and parses it. Any exception gives 0, including
        // the NumberFormatException Integer.parseInt throws when the key is missing and null comes
        // back. release runs in finally after both outcomes, and its own errors are only logged.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The metadata is a decimal string in milliseconds: "183450" gives 183450, which
            // callers turn into 183 seconds.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Shows the bar's selection as "From mm:ss to mm:ss". VideoCropToolActivity uses it too.
    public static void showRange(TextView rangeView, RangeSeekBar rangeSeekBar) {
        // Seconds from the bar become milliseconds for formatDuration: a selection of 75 to 183
        // passes 75000 and 183000.
        rangeView.setText(rangeView.getContext().getString(R.string.screens_range,
                MediaUtils.formatDuration(rangeSeekBar.getSelectedMinValue().intValue() * 1000),
                MediaUtils.formatDuration(rangeSeekBar.getSelectedMaxValue().intValue() * 1000)));
    }

    /**
     * Same MP3 settings as MainFFmpegVideoActivity.extractAudio, limited to start..end seconds.
     */
    public final void cutAudio(int start, int end) {
        // Creates the output folder on first use. The current time in the name keeps earlier cuts
        // from being overwritten.
        MediaUtils.AUDIO_DIR.mkdirs();
        String outputPath = new File(MediaUtils.AUDIO_DIR, "Cut_audio_" + System.currentTimeMillis() + ".mp3").getAbsolutePath();
        // Here -ss and -t both come before -i, so they limit what is read from the input: start 30
        // and end 90 read 60 seconds from 0:30. -vn drops any video stream such as cover art; the
        // output is 44.1 kHz stereo MP3 at 256 kb/s.
        String[] command = {
                "-y",
                "-ss", "" + start,
                "-t", "" + (end - start),
                "-i", audioPath,
                "-vn",
                "-ar", "44100",
                "-ac", "2",
                "-b:a", "256k",
                "-f", "mp3",
                outputPath
        };
        // The receiver is Parcelable, so it travels in the Intent and gives the service a way to
        // answer this screen. The service reads the other extras by these exact keys.
        Intent intent = new Intent(this, FFmpegVideoService.class);
        intent.putExtra("result", resultReceiver);
        intent.putExtra("file", outputPath);
        intent.putExtra("command", command);
        intent.putExtra("KEY_METHOD", 3);
        startService(intent);
    }

    // Shows the service's status text ("Start Working...", progress lines, "DONE!").
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Each update replaces the previous text, so the label shows the latest status; resultCode
        // plays no part.
        statusView.setText(resultData.getString("compValue"));
    }
}
