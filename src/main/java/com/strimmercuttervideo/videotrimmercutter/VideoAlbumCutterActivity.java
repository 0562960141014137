/*
 * Reuses the resize screen's album and changes only what a tap does. It passes its own "value"
 * extra on unchanged, so whoever opened this screen decides which operation
 * MainFFmpegVideoActivity performs, and then it closes itself.
 */
package com.strimmercuttervideo.videotrimmercutter;

import android.content.Intent;

import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.MainFFmpegVideoActivity;
import com.zenvator.strimvideo.mergervidep.resizevideos.VideoAlbumResizeVideoActivity;

import unnamed.VideoItem;

/**
 * The video album; picking one opens MainFFmpegVideoActivity with the "value" this screen was
 * started with (for example "cropVideo") and the picked file as "videoPath".
 */
public class VideoAlbumCutterActivity extends VideoAlbumResizeVideoActivity {

    @Override
    public void onItemClick(int position, VideoItem videoItem) {
        Intent intent = new Intent(this, MainFFmpegVideoActivity.class);
        intent.putExtra("value", getIntent().getStringExtra("value"));
        intent.putExtra("videoPath", videoItem.getPath());
        startActivity(intent);
        // Finishing takes the album off the back stack, so Back from the editor returns past it.
        finish();
    }
}
