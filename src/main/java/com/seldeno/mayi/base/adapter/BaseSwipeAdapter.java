package com.seldeno.mayi.base.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for rows with a swipe-to-reveal menu: generateView builds a new row, fillValues binds
 * it. mContext is taken from the list when a row is built.
 */
public abstract class BaseSwipeAdapter<T> extends ListBaseAdapter<T> {

    /** Id of the row's SwipeLayout. */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        fillValues(position, view);
        return view;
    }
}
