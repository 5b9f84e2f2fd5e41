/*
 * Backs a RecyclerView with the raw list in _data and, depending on an integer state, one extra
 * footer row after the data. getItemCount adds the footer only for states that hasStateRow
 * accepts, and getItemViewType marks every position past the data as TYPE_STATE.
 * onCreateViewHolder and onBindViewHolder build and label that footer themselves and hand data
 * rows to the subclass hooks. Click and long-click handlers are attached to each data view when it
 * is created, so they survive recycling. setState only stores the value, so the adapter must be
 * notified for the footer to appear or vanish.
 */
package com.seldeno.mayi.design.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over an untyped list. After the items it may show one state row: states
 * 1 (more to load) and 7 (loading) show "加载中", 2 no more data, 5 a load error, 6 the empty text;
 * states 0 and 4 show no row. Tapping the row in state 5 or 6 calls the single-view listener.
 */
public abstract class RecycleBaseAdapter extends RecyclerView.Adapter<RecycleBaseAdapter.ViewHolder> {

    /**
     * View type of the footer row; it differs from the 0 that getItemViewType returns for data
     * rows.
     */
    private static final int TYPE_STATE = -1;

    /**
     * Raw list shared with subclasses and returned as-is by getData; addData appends to it rather
     * than replacing it.
     */
    protected List _data = new ArrayList();
    /**
     * Starts at 0, which adds no footer, so a fresh adapter shows only its data.
     */
    private int mState = 0;
    private String mEmptyText = "暂无数据";
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private OnSingleViewClickListener mSingleViewClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view);
    }

    public interface OnSingleViewClickListener {
        void onSingleViewClick(View view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public int viewType;

        public ViewHolder(int viewType, View view) {
            super(view);
            this.viewType = viewType;
        }
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setOnSingleViewClickListener(OnSingleViewClickListener listener) {
        mSingleViewClickListener = listener;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setEmptyText(String text) {
        mEmptyText = text;
    }

    public List getData() {
        return _data;
    }

    public Object getItem(int position) {
        // Returns null for any position outside the data, the footer included: with 3 items and a
        // footer, getItem(3) is null.
        return position >= 0 && position < _data.size() ? _data.get(position) : null;
    }

    public int getDataSize() {
        return _data.size();
    }

    @SuppressWarnings("unchecked")
    public void addData(List data) {
        // A null list adds nothing, but the adapter is still fully refreshed.
        if (data != null) {
            _data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        _data.clear();
        notifyDataSetChanged();
    }

    private boolean hasStateRow() {
        // Only states 1, 2, 5, 6 and 7 add the footer; every other value, 0, 3 and 4 among them,
        // adds none.
        return mState == 1 || mState == 2 || mState == 5 || mState == 6 || mState == 7;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items in state 2 give 11 positions, and in state 0 they give 10.
        return _data.size() + (hasStateRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data size is the footer; that position only exists while
        // hasStateRow is true.
        return position >= _data.size() ? TYPE_STATE : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATE) {
            // The footer is built in code as a full-width, centred grey TextView with 16dp
            // padding, so it needs no layout resource.
            TextView text = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.GRAY);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read at tap time, so the same footer view forwards taps only
                    // while it shows the error (5) or empty (6) text.
                    if ((mState == 5 || mState == 6) && mSingleViewClickListener != null) {
                        mSingleViewClickListener.onSingleViewClick(v);
                    }
                }
            });
            return new ViewHolder(viewType, text);
        }
        View view = onCreateItemView(parent, viewType);
        // The handlers read the listener fields when they fire, so listeners set after the views
        // exist still take effect; they receive the view, not a position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) mItemClickListener.onItemClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener this returns false, leaving the long press unconsumed.
                return mItemLongClickListener != null && mItemLongClickListener.onItemLongClick(v);
            }
        });
        // The view already carries both handlers when the subclass wraps it in its holder.
        return onCreateItemViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Data rows go to the subclass hook; only the footer is labelled here.
        if (getItemViewType(position) != TYPE_STATE) {
            onBindItemViewHolder(holder, position);
            return;
        }
        String text;
        switch (mState) {
            case 2:
                text = "没有更多数据了";
                break;
            case 5:
                text = "加载失败，点击重试";
                break;
            case 6:
                text = mEmptyText;
                break;
            // States 1 and 7 reach this default and show the loading text.
            default:
                text = "加载中…";
        }
        ((TextView) holder.itemView).setText(text);
    }

    protected abstract View onCreateItemView(ViewGroup parent, int viewType);

    protected abstract ViewHolder onCreateItemViewHolder(View view, int viewType);

    /**
     * Empty by default, so data rows keep whatever onCreateItemView gave them unless a subclass
     * overrides this.
     */
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
    }
}
