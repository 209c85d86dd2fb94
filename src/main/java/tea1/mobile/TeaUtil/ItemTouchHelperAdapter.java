package tea1.mobile.TeaUtil;

/**
 * An adapter whose items can be dragged to a new place.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Moves the item at fromPosition to toPosition; true when it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
