// Stand-in for sticky-headers-recyclerview (ca.barrenechea.widget.recyclerview.decoration), written for this app from its callers.
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Groups a RecyclerView's rows: rows in a row with the same header id share one header. */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
