package com.seldeno.mayi.base;

import com.seldeno.mayi.base.adapter.BaseSwipeAdapter;
import com.seldeno.mayi.base.model.Entity;

/**
 * BaseListFragment whose rows have a swipe-to-reveal menu.
 */
public abstract class BaseSwipeListFragment<T extends Entity> extends BaseListFragment<T> {

    @Override
    protected abstract BaseSwipeAdapter<T> getListAdapter();
}
