/*
 * Maps Home's numeric "action" extra to the operation name MainFFmpegVideoActivity expects and
 * passes on the tapped file. The album then finishes, so Back from the editor skips it.
 */
package com.videoeffects.main;

import android.content.Intent;

import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.MainFFmpegVideoActivity;
import com.zenvator.strimvideo.mergervidep.resizevideos.VideoAlbumResizeVideoActivity;

import unnamed.VideoItem;

/**
 * The video album for Home's "action" codes: "3" rotate, "4" mute, "5" black and white, "7" MP4
 * to MP3. Picking a video opens MainFFmpegVideoActivity with that operation's "value" and the
 * file as "videoPath".
 */
public class VideoAlbumSelectActivity extends VideoAlbumResizeVideoActivity {

    @Override
    public void onItemClick(int position, VideoItem videoItem) {
        String value = "";
        // A missing extra becomes the string "null" through String.valueOf and matches no case, as
        // does any other code such as "6". The value then stays "" and the editor is still opened
        // with it.
        switch (String.valueOf(getIntent().getStringExtra("action"))) {
            case "3": value = "rotationVideo"; break;
            case "4": value = "muteVideo"; break;
            case "5": value = "blackwhiteVideo"; break;
            case "7": value = "mp4tomp3"; break;
        }
        Intent intent = new Intent(this, MainFFmpegVideoActivity.class);
        intent.putExtra("value", value);
        intent.putExtra("videoPath", videoItem.getPath());
        startActivity(intent);
        finish();
    }
}
