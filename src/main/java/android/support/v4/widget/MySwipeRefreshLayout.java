/*
 * Wraps a listener of this class's own type in SwipeRefreshLayout's listener type, so a
 * pull-to-refresh calls it; passing null clears the listener.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout with its own listener type.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Each call makes a new wrapper, so the listener set last is the one that runs.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
