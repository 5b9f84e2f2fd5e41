/*
 * Loads one teacher's home-page details and shows them through an adapter that switches between
 * loading, error and info states. initView reads the teacher id from the arguments, registers a
 * login receiver and sets up the list; initData then sends the first request. sendRequest checks
 * the network and shows loading. On a usable reply it fills the adapter and posts a
 * TeacherInfoEvent; each failure shows the error state. The adapter's single-view click and a
 * login broadcast both resend the request.
 */
package com.velnora.student.app.module.comment;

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
import com.velnora.student.app.event.TeacherInfoEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.TeacherDetailModel;
import com.velnora.student.app.module.comment.adapter.TeacherIntroduceAdapter;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * @Description: 老师介绍 Fragment
 */
public class IntroduceFragment extends BaseFragmentV4 implements TeacherIntroduceAdapter.OnSingleViewClickListener {

	private RecyclerView mRecycleView;
	private TeacherIntroduceAdapter mAdapter;

	private String teacher_id;
	/**
	 * Empty until a login is seen; it is sent as-is with each request, so a logged-out viewer
	 * sends an empty user id.
	 */
	private String userId = "";

	/**
	 * The framework uses this constructor when it rebuilds the fragment; the teacher id comes back
	 * with the arguments.
	 */
	public IntroduceFragment() {
		if (AppContext.getInstance().isLogin()) {
			userId = AppContext.getInstance().getLoginUserId();
		}
	}

	public IntroduceFragment(String teacher_id) {
		// this() runs first, so the login check happens before the arguments are set.
		this();
		Bundle args = new Bundle();
		args.putString("teacher_id", teacher_id);
		setArguments(args);
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topics_detail, container, false);
	}

	@Override
	public void initView(View currentView) {
		// initView has to run before initData, since sendRequest needs both teacher_id and
		// mAdapter set here.
		teacher_id = getArguments().getString("teacher_id");
		IntentFilter mFilter = new IntentFilter("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
		// Registered on the host activity and paired with the unregister in onDestroy.
		getActivity().registerReceiver(mReceiver, mFilter);
		mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
		mRecycleView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycleView.setLayoutManager(mLayoutManager);
		mAdapter = new TeacherIntroduceAdapter(getActivity(), this);
		mRecycleView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		sendRequest(teacher_id);
	}

	private void sendRequest(String id) {
		if (NetUtils.isConnected(getActivity())) {
            // 2: 加载中
            mAdapter.setState(TeacherIntroduceAdapter.STATE_LOADING);
			QinshengApi.getTeacherHomePage(id, userId, new JsonResponseCallback<BizResult>() {

                @Override
				public void onSuccess(int statusCode, BizResult body) {
					// The reply must exist, report success, and carry data other than the text
					// false in any letter case; a body whose data is FALSE goes to the error
					// state.
					if (null != body && body.isState() && !body.getData().equalsIgnoreCase("false")) {
						TeacherDetailModel detailModel = JSON.parseObject(body.getData(), TeacherDetailModel.class);
						if (null != detailModel) {
							fillUI(detailModel);

							//通过 EventBus 传递老师主页的部分信息
							TeacherInfoEvent event = new TeacherInfoEvent();
							event.setTag(1);
							event.setDetailModel(detailModel);
							// Posted after the adapter is filled, so any EventBus subscriber gets
							// the same TeacherDetailModel the page shows.
							EventBus.getDefault().post(event);
						} else {
							mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
						}
					} else {
						mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
				}
			});

		} else {
            // 1: 网络错误
            mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
		}
	}

	/**
	 * The model is handed over before the state switches to info, so the adapter already holds the
	 * data when told to show it.
	 */
	private void fillUI(TeacherDetailModel detailModel) {
		this.mAdapter.setDetailModel(detailModel);
        this.mAdapter.setState(TeacherIntroduceAdapter.STATE_INFO);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onSingleViewClick(View v) {
		// Retry path: the adapter's single-view click resends the same request.
		sendRequest(teacher_id);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")) {
				if (AppContext.getInstance().isLogin()) {
					// The new user id is stored before reloading, so the repeated request is made
					// as the logged-in user.
					userId = AppContext.getInstance().getLoginUserId();
					sendRequest(teacher_id);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
