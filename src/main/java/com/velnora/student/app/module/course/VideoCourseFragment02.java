/*
 * Shows a paged list of the user's courses and opens TopicsDetailActivity for the tapped one. Its
 * flow matches VideoCourseFragment01: initView reads the user id and registers a login-success
 * receiver, and initData starts the first request. sendRequestData calls getMyCourseList, or shows
 * a network error when offline, and the receiver reloads from page 1. onDestroy unregisters the
 * receiver.
 */
package com.velnora.student.app.module.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsList;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsModel;
import com.velnora.student.app.module.course.adapter.VideoCourse01Adapter;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

/**
 * 我的课程
 */
public class VideoCourseFragment02 extends
BaseListFragment<CoursesTopicsModel> {
	private String userId=null;
	
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_video_comment, container,false);
	}
	public void initView(View currentView) {
		// Taken from getUserInfo with no getLoginUserId fallback; a later login broadcast replaces
		// it.
		userId=AppContext.getInstance().getUserInfo().getId();
		IntentFilter mFilter=new IntentFilter("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
		// Registered before super.initView and paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(mReceiver, mFilter);
		super.initView(currentView);
	}
	
	public void initListener() {
		super.initListener();
	}
	
	public void initData() {
		super.initData();
		// The first load is started here explicitly, after the base setup.
		sendRequestData();
	}
	
	protected void sendRequestData() {
		super.sendRequestData();
		if(NetUtils.isConnected(getActivity())){
			// The page counter and page size come from BaseListFragment; the reply goes to its
			// mHandler.
			QinshengApi.getMyCourseList(userId,mCurrentPage,getPageSize(),mHandler);
		}else{
			// Offline, the load is ended and a network error is shown.
			executeOnLoadFinish();
			mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}
	
	@Override
	protected ListEntity<CoursesTopicsModel> parseList(String message)
			throws Exception {
		CoursesTopicsList entityList = JsonParseUtils.fromJson(message,
				CoursesTopicsList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}
	
	@Override
	protected ListBaseAdapter<CoursesTopicsModel> getListAdapter() {
		return new VideoCourse01Adapter(getActivity());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			if (position <= mAdapter.getData().size()) {
				CoursesTopicsModel courseModel = mAdapter.getData().get(position);
				if (courseModel != null) {
					Intent intent=new Intent(getActivity(),TopicsDetailActivity.class);
					// The detail screen gets both the topic id and the course title under the
					// topics_ keys.
					intent.putExtra("topics_id", courseModel.getId());
					intent.putExtra("topics_title", courseModel.getCourseTitle());
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Failures while opening the detail are only printed, so the list stays shown.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the registration from initView.
		getActivity().unregisterReceiver(mReceiver);
	}
	
	private BroadcastReceiver mReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")){
				userId=AppContext.getInstance().getUserInfo().getId();
				// Paging resets to 1 so the reload starts from the first page with the new id.
				mCurrentPage=1;
				sendRequestData();	
			}
		}
	};
}
