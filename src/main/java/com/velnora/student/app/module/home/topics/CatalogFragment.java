/*
 * Shows a topic's catalog as a pull-to-refresh recycler list. The topic id travels in the fragment
 * arguments and is read back in onCreate, which also registers a receiver that reloads the list on
 * a catalog-refresh or login-success broadcast; onDestroy unregisters it. The TopicsCatalogAdapter
 * is created by whichever of setIsFree, setIsBuy or getListAdapter runs first, so the host can
 * push free and bought flags before the list is built. Each request sends the login user id read
 * at send time.
 */
package com.velnora.student.app.module.home.topics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.comment.homepage.CatalogModel;
import com.velnora.student.app.model.comment.homepage.CatalogModelList;
import com.velnora.student.app.module.home.topics.adapter.TopicsCatalogAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.utils.JsonParseUtils;

public class CatalogFragment extends
		BaseRecycleViewFragment<CatalogModel> implements
		SwipeRefreshViewControl {
	private String topics_id;
	private boolean isFree = false;
	private String userId = "";

	/**
	 * 注册接收目录刷新和用户登录成功
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are matched case-insensitively, and both of them end in refresh(); a login
			// first copies the user id into userId.
			if (intent.getAction().equalsIgnoreCase(
					"com.velnora.student.app.module.home.topics.ACTION_REFRESH_CATALOG_LIST")) {
				refresh();
			} else if (intent.getAction().equalsIgnoreCase(
					"com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")) {
				if (AppContext.getInstance().isLogin()) {
					userId = AppContext.getInstance().getLoginUserId();
				}
				refresh();
			}
		}
	};

	/**
	 * The user id is taken here only if logged in, otherwise it stays empty. The framework uses
	 * this constructor when it rebuilds the fragment; the topic id comes back with the arguments.
	 */
	public CatalogFragment() {
		super();
		if (AppContext.getInstance().isLogin()) {
			userId = AppContext.getInstance().getLoginUserId();
		}
	}

	/**
	 * The id is kept in the field for immediate use by setIsFree and setIsBuy, and in the
	 * arguments so that onCreate can restore it after the framework rebuilds the fragment.
	 */
	public CatalogFragment(String topicId) {
		this();
		this.topics_id = topicId;
		Bundle args = new Bundle();
		args.putString("topics_id", topicId);
		setArguments(args);
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
		if (mAdapter == null) {
			// On a fragment built with the no-argument constructor, topics_id stays null here
			// until onCreate has read the arguments.
			mAdapter = new TopicsCatalogAdapter(getActivity(), topics_id);
		}
		((TopicsCatalogAdapter) mAdapter).setTopicsIsFree(this.isFree);
		// Redraws the existing rows so that they reflect the new flag.
		mAdapter.notifyDataSetChanged();
	}

	public void setIsBuy(boolean isBuy) {
		if (mAdapter == null) {
			mAdapter = new TopicsCatalogAdapter(getActivity(), topics_id);
		}
		((TopicsCatalogAdapter) mAdapter).setTopicsIsBuy(isBuy);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced directly, so a fragment created without arguments fails
		// here.
		topics_id = getArguments().getString("topics_id");
		IntentFilter mFilter = new IntentFilter(
				"com.velnora.student.app.module.home.topics.ACTION_REFRESH_CATALOG_LIST");
		mFilter.addAction("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
		// Registered on the host activity and paired with unregisterReceiver in onDestroy; both
		// calls go through getActivity(), so the fragment must be attached at those points.
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected boolean useSingleState() {
		return true;
	}

	@Override
	protected boolean isNeedListDivider() {
		return false;
	}

	@Override
	public MySwipeRefreshLayout getSwipeRefreshView() {
		return this.mSwipeRefresh;
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Reads the current login id from AppContext at send time rather than using the userId
		// field.
		QinshengApi.getCatalogInfo(topics_id, AppContext.getInstance()
				.getLoginUserId(), mHandler);
	}

	@Override
	protected ListEntity<CatalogModel> parseList(String message)
			throws Exception {
		CatalogModelList entityList = JsonParseUtils.fromJson(message,
				CatalogModelList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		// Reuses any adapter already made by setIsFree or setIsBuy, so the flags set there survive
		// the list setup.
		if (mAdapter == null) {
			mAdapter = new TopicsCatalogAdapter(getActivity(), topics_id);
		}
		return mAdapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}
}
