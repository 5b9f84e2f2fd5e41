/*
 * Runs the same paging state as BaseListActivity, but starts from the fragment's view lifecycle.
 * BaseFragmentV4 calls setContentView, which defers to getContentView, and then initView. initView
 * wires the list and the error layout through ListHelper and loads page 1. refreshFirstPage and
 * loadMore set mCurrentPage and mState before sendRequestData runs. Answers that reach mHandler go
 * through ListHelper.apply, which fills the adapter and decides mHasMore, and executeOnLoadFinish
 * returns mState to STATE_NONE.
 */
package com.seldeno.mayi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.coobar.base.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ui.widget.LoadingLayout;

import org.apache.http.Header;

import java.util.List;

/**
 * Paged ListView fragment. The layout from getContentView holds a ListView @id/list_view and a
 * LoadingLayout @id/error_layout. initView binds them, gets the adapter and sends the first
 * request; scrolling to the end loads the next page until a page comes back shorter than
 * getPageSize(). A response for page 1 replaces the list.
 */
public abstract class BaseListFragment<T extends Entity> extends BaseFragmentV4
        implements AdapterView.OnItemClickListener {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;

    protected int mState = STATE_NONE;
    protected int mCurrentPage = 1;
    protected ListView mListView;
    protected ListBaseAdapter<T> mAdapter;
    protected LoadingLayout mErrorLayout;
    /**
     * Set only when an answer arrives; it starts false, so scrolling does nothing before a full
     * first page comes back.
     */
    private boolean mHasMore = false;

    public abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses supply the view through getContentView, while this class keeps the
        // setContentView step of the base lifecycle.
        return getContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.list_view);
        // Both views are looked up inside the fragment's own view, not in the activity.
        mErrorLayout = (LoadingLayout) view.findViewById(R.id.error_layout);
        mListView.setOnItemClickListener(this);
        ListHelper.bind(mListView, mErrorLayout, new Runnable() {
            @Override
            public void run() {
                refreshFirstPage();
            }
        }, new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        });
        // The adapter outlives a recreated view, so its rows are kept and the new ListView shows
        // them at once.
        if (mAdapter == null) {
            mAdapter = getListAdapter();
        }
        mListView.setAdapter(mAdapter);
        // Runs on every view creation. When rows were kept, no loading view appears, and page 1
        // replaces the rows once it arrives.
        refreshFirstPage();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    private void refreshFirstPage() {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        mErrorLayout.setErrorType(mAdapter.getCount() == 0 ? LoadingLayout.NETWORK_LOADING : LoadingLayout.HIDE_LAYOUT);
        sendRequestData();
    }

    private void loadMore() {
        // onScroll keeps firing at the end of the list; this guard sends one request at a time and
        // none after a short page.
        if (mState == STATE_NONE && mHasMore) {
            mCurrentPage++;
            mState = STATE_LOADMORE;
            sendRequestData();
        }
    }

    protected int getPageSize() {
        return 10;
    }

    /**
     * Does nothing unless a subclass overrides it; an override sends the request for mCurrentPage.
     */
    protected void sendRequestData() {
    }

    protected abstract ListEntity<T> parseList(String json) throws Exception;

    protected abstract ListBaseAdapter<T> getListAdapter();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Created with the fragment, before any view exists, so a request sent from initView already
     * has its handler.
     */
    protected MyTextHttpResponseHandler mHandler = new MyTextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            List<T> list = null;
            try {
                ListEntity<T> data = parseList(responseString);
                // A parse error or a null result gives null, which ListHelper.apply treats as an
                // empty page: on page 1 the list is cleared, and paging stops.
                list = data == null ? null : data.getList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            executeOnLoadDataSuccess(list);
            executeOnLoadFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            if (mState == STATE_LOADMORE) {
                // Undoes the increment from loadMore so that the same page is asked for again: a
                // failed page 3 leaves mCurrentPage at 2.
                mCurrentPage--;
            }
            executeOnLoadFinish();
            // mErrorLayout stays null until initView has run, which is why it is checked here.
            if (mErrorLayout != null) {
                mErrorLayout.setErrorType(mAdapter.getCount() == 0 ? LoadingLayout.NETWORK_ERROR : LoadingLayout.HIDE_LAYOUT);
            }
        }
    };

    /**
     * Page 1 replaces the list, later pages are appended; a page shorter than getPageSize() ends
     * paging.
     */
    protected void executeOnLoadDataSuccess(List<T> data) {
        // With the default page size of 10, a page of 10 rows sets mHasMore and a page of 4 rows
        // clears it.
        mHasMore = ListHelper.apply(mAdapter, mErrorLayout, mCurrentPage, data, getPageSize());
    }

    protected void executeOnLoadFinish() {
        mState = STATE_NONE;
    }
}
