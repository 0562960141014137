/*
 * The Context constructor turns the dimension resource into whole pixels once and passes the
 * result to the int constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvator.strimvideo.mergervidep.R;

/**
 * The same space on every side of each item: R.dimen.spacing, or a given number of pixels.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(Context context) {
        this(context.getResources().getDimensionPixelSize(R.dimen.spacing));
    }

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Insets add up between neighbours: with 8 px each, two adjacent items sit 16 px apart,
        // while the list edge gets 8 px.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
