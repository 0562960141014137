/*
 * Shows the device's videos in a four-column grid and opens the resize screen for the video that
 * is tapped. VideoLoader delivers the list through an observer, and the adapter is refilled when
 * the list arrives.
 */
package com.zenvator.strimvideo.mergervidep.resizevideos;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvator.strimvideo.mergervidep.R;
import com.videoeffects.basecontruction.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpacingItemDecoration;
import unnamed.ToolbarHolder;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;
import unnamed.VideoAlbumAdapter;
import unnamed.VideoItem;
import unnamed.VideoLoader;

public class VideoAlbumResizeVideoActivity extends BaseActivity implements VideoAlbumAdapter.OnAlbumItemClickListener {

    public RecyclerView recyclerView;
    public VideoAlbumAdapter adapter;
    public List<VideoItem> videos = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list reference when the screen is destroyed.
        videos = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mylayout_video_album_2020;
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this));
        // The adapter starts with the empty list; onNext later replaces it through setData.
        adapter = new VideoAlbumAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {
        VideoLoader.getInstance(this).loadVideos(new ResultObserver<ArrayList<VideoItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base activity so it can dispose of it.
                VideoAlbumResizeVideoActivity.this.addDisposable(d);
            }

            @Override
            public void onNext(ArrayList<VideoItem> value) {
                videos = value;
                adapter.setData(videos);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed, so the grid stays empty.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }

        });

    }

    @Override
    public void setupToolbar(ToolbarHolder toolbarHolder) {
        toolbarHolder.setTitle("Album Video");
    }

    @Override
    public void onItemClick(int position, VideoItem videoItem) {
        Intent intent = new Intent(this, ResizeVideoAcitity.class);
        // The key must match the one readVideoPath reads in ResizeVideoAcitity.
        intent.putExtra("videoPath", videoItem.getPath());
        startActivity(intent);
        // Finishing removes the album from the back stack, so leaving the resize screen does not
        // return here.
        finish();

    }

}
