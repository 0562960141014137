/*
 * Previews the source the way the crop screen does. On the button it renders a copy through a
 * single FFmpeg filter, reusing the crop screen's temp-file naming and its run-and-return flow, so
 * the caller gets the new path as "result".
 */
package com.zenvator.strimvideo.mergervidep.margevideo;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.videoeffects.basecontruction.BaseActivity;
import com.zenvator.strimvideo.mergervidep.R;

import unnamed.ToolbarHolder;

/**
 * Makes a black and white copy of the video handed in as "videoPath" and returns it as "result".
 */
public class VideoEffectToolActivity extends BaseActivity implements View.OnClickListener {

    public String videoPath;
    public VideoView videoView;

    @Override
    public int getLayoutId() {
        return R.layout.mylayout_effect_tool;
    }

    @Override
    public void setupToolbar(ToolbarHolder toolbarHolder) {
        toolbarHolder.setTitle(getString(R.string.screens_title_effect));
    }

    @Override
    public void initViews() {
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        findViewById(R.id.buttonBlackWhite).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        videoPath = getIntent().getStringExtra("videoPath");
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview whenever the screen goes to the background.
        videoView.pause();
    }

    // hue=s=0 as in MainFFmpegVideoActivity.convertToGrayscale.
    @Override
    public void onClick(View v) {
        String outputPath = VideoCropToolActivity.newTempFile("effect_video").getAbsolutePath();
        // In the hue filter, s is saturation. A value of 0 drops all colour while keeping
        // brightness, and -y overwrites any file already at the output path.
        String[] command = {"-y", "-i", videoPath, "-vf", "hue=s=0", outputPath};
        // Pausing first keeps the preview from playing under the progress dialog.
        videoView.pause();
        VideoCropToolActivity.runAndReturn(this, command, outputPath);
    }
}
