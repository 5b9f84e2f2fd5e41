/*
 * Turns a list row into a swipe-to-reveal item. onLayout pins the menu to the right edge, behind
 * the surface, and touch handling drags the surface left by changing its translationX.
 * onInterceptTouchEvent records the down point and takes over the gesture once checkDrag sees a
 * horizontal move. From then on, onTouchEvent follows the finger, clamped between minus the menu
 * width and zero, and on release snaps open or closed at the halfway point. Both handlers share
 * the gesture fields, which reset on every down. Rows with fewer than two children pass touches
 * through.
 */
package com.seldeno.mayi.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Swipe-to-reveal row. The first child is the menu, laid out at the right edge; the second child
 * is the surface, which a left swipe slides aside to show the menu. A tap on the closed row
 * clicks the list item; a tap on the open row closes it.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Distance in pixels that a move must exceed before it counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * Down position and the surface's translation when the gesture began; the drag offset is added
     * to mStartTranslation, so dragging an open row continues from its open position.
     */
    private float mDownX, mDownY, mStartTranslation;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View menu() {
        // Menu and surface exist only as a pair; with fewer than two children both are null and
        // swiping is off.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View surface() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        if (menu != null) {
            int w = right - left;
            // Replaces FrameLayout's horizontal placement and keeps its top and bottom. For a
            // 400px-wide row and a 120px menu, the menu spans 280..400.
            menu.layout(w - menu.getMeasuredWidth(), menu.getTop(), w, menu.getBottom());
        }
    }

    public void close() {
        View surface = surface();
        if (surface != null) {
            surface.animate().translationX(0).setDuration(150).start();
        }
    }

    private void open() {
        View surface = surface();
        if (surface != null) {
            // Opening slides the surface left by the full menu width.
            surface.animate().translationX(-menu().getWidth()).setDuration(150).start();
        }
    }

    private boolean isOpen() {
        View surface = surface();
        // Any offset other than zero counts as open, including a surface released halfway through
        // its animation.
        return surface != null && surface.getTranslationX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (surface() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point without intercepting, so child views still receive the
                // tap.
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    // A gesture begun at -120 with the finger 50px to the right gives -70; the
                    // clamp keeps the surface within [-menu width, 0].
                    float t = mStartTranslation + ev.getX() - mDownX;
                    surface.setTranslationX(Math.max(-menu().getWidth(), Math.min(0, t)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Snaps to the nearer state: with a 120px menu, a release at -70 opens the row
                    // and a release at -50 closes it.
                    if (-surface.getTranslationX() > menu().getWidth() / 2f) open();
                    else close();
                } else if (isOpen()) {
                    close();
                } else {
                    // This view consumes every touch, so a tap on a closed row is passed on as the
                    // list's item click.
                    clickItem();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    close();
                }
                mDragging = false;
                return true;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartTranslation = surface().getTranslationX();
        mDragging = false;
    }

    /** True once the gesture is a horizontal drag; the list then stops intercepting it. */
    private boolean checkDrag(MotionEvent ev) {
        if (!mDragging) {
            float dx = Math.abs(ev.getX() - mDownX);
            // The horizontal move must exceed both the slop and the vertical move; with dx 20 and
            // dy 25 the gesture is left as a scroll.
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops the list from taking the gesture over for scrolling once the
                    // horizontal drag has started.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return mDragging;
    }

    private void clickItem() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            // A row the list does not report a position for gets no click.
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }
}
