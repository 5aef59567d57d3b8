/*
 * Adds a right gap after every item, read from the map on each layout pass. A change to the map
 * applies from the next layout on, and the other sides stay as RecyclerView passes them.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * Gives each recent game item the right offset "right_decoration" of its map.
 */
public class RecentItemSpacing extends RecyclerView.ItemDecoration {
    private final Map<String, Integer> params;

    public RecentItemSpacing(Map<String, Integer> params) {
        this.params = params;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer right = params.get("right_decoration");
        // With no entry, the right offset stays at the zero RecyclerView starts from, and a null
        // Integer is never unboxed.
        if (right != null) {
            outRect.right = right;
        }
    }
}
