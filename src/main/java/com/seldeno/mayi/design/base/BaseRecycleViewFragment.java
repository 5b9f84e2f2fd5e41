/*
 * Abstract base fragment that shows a paged list in a pull-to-refresh RecyclerView with a loading
 * and error overlay. initView wires the views and, by default, starts the first request;
 * pull-to-refresh, the overlay's click, the adapter's single-view click and near-bottom scrolling
 * set mCurrentPage and mState and then call requestData, which goes to sendRequestData where a
 * subclass issues the request. mHandler's callbacks parse the reply with parseList, hand the items
 * to executeOnLoadDataSuccess to merge them and pick the adapter state, then call
 * executeOnLoadFinish, which returns mState to STATE_NONE so further pages may load. The overlay's
 * state is saved in onDestroyView and restored in initView.
 */
package com.seldeno.mayi.design.base;

import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coobar.base.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.base.model.Entity;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.utils.DividerItemDecoration;
import com.seldeno.mayi.design.widget.FixedRecyclerView;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class BaseRecycleViewFragment<T extends Entity> extends BaseFragmentV4
        implements RecycleBaseAdapter.OnItemClickListener, RecycleBaseAdapter.OnItemLongClickListener, RecycleBaseAdapter.OnSingleViewClickListener {
    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;
    /**
     * Only STATE_NONE lets scrolling trigger loadMore; executeOnLoadFinish puts it back after each
     * reply.
     */
    protected int mState = STATE_NONE;

    /**
     * Pages count from 1; loadMore increments it before requesting and a failed load-more
     * decrements it.
     */
    protected int mCurrentPage = 1;
    protected MySwipeRefreshLayout mSwipeRefresh;
    protected FixedRecyclerView mRecycleView;

    protected RecycleBaseAdapter mAdapter;
    protected LinearLayoutManager mLayoutManager;

    protected LoadingLayout mErrorLayout;

    /**
     * -1 means nothing has been saved yet; onDestroyView fills it from the overlay.
     */
    protected int mStoreEmptyState = -1;
    protected String mStoreEmptyMessage;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v2_fragment_swipe_refresh_recyclerview, container, false);
    }

    @Override
    public void initView(View view) {
        mErrorLayout = (LoadingLayout) view.findViewById(R.id.error_layout);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                mErrorLayout.setErrorType(LoadingLayout.NETWORK_LOADING);
                requestData(true);
            }
        });
        mSwipeRefresh = (MySwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        mSwipeRefresh.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        mRecycleView = (FixedRecyclerView) view.findViewById(R.id.recycleView);
        mRecycleView.setOnScrollListener(mScrollListener);

        if (isNeedListDivider()) {
            mRecycleView.addItemDecoration(new DividerItemDecoration(getActivity(),
                    DividerItemDecoration.VERTICAL_LIST));
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setHasFixedSize(true);

        // An adapter kept from an earlier view is reused with the overlay hidden, so no new
        // request is made after the view is recreated.
        if (mAdapter != null) {
            mRecycleView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(LoadingLayout.HIDE_LAYOUT);
        } else {
            // First creation: this fragment registers itself for item, long and single-view
            // clicks.
            mAdapter = getListAdapter();
            mAdapter.setOnItemClickListener(this);
            mAdapter.setOnItemLongClickListener(this);
            mAdapter.setOnSingleViewClickListener(this);
            mRecycleView.setAdapter(mAdapter);
            if (requestDataIfViewCreated()) {
                mCurrentPage = 1;
                mState = STATE_REFRESH;
                if (useSingleState()) {
                    mAdapter.setState(7);
                } else {
                    mErrorLayout.setErrorType(LoadingLayout.NETWORK_LOADING);
                }
                sendRequestData();
            } else {
                mErrorLayout.setErrorType(LoadingLayout.HIDE_LAYOUT);
            }
        }
        // Runs after both branches above, so a saved overlay state overrides the HIDE_LAYOUT set
        // when reusing the adapter.
        if (!useSingleState()) {
            if (mStoreEmptyState != -1) {
                mErrorLayout.setErrorType(mStoreEmptyState);
            }
            if (!TextUtils.isEmpty(mStoreEmptyMessage)) {
                mErrorLayout.setErrorMessage(mStoreEmptyMessage);
            }
        }
    }

    /**
     * 不使用LoadingLayout，使用SingeState状态显示
     */
    protected boolean useSingleState() {
        return false;
    }

    /**
     * 当创建完View，初始化数据时，是否通过请求数据初始化
     */
    protected boolean requestDataIfViewCreated() {
        return true;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

    }

    protected abstract RecycleBaseAdapter getListAdapter();

    protected boolean isNeedListDivider() {
        return true;
    }

    /**
     * Returns null by default; mHandler uses the String overload instead.
     */
    protected ListEntity<T> parseList(InputStream is) throws Exception {
        return null;
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastCompletelyVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();// 获取最后一个可见的item position
            int itemCount = mLayoutManager.getItemCount();
            // Triggers within four items of the end while scrolling down: with 20 items, reaching
            // position 16 qualifies.
            if (lastCompletelyVisibleItemPosition >= itemCount - 4 && dy > 0) {
                // 向下滑动到接近底部,且不在刷新中
                if (mState == STATE_NONE) {
                    // An empty adapter never pages, so only refresh can fill it.
                    if (mAdapter != null
                            && mAdapter.getDataSize() > 0) {
                        loadMore();
                    }
                }
            }
        }
    };


    @Override
    public void onItemClick(View view) {
        // Turns the clicked child view into its adapter position before calling the overridable
        // variant.
        onItemClick(view, mRecycleView.getChildPosition(view));
    }

    protected void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(View view) {
        return onItemLongClick(view, mRecycleView.getChildPosition(view));
    }

    protected boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onSingleViewClick(View view) {
        // Acts as a retry from the adapter's single view: back to page 1 with adapter state 7
        // shown until the reply arrives.
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        mAdapter.setState(7);
        mAdapter.notifyDataSetChanged();

        requestData(true);
    }

    public void refresh() {
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData(true);
    }

    public void loadMore() {

        // Also needs adapter state 1 or 5; executeOnLoadDataSuccess sets 1 only after a full page,
        // so with page size 10 a reply of 10 items allows another page and a reply of 7 stops
        // paging.
        if (mState == STATE_NONE
                && (mAdapter.getState() == 1 || mAdapter
                .getState() == 5)) {
            Log.e("TAG", "begin to load more data.");
            // Rolled back in onFailure when the request fails.
            mCurrentPage++; // 先加1 ，防止加载过快
            mState = STATE_LOADMORE;
            requestData(false);
        }
    }

    /**
     * This default ignores the refresh flag and only forwards to sendRequestData.
     */
    protected void requestData(boolean refresh) {
        sendRequestData();
    }

    /**
     * Empty by default; replies are processed only when the subclass's request reports to
     * mHandler.
     */
    protected void sendRequestData() {

    }

    protected MyTextHttpResponseHandler mHandler = new MyTextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d("TAG", "请求失败：" + responseString);
            // A failed load-more rolls the page back: if page 3 fails, mCurrentPage returns to 2
            // and the next loadMore asks for 3 again.
            if (mState == STATE_LOADMORE) {
                mCurrentPage--;
            }
            // Resetting state first lets later scrolls retry; the error overlay appears only when
            // the adapter holds no data.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(mAdapter.getDataSize() == 0 ? LoadingLayout.NETWORK_ERROR : LoadingLayout.HIDE_LAYOUT);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            Log.d("TAG", "请求成功：" + responseString);
            try {
                // The default parseList returns null, which takes the else branch below.
                ListEntity<?> data = parseList(responseString);
                if (data != null) {
                    List<?> list = data.getList();
                    // An empty first page clears the adapter and shows the empty state (error type
                    // 3, or state 6 with useSingleState); the short-page state 2 below is skipped.
                    if (mCurrentPage == 1 && list.size() == 0) {
                        executeOnLoadDataSuccess(list);
                        executeOnLoadFinish();
                    } else {
                        executeOnLoadDataSuccess(list);
                        executeOnLoadFinish();

                        // Overrides the state executeOnLoadDataSuccess chose: a refresh returning
                        // 7 of 10 items gets state 4 there, then 2 here.
                        if (data.getList().size() < getPageSize()) {
                            mAdapter.setState(2);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // executeOnLoadDataSuccess(null) treats this as an empty list, so on refresh
                    // it clears the adapter and replaces state 0 with the empty state, and on
                    // load-more it sets state 2.
                    mAdapter.setState(0);
                    executeOnLoadDataSuccess(null);
                    executeOnLoadFinish();
                }
            } catch (Exception e) {
                // A parse error is handled like a null result.
                e.printStackTrace();
                mAdapter.setState(0);
                executeOnLoadDataSuccess(null);
                executeOnLoadFinish();
            }
        }
    };


    /**
     * Compared with the returned page length to decide whether more pages exist.
     */
    protected int getPageSize() {
        return 10;
    }

    protected ListEntity<?> parseList(String json) throws Exception {
        return null;
    }

    /**
     * Must run before executeOnLoadFinish, because it reads mState to choose between replacing and
     * appending.
     */
    protected void executeOnLoadDataSuccess(List<?> data) {
        if (data == null) {
            data = new ArrayList<T>();
        }
        Logger.e("TAG", "=====" + data.size());
        Logger.e("TAG", "=====" + mCurrentPage);
        if (mState == STATE_REFRESH) {// 数据来自首次加载或刷新
            // A refresh replaces the content; a load-more appends to it.
            mAdapter.clear();
        }
        mAdapter.addData(data);
        	// Hidden first; the empty-refresh branch below shows it again.
        	mErrorLayout.setErrorType(LoadingLayout.HIDE_LAYOUT);
        // An empty load-more page is not shown as an empty screen; it falls to the short-page
        // branch.
        if (data.size() == 0 && mState == STATE_REFRESH) {// 没有更多数据了
            if (useSingleState()) {
                mAdapter.setState(6);

                String emptyTip = getEmptyTip();
                if (!TextUtils.isEmpty(emptyTip)) {
                    mAdapter.setEmptyText(emptyTip);
                }
            } else {
                mErrorLayout.setErrorType(LoadingLayout.NODATA);
                String emptyTip = getEmptyTip();
                if (!TextUtils.isEmpty(emptyTip)) {
                    mErrorLayout.setErrorMessage(emptyTip);
                }
            }
        } else if (data.size() < getPageSize()) {// 没有更多数据了，不用再加载了
            if (mState == STATE_REFRESH) {
                mAdapter.setState(4);
            } else {
                mAdapter.setState(2);
            }
        } else {
            // A full page sets state 1, which lets loadMore fetch the next one.
            mAdapter.setState(1);
        }
    }

    /**
     * 子类实现返回空数据的提示信息
     */
    protected String getEmptyTip() {
        return null;
    }

    /**
     * Also called after failures; clearing the spinner and mState re-enables scroll-triggered
     * loads.
     */
    protected void executeOnLoadFinish() {
        mSwipeRefresh.setRefreshing(false);
        mState = STATE_NONE;
    }

    @Override
    public void onDestroyView() {
        // Saved here so initView can restore the overlay when the view is rebuilt while this
        // fragment and its adapter remain.
        mStoreEmptyState = mErrorLayout.getErrorState();
        mStoreEmptyMessage = mErrorLayout.getMessage();
        super.onDestroyView();
    }
}
