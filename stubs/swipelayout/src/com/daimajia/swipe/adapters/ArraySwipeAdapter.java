// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), written for this app from its callers.
package com.daimajia.swipe.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** An ArrayAdapter whose rows hold a SwipeLayout; subclasses name that layout's id per row. */
public abstract class ArraySwipeAdapter<T> extends ArrayAdapter<T> {

    /**
     * Unlike the library's class, no swipe item manager is created, so open or closed row state is
     * never tracked.
     */
    public ArraySwipeAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public abstract int getSwipeLayoutResourceId(int position);
}
