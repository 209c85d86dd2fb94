package tea1.mobile.TeaUtil;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list layout that survives a list changed by a push between a change and its notify:
 * an IndexOutOfBoundsException during layout is dropped, as WatchListFragment's grid manager
 * does.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Dropping the exception skips only this layout pass; the list is laid out again on the
        // next change notification.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
