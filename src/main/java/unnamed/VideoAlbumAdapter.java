/*
 * Binds VideoItem entries to RecyclerView cells. onCreateViewHolder inflates item_video_album once
 * per cell, Holder keeps the name view, and onBindViewHolder sets the text and a fresh click
 * handler. setData swaps the list and redraws everything. The listener is optional, and taps made
 * without one do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvator.strimvideo.mergervidep.R;

import java.util.List;

/**
 * The cells of a video album grid, each showing the file name. A tap hands the video to the
 * listener.
 */
public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.Holder> {
    public Context context;
    public List<VideoItem> videos;
    public OnAlbumItemClickListener listener;

    public VideoAlbumAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setData(List<VideoItem> videos) {
        this.videos = videos;
        // Without this call the grid would keep showing the old list's items and count.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnAlbumItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem video = videos.get(position);
        holder.name.setText(video.getName());
        // The handler is replaced on every bind, so a recycled cell reports the video it shows
        // now.
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still receives the taps.
            if (listener != null) {
                listener.onItemClick(position, video);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.itemVideoName);
        }
    }

    public interface OnAlbumItemClickListener {
        void onItemClick(int position, VideoItem item);
    }
}
