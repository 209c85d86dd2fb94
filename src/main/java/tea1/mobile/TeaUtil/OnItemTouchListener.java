package tea1.mobile.TeaUtil;

import tea1.mobile.Result.WatchListResult;

/**
 * Told when the user lifts the finger from a watch-list box.
 */
public interface OnItemTouchListener {

    /**
     * Gets the watch-list entry of the box that was touched.
     */
    void onItemTouchUp(WatchListResult item);
}
