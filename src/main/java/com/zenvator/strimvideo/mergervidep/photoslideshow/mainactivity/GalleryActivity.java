/*
 * Collects image files recursively into one flat list, then shows them as square cells through an
 * inline adapter that decodes each file at reduced size when its cell is drawn. With no EXTRA_TEXT
 * the walk starts at FRAMES_DIR, so the pictures of every frame folder appear together.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.videoeffects.basecontruction.BaseActivity;
import com.zenvator.strimvideo.mergervidep.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MediaUtils;
import unnamed.ToolbarHolder;

/**
 * A grid of the pictures in the folder handed in as EXTRA_TEXT (a folder of extracted frames),
 * else of every frame folder under MediaUtils.FRAMES_DIR.
 */
public class GalleryActivity extends BaseActivity {

    public GridView gridView;
    /**
     * Filled once by addImages before the adapter is created, and the adapter shows this list
     * directly.
     */
    public List<File> images = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.mylayout_gallery;
    }

    @Override
    public void setupToolbar(ToolbarHolder toolbarHolder) {
        toolbarHolder.setTitle(getString(R.string.screens_title_gallery));
    }

    @Override
    public void initViews() {
        gridView = findViewById(R.id.gridView);
        gridView.setEmptyView(findViewById(R.id.tvEmpty));
    }

    @Override
    public void loadData() {
        String folder = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        addImages(folder != null ? new File(folder) : MediaUtils.FRAMES_DIR);
        // The cell side is a third of the screen width in pixels: a 1080 px wide screen gives 360
        // px cells.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        gridView.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one. This adapter only ever returns
                // ImageViews, so the cast holds.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A quarter of each side is enough for a thumbnail.
                options.inSampleSize = 4;
                // Decodes on the UI thread each time a cell is bound. try-with-resources closes
                // the stream even when decoding fails. decodeStream returns null for a file it
                // can't decode, which clears the cell rather than leaving a recycled picture.
                try (FileInputStream stream = new FileInputStream(getItem(position))) {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(stream, null, options));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return imageView;
            }
        });
    }

    // The pictures of this folder and of the folders inside it, by name.
    public final void addImages(File folder) {
        // listFiles gives null for a path that isn't a readable folder, for example an EXTRA_TEXT
        // that names a file. In that case nothing is added.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Sorting is done per folder, and subfolders are walked as they are met. A subfolder's
        // pictures therefore sit where that folder sorts among its siblings.
        Arrays.sort(files);
        for (File file : files) {
            // Lowercased so ".JPG" and ".PNG" match too; other types, such as .jpeg, are skipped.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }
}
