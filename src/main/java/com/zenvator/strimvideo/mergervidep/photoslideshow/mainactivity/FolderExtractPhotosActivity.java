/*
 * Lists only the subfolders of FRAMES_DIR, sorted, and keeps two parallel lists: names for the
 * adapter and File objects for the click handler. Because both are filled in the same order, a
 * row's position indexes both.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.videoeffects.basecontruction.BaseActivity;
import com.zenvator.strimvideo.mergervidep.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MediaUtils;
import unnamed.ToolbarHolder;

/**
 * Lists the folders of extracted frames under MediaUtils.FRAMES_DIR; a tap shows that folder's
 * pictures in GalleryActivity.
 */
public class FolderExtractPhotosActivity extends BaseActivity {

    public ListView listView;
    /**
     * Filled in the adapter's order, so row i opens folders.get(i).
     */
    public List<File> folders = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.mylayout_folder_photos;
    }

    @Override
    public void setupToolbar(ToolbarHolder toolbarHolder) {
        toolbarHolder.setTitle(getString(R.string.screens_title_folders));
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.tvEmpty));
        // Registered before loadData fills folders. That works because a tap needs a row, and rows
        // exist only after loadData has set the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, folders.get(position).getAbsolutePath());
            startActivity(intent);
        });
    }

    @Override
    public void loadData() {
        List<String> names = new ArrayList<>();
        File[] files = MediaUtils.FRAMES_DIR.listFiles();
        // listFiles returns null when the folder is missing or unreadable. The list then stays
        // empty and the tvEmpty view shows instead.
        if (files != null) {
            // File sorts by path; all entries share one parent here, so the order is by name.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                    names.add(file.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
