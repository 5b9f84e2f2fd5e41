package com.seldeno.mayi.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.ui.widget.LoadingLayout;

import java.util.List;

/**
 * Paging steps shared by BaseListActivity and BaseListFragment.
 */
final class ListHelper {

    private ListHelper() {
    }

    /**
     * A tap on the error layout runs retry; scrolling to the last row runs more.
     */
    static void bind(ListView list, LoadingLayout errorLayout, final Runnable retry, final Runnable more) {
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.run();
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    more.run();
                }
            }
        });
    }

    /**
     * Page 1 replaces the adapter's rows, later pages are appended; shows "no data" (3) for an
     * empty list and hides the error layout (4) otherwise. Returns whether a further page may
     * exist, i.e. whether this page was full.
     */
    static <T> boolean apply(ListBaseAdapter<T> adapter, LoadingLayout errorLayout, int page, List<T> data, int pageSize) {
        if (page <= 1) {
            adapter.getData().clear();
        }
        adapter.addData(data);
        if (errorLayout != null) {
            errorLayout.setErrorType(adapter.getCount() == 0 ? LoadingLayout.NODATA : LoadingLayout.HIDE_LAYOUT);
        }
        return data != null && data.size() >= pageSize;
    }
}
