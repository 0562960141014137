/*
 * Acts as a picker for startActivityForResult: a tap returns the file's path with RESULT_OK and
 * closes. Leaving with Back returns the platform's default RESULT_CANCELED with no path.
 */
package com.zenvator.strimvideo.mergervidep.margevideo;

import android.content.Intent;

import com.zenvator.strimvideo.mergervidep.resizevideos.VideoAlbumResizeVideoActivity;

import unnamed.VideoItem;

/**
 * The video album for a merge slot: the picked file goes back to the caller as "result".
 */
public class AlbumSelectVideoMargeActivity extends VideoAlbumResizeVideoActivity {

    @Override
    public void onItemClick(int position, VideoItem videoItem) {
        Intent intent = new Intent();
        intent.putExtra("result", videoItem.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
