// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), written for this app from its callers.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides sideways to uncover a bottom view: the one given to
 * addDrag, otherwise the first child. DragEdge.Left means the surface is dragged to the left, so
 * the bottom view sits at the right edge; in a right-to-left layout both are mirrored. These are
 * the moves the app's SwipeDeniers let through (English: leftwards, otherwise rightwards). The
 * bottom view keeps its measured width and is hidden while the row is closed. A drag released
 * past half the bottom view's width opens the row, otherwise it closes; open(...) opens it from
 * code. Every denier is asked on each move until the drag starts; any true refuses the swipe.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Only Left exists here. The real DragEdge also has Right, Top and Bottom.
     */
    public enum DragEdge {
        Left
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface SwipeDenier {
        boolean shouldDenySwipe(MotionEvent ev);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<SwipeDenier> swipeDeniers = new ArrayList<>();
    private DragEdge dragEdge = DragEdge.Left;
    private View bottomView;
    private int offset;
    private boolean open;
    private boolean reportedOpen;
    private ValueAnimator animator;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private int startOffset;
    private boolean dragging;
    private boolean denied;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrag(DragEdge dragEdge, View child) {
        this.dragEdge = dragEdge;
        this.bottomView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void addSwipeDenier(SwipeDenier denier) {
        swipeDeniers.add(denier);
    }

    /** Uncovers the bottom view, at once or (smooth) over a short animation. */
    public void open(boolean smooth) {
        if (open && offset == bottomWidth() && animator == null) return;
        open = true;
        if (!reportedOpen) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onStartOpen(this);
        }
        moveTo(bottomWidth(), smooth);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        if (bottomView != null) return bottomView;
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private int bottomWidth() {
        View b = bottom();
        return b == null ? 0 : b.getMeasuredWidth();
    }

    /** Whether the bottom view sits at the right edge (the surface moves left to open). */
    private boolean bottomAtRight() {
        boolean ltr = getLayoutDirection() != LAYOUT_DIRECTION_RTL;
        return dragEdge == DragEdge.Left ? ltr : !ltr;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View b = bottom();
        if (b != null && b != surface()) {
            int w = b.getMeasuredWidth();
            int width = right - left;
            if (bottomAtRight()) b.layout(width - w, b.getTop(), width, b.getBottom());
            else b.layout(0, b.getTop(), w, b.getBottom());
        }
        if (animator == null) offset = open ? bottomWidth() : 0;
        apply();
    }

    private void apply() {
        View s = surface();
        View b = bottom();
        if (s == null || b == null || s == b) return;
        s.setTranslationX(bottomAtRight() ? -offset : offset);
        b.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private void setOffset(int value) {
        offset = Math.max(0, Math.min(bottomWidth(), value));
        apply();
        View s = surface();
        if (s != null) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onUpdate(this, (int) (s.getLeft() + s.getTranslationX()), s.getTop());
            }
        }
    }

    private void moveTo(final int target, boolean smooth) {
        if (animator != null) animator.cancel();
        animator = null;
        if (!smooth || offset == target) {
            setOffset(target);
            settled();
            return;
        }
        final ValueAnimator a = ValueAnimator.ofInt(offset, target);
        a.setDuration(200);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                    setOffset(target);
                    settled();
                }
            }
        });
        animator = a;
        a.start();
    }

    private void settled() {
        if (open && !reportedOpen) {
            reportedOpen = true;
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onOpen(this);
        } else if (!open && reportedOpen) {
            reportedOpen = false;
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onClose(this);
        }
    }

    private boolean isDenied(MotionEvent ev) {
        for (SwipeDenier denier : swipeDeniers) {
            if (denier.shouldDenySwipe(ev)) return true;
        }
        return false;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
        denied = false;
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    /** Starts a drag once the finger has moved sideways past the touch slop and no denier objects. */
    private boolean tryStartDrag(MotionEvent ev) {
        if (dragging || denied || bottom() == null || bottom() == surface()) return dragging;
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) return false;
        if (isDenied(ev)) {
            denied = true;
            return false;
        }
        dragging = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setPressed(false);
        cancelLongPress();
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            if (startOffset == 0) l.onStartOpen(this);
            else l.onStartClose(this);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) velocityTracker.addMovement(ev);
                return tryStartDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean wasDragging = dragging;
        if (action == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (velocityTracker != null) velocityTracker.addMovement(ev);
            if (tryStartDrag(ev)) {
                float dx = ev.getX() - downX;
                setOffset(startOffset + (int) (bottomAtRight() ? -dx : dx));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) release(ev);
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        // Clicks on the row itself still work while no drag is going on.
        if (!wasDragging && !dragging) super.onTouchEvent(ev);
        return true;
    }

    /** A drag ended: past half the bottom view's width the row opens, otherwise it closes. */
    private void release(MotionEvent ev) {
        dragging = false;
        float xvel = 0f;
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
            velocityTracker.computeCurrentVelocity(1000);
            xvel = velocityTracker.getXVelocity();
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onHandRelease(this, xvel, 0f);
        // Only the position decides here. The real SwipeLayout also opens or closes a row on a
        // fast enough fling, whatever its position.
        open = offset > bottomWidth() / 2;
        moveTo(open ? bottomWidth() : 0, true);
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
    }
}
