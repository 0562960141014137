// Stand-in for recyclerview's GridLayoutManager: tells the RecyclerView stand-in how many columns to use.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // A span count below 1 is accepted here; recyclerview throws.
        this.spanCount = spanCount;
    }
}
