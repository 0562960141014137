package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The album list's item animator: items appear at once, without an animation.
 */
public class RecyclerItemAnimator extends RecyclerView.ItemAnimator {
}
