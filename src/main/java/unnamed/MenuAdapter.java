/*
 * Backs a grid of MenuItem2 tiles. For each tile it reuses the given view or inflates item_menu,
 * sizes the tile from the hosting screen, then fills in the icon and title. The item list is held,
 * not copied, so changes to it show only after the grid is told to refresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.HomeActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.MyFoldersActivity;

import java.util.List;

/**
 * Tiles of a menu grid: each shows its icon over its title. On Home and My folders a tile is the
 * screen's itemHeight tall (a quarter of the layout); elsewhere it wraps its content.
 */
public class MenuAdapter extends BaseAdapter {
    public Context context;
    public List<MenuItem2> items;

    public MenuAdapter(Context context, List<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the tile's own id, not its position, so click handlers that receive the id can
        // dispatch on it whatever the order.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        // Only the two named screens supply a height; any other context gives 0, and the tile then
        // keeps the size from its layout file.
        int height = context instanceof HomeActivity ? ((HomeActivity) context).itemHeight
                : context instanceof MyFoldersActivity ? ((MyFoldersActivity) context).itemHeight : 0;
        if (height > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        MenuItem2 item = items.get(position);
        ((ImageView) view.findViewById(R.id.itemMenuIcon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.itemMenuTitle)).setText(item.title);
        return view;
    }
}
