/*
 * Keeps one MediaPlayer for the screen's whole life and a playing field naming the file it holds.
 * play uses that field to toggle; completion and onPause clear it, and onDestroy releases the
 * player. songs and the adapter's names are parallel lists filled in sorted order, so a row's
 * position indexes both.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.media.MediaPlayer;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.videoeffects.basecontruction.BaseActivity;
import com.zenvator.strimvideo.mergervidep.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MediaUtils;
import unnamed.ToolbarHolder;

/**
 * Lists the MP3s in MediaUtils.AUDIO_DIR. A tap plays that file; a tap on the one playing stops
 * it.
 */
public class GalleryMp3Activity extends BaseActivity {

    public ListView listView;
    public List<File> songs = new ArrayList<>();
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Null when nothing plays; play compares the tapped file with it to choose between stopping
     * and starting.
     */
    public File playing;

    @Override
    public int getLayoutId() {
        return R.layout.mylayout_gallery_mp3;
    }

    @Override
    public void setupToolbar(ToolbarHolder toolbarHolder) {
        toolbarHolder.setTitle(getString(R.string.screens_title_mp3));
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.tvEmpty));
        listView.setOnItemClickListener((parent, view, position, id) -> play(songs.get(position)));
        // Clearing on completion means a tap on a song that just ended plays it again instead of
        // counting as a stop.
        mediaPlayer.setOnCompletionListener(mp -> playing = null);
    }

    @Override
    public void loadData() {
        List<String> names = new ArrayList<>();
        File[] files = MediaUtils.AUDIO_DIR.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().toLowerCase().endsWith(".mp3")) {
                    songs.add(file);
                    names.add(file.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public final void play(File song) {
        // Reset comes first in both branches. It stops the current file, so a tap on another song
        // switches to it and a tap on the same song only stops.
        mediaPlayer.reset();
        if (song.equals(playing)) {
            playing = null;
            return;
        }
        playing = song;
        try {
            mediaPlayer.setDataSource(song.getAbsolutePath());
            // prepare is synchronous: it loads the file on the calling thread before start is
            // called.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            playing = null;
            Toast.makeText(this, getString(R.string.toast_error) + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and forgets the song, so returning starts from
        // silence.
        mediaPlayer.reset();
        playing = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
