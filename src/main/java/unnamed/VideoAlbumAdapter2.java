/*
 * Shows VideoData entries in item_video_row cells, with name and size, and opens the player screen
 * for the one tapped. The list is held, not copied, and nothing here tells the view when it
 * changes, so the owner must call the notify methods after changing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.VideoPlayerActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mydataapplitcation.VideoData;

import java.util.ArrayList;

/**
 * Rows of created videos, each with its name and size. A tap plays the video in
 * VideoPlayerActivity, which reads the path from EXTRA_TEXT.
 */
public class VideoAlbumAdapter2 extends RecyclerView.Adapter<VideoAlbumAdapter2.Holder> {
    public Activity activity;
    public ArrayList<VideoData> videos;

    public VideoAlbumAdapter2(Activity activity, ArrayList<VideoData> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoData video = videos.get(position);
        holder.name.setText(video.getVideoName());
        holder.size.setText(video.getVideoSize());
        // Each bind sets a new handler that holds this row's video, so a recycled row opens the
        // video it shows now.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            // The full path is passed as EXTRA_TEXT, the key the player screen reads.
            intent.putExtra(Intent.EXTRA_TEXT, video.getVideoFullPath());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView size;

        public Holder(View itemView) {
            super(itemView);
            // Both views are found once per holder, not again on every bind.
            name = itemView.findViewById(R.id.itemVideoName);
            size = itemView.findViewById(R.id.itemVideoSize);
        }
    }
}
