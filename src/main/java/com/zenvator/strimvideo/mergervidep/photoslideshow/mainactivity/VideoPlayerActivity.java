/*
 * Plays one video file, whose path arrives in the EXTRA_TEXT extra, with a custom video view, a
 * seek bar, time labels, share buttons and a banner ad. onCreate binds the views, loads the video,
 * registers listeners and then sets up ads, in that order. While the video plays, a Handler
 * re-posts ProgressUpdater every 100 ms to move the seek bar and time labels, until a pause, a
 * seek drag or completion removes it. The seek bar's maximum is the duration in ms, so its
 * progress is a position in ms. The play/pause callbacks fade the central button out or in. Back
 * navigation reopens VideoAlbumActivity with EXTRA_FROM_VIDEO.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
import com.mylibscustom.view.MyVideoView;

import java.io.File;

import unnamed.ActivityLauncher;
import unnamed.FontUtils;
import unnamed.MediaUtils;
import unnamed.ShareHelper;

public class VideoPlayerActivity extends AppCompatActivity implements MyVideoView.OnPlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public ActivityLauncher adManager;

    /**
     * Set by CompletionListener and cleared when playback is started from onClick; while true,
     * ProgressUpdater neither updates the views nor re-posts itself.
     */
    public boolean completed;

    public ImageView playPauseButton;

    /**
     * Grows by 100 on each ProgressUpdater tick, so it counts ticks in ms steps rather than
     * reading the player position.
     */
    public Long elapsedMs = Long.valueOf(0);

    public Handler handler = new Handler();

    public Toolbar toolbar;

    public MyVideoView videoView;

    public File videoFile;
    public String videoPath;

    public SeekBar seekBar;

    /**
     * Playback position in ms, taken from the view on each tick and written to the seek bar.
     */
    public int progress;

    public TextView durationView;
    public TextView currentTimeView;

    /**
     * A single instance, so removeCallbacks with this field cancels every pending tick.
     */
    public Runnable progressUpdater = new ProgressUpdater();

    @Override
    public void onBackPressed() {
        // After super.onBackPressed, the album is brought back with CLEAR_TOP and
        // EXTRA_FROM_VIDEO, so a later back press from the album leads to HomeActivity.
        super.onBackPressed();
        try {
            Intent intent = new Intent(this, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXTRA_FROM_VIDEO", true);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mylayout_video_play);
        // bindViews must run first, since setupVideo and bindListeners use the fields it fills.
        bindViews();
        setupVideo();
        bindListeners();
        setupAds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.videoView.stopPlayback();
        // Removing the pending tick stops ProgressUpdater from touching views after destruction.
        this.handler.removeCallbacks(this.progressUpdater);
        this.adManager.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.adManager.pause();
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adManager.resume();
    }

    @Override
    public void onVideoPause() {
        try {
            if (!(this.handler == null || this.progressUpdater == null)) {
                this.handler.removeCallbacks(this.progressUpdater);
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            // setFillAfter keeps the final alpha after the animation, so the button stays fully
            // shown here and fully faded in onVideoPlay.
            alphaAnimation.setFillAfter(true);
            this.playPauseButton.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new FadeInListener());
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVideoPlay() {
        try {
            scheduleProgressUpdate();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            this.playPauseButton.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new FadeOutListener());
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    public final void bindListeners() {
        this.videoView.setOnPlayPauseListner(this);
        this.videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        this.videoView.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.videoView.setOnCompletionListener(new CompletionListener());
    }

    public final void bindViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.videoView = findViewById(R.id.videoView);
        this.currentTimeView = findViewById(R.id.tvDuration1);
        this.durationView = findViewById(R.id.tvDuration);
        this.playPauseButton = findViewById(R.id.ivPlayPause);
        this.seekBar = findViewById(R.id.sbVideo);
    }

    /**
     * The path comes from the EXTRA_TEXT extra; videoFile is kept for the share intent and
     * videoPath for the share helpers.
     */
    public final void setupVideo() {
        setSupportActionBar(this.toolbar);
        this.videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        this.videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView textView = this.toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.my_slideshow));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontUtils.applyFont(this, FontUtils.defaultFont, textView);
    }

    public final void setupAds() {
        try {
            LinearLayout linearLayout = findViewById(R.id.rootAdsView);
            this.adManager = new ActivityLauncher(this);
            this.adManager.showBanner(linearLayout);
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removing before posting keeps at most one tick pending, so repeated play events do not stack
     * updaters.
     */
    public void scheduleProgressUpdate() {
        try {
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    /**
     * Takes percent of a duration given in ms. The duration is cut to whole seconds first,
     * and the result to whole seconds. Example: 50 and 125400 give 125 s, then 62.5 → 62, then
     * 62000.
     */
    public int percentToMs(int percent, int durationMs) {
        return (int) ((percent / 100.0d) * (durationMs / 1000)) * 1000;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Ticks stop while the user drags, so ProgressUpdater does not move the thumb under the
        // finger.
        this.handler.removeCallbacks(this.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            this.handler.removeCallbacks(this.progressUpdater);
            this.progress = percentToMs(seekBar.getProgress(), this.videoView.getDuration());
            // The seek bar's max was set to the duration in onPrepared, so its progress is already
            // a position in ms.
            this.videoView.seekTo(seekBar.getProgress());
            // Ticks restart only when the view is still playing; if paused, the next play event
            // restarts them.
            if (this.videoView.isPlaying()) {
                scheduleProgressUpdate();
            }
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFacebook:
                ShareHelper.shareToFacebook(this, "Facebook", this.videoPath);
                break;
            case R.id.imgInstagram:
                ShareHelper.shareToInstagram(this, "Instagram", this.videoPath);
                break;
            case R.id.imgShare:
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/mp4");
                    // The file is shared as a file Uri with type video/mp4 through the system
                    // chooser; errors show a toast.
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(this.videoFile));
                    startActivity(Intent.createChooser(intent, "Share Video"));
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplication(), "Error:" + e, Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.imgWhatsApp:
                ShareHelper.shareToWhatsApp(this, "Whatsapp", this.videoPath);
                break;
            case R.id.ivPlayPause:
            case R.id.list_item_video_clicker:
            case R.id.videoView:
                // A tap on the button, the overlay or the video toggles playback; starting clears
                // completed so ticks can run again after the end.
                if (!this.videoView.isPlaying()) {
                    this.videoView.start();
                    this.completed = false;
                    return;
                }
                this.videoView.pause();
                break;
        }
    }

    public class CompletionListener implements MediaPlayer.OnCompletionListener {

        public class ShowOnStartListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                VideoPlayerActivity.this.playPauseButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            VideoPlayerActivity.this.completed = true;
            VideoPlayerActivity.this.handler.removeCallbacks(VideoPlayerActivity.this.progressUpdater);
            VideoPlayerActivity.this.currentTimeView.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            VideoPlayerActivity.this.durationView.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            if (!(VideoPlayerActivity.this.handler == null || VideoPlayerActivity.this.progressUpdater == null)) {
                VideoPlayerActivity.this.handler.removeCallbacks(VideoPlayerActivity.this.progressUpdater);
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            VideoPlayerActivity.this.playPauseButton.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new ShowOnStartListener());
        }
    }

    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                // Moves to 100 ms so a frame is shown before play; the seek bar max becomes the
                // duration in ms, which keeps progress and seek values on one scale.
                mediaPlayer.seekTo(100);
                VideoPlayerActivity.this.seekBar.setMax(mediaPlayer.getDuration());
                VideoPlayerActivity.this.currentTimeView.setText(MediaUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                VideoPlayerActivity.this.durationView.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            // Each tick reads the current position for the label and the seek bar, then re-posts
            // itself 100 ms later; once completed is true, the chain stops.
            if (!VideoPlayerActivity.this.completed) {
                VideoPlayerActivity.this.progress = VideoPlayerActivity.this.videoView.getCurrentPosition();
                VideoPlayerActivity.this.elapsedMs = Long.valueOf(VideoPlayerActivity.this.elapsedMs.longValue() + 100);
                VideoPlayerActivity.this.currentTimeView.setText(MediaUtils.formatDuration(VideoPlayerActivity.this.videoView.getCurrentPosition()));
                VideoPlayerActivity.this.durationView.setText(MediaUtils.formatDuration(VideoPlayerActivity.this.videoView.getDuration()));
                VideoPlayerActivity.this.seekBar.setProgress(VideoPlayerActivity.this.progress);
                VideoPlayerActivity.this.handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Used by onVideoPlay: the button is visible while it fades and becomes INVISIBLE at the end,
     * so it no longer shows over the video.
     */
    public class FadeOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            VideoPlayerActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            VideoPlayerActivity.this.playPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by onVideoPause: it makes the button VISIBLE as the fade-in starts, undoing the
     * INVISIBLE set by FadeOutListener.
     */
    public class FadeInListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            VideoPlayerActivity.this.playPauseButton.setVisibility(View.VISIBLE);
        }
    }
}
