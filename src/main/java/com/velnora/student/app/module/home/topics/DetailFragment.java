/*
 * Shows the detail of one topic in a vertical list and keeps it current. The topic id travels in
 * the fragment arguments. initView reads it, registers a broadcast receiver and wires up
 * TopicsDetailAdapter. initData then sends two independent requests: one for the topic detail and
 * one for the downloadable material list. The detail request drives the adapter's loading, error
 * and info states and passes the parsed detail to listeners through an EventBus event. Payment or
 * login broadcasts, and taps reported by the adapter, repeat only the detail request and never
 * reload the material list.
 */
package com.velnora.student.app.module.home.topics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.homepage.DownLoadDateModel;
import com.velnora.student.app.model.comment.homepage.TopicsDetailModel;
import com.velnora.student.app.module.home.topics.adapter.TopicsDetailAdapter;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 类名：DetailFragment</p>
 */
public class DetailFragment extends BaseFragmentV4 implements TopicsDetailAdapter.OnSingleViewClickListener {

	private RecyclerView mRecycleView;
	private TopicsDetailAdapter mAdapter;

	/**
	 * Read from the arguments in initView; every later request and every reload from the receiver
	 * uses it.
	 */
	private String topics_id;
	/**
	 * Holds the last parsed material list and stays null until a material request succeeds.
	 */
	private List<DownLoadDateModel> dateModels=null;
	/**
	 * Stays empty until a login is known, and is sent with every detail request.
	 */
	private String userId = "";

	/**
	 * The user id is read once here and refreshed only by the login-success broadcast, so requests
	 * sent before login go out with an empty id. The framework uses this constructor when it
	 * rebuilds the fragment; the topic id comes back with the arguments.
	 */
	public DetailFragment() {
		if (AppContext.getInstance().isLogin()) {
			userId = AppContext.getInstance().getLoginUserId();
		}
	}

	/**
	 * Calls the no-argument constructor first, so userId is filled in the same way on both paths.
	 */
	public DetailFragment(String topics_id) {
		this();
		Bundle args = new Bundle();
		args.putString("topics_id", topics_id);
		setArguments(args);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topics_detail, container, false);
	}

	@Override
	public void initView(View currentView) {
		// Needs arguments set by the one-argument constructor; a fragment created only through the
		// no-argument constructor has none, and this call would fail.
		topics_id = getArguments().getString("topics_id");
		// The receiver is registered on the host activity, and onDestroy removes it from that same
		// activity, so the two calls must stay paired.
		registerPayReceiver();
		mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
		mRecycleView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycleView.setLayoutManager(mLayoutManager);
		// The fragment passes itself as the click listener, so a tap the adapter reports comes
		// back to onSingleViewClick and reloads the detail.
		mAdapter = new TopicsDetailAdapter(getActivity(), this);
		mRecycleView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		// The two requests run independently: a failed detail request does not stop the material
		// list from loading, and a failed material request does not stop the detail.
		sendRequest(topics_id);
		getDownLoadData(topics_id);
	}

	private void registerPayReceiver() {
		IntentFilter mFilter = new IntentFilter("com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success");
		mFilter.addAction("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared ignoring case. A payment reloads the detail with the current
			// user id.
			if (intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success")) {
				sendRequest(topics_id);
			} else if (intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")) {
				// The login state is checked again before the new id is taken; if it reads as
				// logged out, nothing is reloaded.
				if (AppContext.getInstance().isLogin()) {
					userId = AppContext.getInstance().getLoginUserId();
					sendRequest(topics_id);
				}
			}
		}
	};

	@Override
	public void initListener() {
	}

	/**
	 * 发送获取专题课程信息请求
	 */
	private void sendRequest(String id) {
		if (NetUtils.isConnected(getActivity())) {
			// The loading state is set before the call, so the list shows it until one of the
			// callbacks replaces it.
			mAdapter.setState(TopicsDetailAdapter.STATE_LOADING);
			QinshengApi.getTopicsDetail(id,userId,new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					try {
						Logger.e("BB", "专题课程详情：" + JSON.toJSONString(body));
						// A null body, a false state, or data equal to "false" in any letter case
						// all end in the error state. Null data throws here and is caught below,
						// with the same result.
						if (null != body&&body.isState()&&!body.getData().equalsIgnoreCase("false")) {
							TopicsDetailModel detailModel = JSON.parseObject(body.getData(), TopicsDetailModel.class);
							if (null != detailModel) {
								fillUI(detailModel);
								//将专题详情分享给父窗体
								TopicsDetailEvent event = new TopicsDetailEvent();
								event.setTag(1);
								event.setDetailModel(detailModel);
								// Tag 1 carries the parsed model to listeners on the default bus,
								// so the host gets the same detail that the list shows.
								EventBus.getDefault().post(event);
							} else {
								mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
							}
						} else {
							mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
					}
				}
				
				@Override
				public void onFailure(String errorMsg) {
					mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
				}
			});

		} else {
			// When offline, no request is made and the error state is shown at once.
			mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
		}
	}

	/**
	 * 获取专辑详情成功刷新界面
	 * 
	 * @param detailModel
	 */
	private void fillUI(TopicsDetailModel detailModel) {
		mAdapter.setDetailModel(detailModel);
		mAdapter.setState(TopicsDetailAdapter.STATE_INFO);
	}

	@Override
	public void onSingleViewClick(View v) {
		sendRequest(topics_id);
	}
	
	private void getDownLoadData(String topic_id){
		if (NetUtils.isConnected(getActivity())) {
			QinshengApi.getDataDownload(topic_id, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					Logger.e("BB", "资料下载：" + JSON.toJSONString(body));
					if(body!=null){
						try {
							// Uses the same acceptance test as the detail request. A rejected
							// result changes nothing and shows no message, while a transport
							// failure shows a toast.
							if(body.isState()&&!body.getData().equalsIgnoreCase("false")){
								dateModels=JSON.parseArray(body.getData(), DownLoadDateModel.class);
								// The list is kept in dateModels even when there is no adapter to
								// pass it to.
								if(null!=mAdapter){
									mAdapter.setDataModels(dateModels);
									mAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(String errorMsg) {
					ToastUtils.showToast(getActivity(), "加载资料下载失败！");
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Removes the receiver registered in initView before the base class tears down.
		// unregisterReceiver throws for a receiver that is not registered, so initView must have
		// run.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
