/*
 * Wraps the platform video view so that one optional listener hears about every start and pause
 * made through this view's own start and pause methods. Each callback fires right after the
 * superclass call, and a null listener means no callbacks.
 */
package com.mylibscustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener each time playback is started or paused through it.
 */
public class MyVideoView extends VideoView {

    public OnPlayPauseListener playPauseListener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        // The check runs after super.start(), so playback is already requested when the listener
        // runs; with no listener set this is a plain start.
        if (playPauseListener != null) {
            playPauseListener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onVideoPause();
        }
    }

    public interface OnPlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }
}
