/*
 * Item decoration that gives each RecyclerView item an equal margin on all four sides, read once
 * from a dimension resource as pixels.
 */
package tea1.mobile.TeaUtil;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space, a dimension resource, on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each neighbour adds its own offset, so the gap between two items is twice the value.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
