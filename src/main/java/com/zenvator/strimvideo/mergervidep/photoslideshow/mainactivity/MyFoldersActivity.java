/*
 * Shows a second grid of entries whose clicks open folder and gallery screens. The list is filled
 * after the first layout pass, and each click dispatches on the entry's id rather than its
 * position.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvator.strimvideo.mergervidep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuAdapter;
import unnamed.MenuItem2;

public class MyFoldersActivity extends AppCompatActivity {

    public List<MenuItem2> menuItems;
    public LinearLayout mainLayout;
    public GridView gridView;
    public int itemHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylayout_folder_store);
        // Starts empty so the click listener always has a list; loadMenuItems replaces it once the
        // layout has a size.
        menuItems = new ArrayList<>();
        initViews();
        doNothing();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final void doNothing() {
    }


    public final void initViews() {
        mainLayout = findViewById(R.id.main);
        gridView = findViewById(R.id.gridView);
        setupMenuAfterLayout();
        setupItemClick();
    }



    public final void setupItemClick() {
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Id 1 opens the video album, 4 the MP3 gallery, 5 photo extraction and 6 the gallery;
            // any other id does nothing.
            int itemId = menuItems.get(position).id;
            if (itemId !=  1) {
                if (itemId != 4) {
                    if (itemId != 5) {
                        if (itemId != 6) {
                        } else {
                            openGallery();
                        }
                    } else {
                        openExtractPhotos();
                    }
                } else {
                    openMp3Gallery();
                }
            } else {
                openVideoAlbum();
            }
        });
    }

    public final void setupMenuAfterLayout() {
        mainLayout.post(() -> {
            // Posted so the height is measured before it is read; a 1200-pixel layout gives
            // itemHeight 300.
            this.itemHeight = mainLayout.getHeight() / 4;
            loadMenuItems();
        });
    }


    public void loadMenuItems() {
        menuItems = new ArrayList<>();
        // Two entries, ids 1 and 4, both with the same folder icon; the adapter is set only after
        // the list is built.
        menuItems.add(new MenuItem2(1, R.drawable.folder_store, getString(R.string.title_folder_video_created)));
        menuItems.add(new MenuItem2(4, R.drawable.folder_store, getString(R.string.title_mp3_cutter)));
        MenuAdapter adapter = new MenuAdapter(this, menuItems);
        gridView.setAdapter(adapter);
    }



    public final void openVideoAlbum() {
        Intent intent = new Intent(this, VideoAlbumActivity.class);
        startActivity(intent);
    }

    public final void openMp3Gallery() {
        Intent intent = new Intent(this, GalleryMp3Activity.class);
        startActivity(intent);
    }

    public final void openExtractPhotos() {
        Intent intent = new Intent(this, FolderExtractPhotosActivity.class);
        // Passes "value" set to "photo" to the extraction screen.
        intent.putExtra("value","photo");
        startActivity(intent);

    }

    public final void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }

}
