/*
 * Lets a component expose its MySwipeRefreshLayout through one getter.
 */
package com.seldeno.mayi.design.base;

import android.support.v4.widget.MySwipeRefreshLayout;

public interface SwipeRefreshViewControl {
    public MySwipeRefreshLayout getSwipeRefreshView();
}
