/*
 * loadVideos wraps one full scan in a callable. scan walks the storage root recursively and
 * collects files ending in .mp4, whatever the letter case. The files are then sorted by
 * last-modified time and turned into VideoItem entries. The observer receives one list, or an
 * error, and then completion.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds the .mp4 files on shared storage, newest first. The scan runs on a background thread and
 * the list is delivered on the main thread.
 */
public class VideoLoader {
    public static final VideoLoader INSTANCE = new VideoLoader();

    public static VideoLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void loadVideos(ResultObserver<ArrayList<VideoItem>> observer) {
        Observable.fromCallable(() -> {
            List<File> files = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), files);
            // The reversed compare puts the newest file first; a file whose time cannot be read
            // has lastModified 0 and sinks to the end.
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            ArrayList<VideoItem> videos = new ArrayList<>();
            for (File file : files) {
                videos.add(new VideoItem(file.getAbsolutePath(), file.getName()));
            }
            return videos;
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(observer);
    }

    public void scan(File dir, List<File> files) {
        File[] children = dir.listFiles();
        // listFiles returns null for unreadable folders or on I/O errors; those folders are
        // skipped rather than failing the scan.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, files);
            } else if (child.getName().toLowerCase().endsWith(".mp4")) {
                files.add(child);
            }
        }
    }
}
