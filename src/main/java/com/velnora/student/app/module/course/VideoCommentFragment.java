/*
 * Shows a paged list of the user's comment videos, where the int argument "BUNDLE_KEY_TYPE" picks
 * the kind. Type 0 loads getMyCommentCourseList and opens ReciteVideoActivity on click, while type
 * 1 loads the wait list and opens the WaitReciteDetail page. The same type is given to the
 * adapter, so rows and data stay matched. A login-success broadcast, registered in initView and
 * unregistered in onDestroy, refreshes the user id and asks for page 1 again.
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
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.course.VideoCommentList;
import com.velnora.student.app.model.course.VideoCommentModel;
import com.velnora.student.app.module.course.adapter.VideoCommentAdapter;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

/**
 * 点评
 */
public class VideoCommentFragment extends
		BaseListFragment<VideoCommentModel> {
	/**
	 * Expected to be 0 or 1; any other value sends no request, and a click does nothing.
	 */
	private int comment_type=0;
	private String userId=null;
	
	public View getContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
		// Read when the view is created. If it is still empty at request time, the requests fall
		// back to getLoginUserId().
		userId= AppContext.getInstance().getUserInfo().getId();
		// getInt yields 0 when the key is missing, so type 0 is the default; getArguments must not
		// be null here.
		comment_type=getArguments().getInt("BUNDLE_KEY_TYPE");
		return inflater.inflate(R.layout.fragment_video_comment, container,false);
	}

	public void initView(View currentView) {
		super.initView(currentView);
		IntentFilter mFilter=new IntentFilter("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(mReceiver, mFilter);
	}

	public void initListener() {
		super.initListener();
	}

	public void initData() {
		super.initData();
		Logger.d("TAG", "VideoCommentFragment"+comment_type);
	}
	
	protected void sendRequestData() {
		// The same value also chooses the adapter mode and the click target, so all three follow
		// one type.
		switch (comment_type) {
		case 0:
			getCommentList();
			break;
		case 1:
			getWaitCommentList();
			break;
		}
		
	}

	@Override
	protected ListEntity<VideoCommentModel> parseList(String message)
			throws Exception {
		// If the parser gives null, null is returned as is and handling is left to the caller.
		VideoCommentList entityList = JsonParseUtils.fromJson(message,
				VideoCommentList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	protected ListBaseAdapter<VideoCommentModel> getListAdapter() {
		return new VideoCommentAdapter(getActivity(),comment_type);
	}

	/**
	 * 获取点评课程
	 */
	private void getCommentList() {
		if(NetUtils.isConnected(getActivity())){
			if(StringUtils.isEmpty(userId)){
				userId=AppContext.getInstance().getLoginUserId();
			}
			// mCurrentPage and getPageSize come from BaseListFragment, and the reply goes to its
			// mHandler.
			QinshengApi.getMyCommentCourseList(userId,mCurrentPage,getPageSize(),mHandler);
		}else{
			// Offline, no request is sent; the loading state is ended and the error layout shows
			// the network error.
			executeOnLoadFinish();
			mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	/**
	 * 待点评
	 */
	private void getWaitCommentList() {
		if(NetUtils.isConnected(getActivity())){
			if(StringUtils.isEmpty(userId)){
				userId=AppContext.getInstance().getLoginUserId();
			}
			// Same paging, user id fallback and handler as getCommentList; only the API call
			// differs.
			QinshengApi.getMyWaitCommentList(userId,mCurrentPage,getPageSize(),mHandler);
		}else{
			executeOnLoadFinish();
			mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// Positions at or past the data size are ignored.
			if (position < mAdapter.getData().size()) {
				VideoCommentModel commentModel = mAdapter.getData().get(position);

				if (commentModel != null) {
					// Type 0 passes the course id and a fixed type label, while type 1 passes the
					// row's own id as "video_id" to a SimpleBack page.
					if(comment_type==0){
						Intent intent=new Intent(getActivity(),ReciteVideoActivity.class);
						intent.putExtra("id", commentModel.getCourseId());
						intent.putExtra("type", "已评");
						startActivity(intent);
					}else if(comment_type==1){
						Bundle bundle=new Bundle();
						bundle.putString("video_id", commentModel.getId());
						UIHelper.showSimpleBack(getActivity(), SimpleBackPage.WaitReciteDetail,bundle);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while opening the detail is only printed, so the user stays on the list.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the registration made in initView.
		getActivity().unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")){
				userId=AppContext.getInstance().getUserInfo().getId();
				// Paging restarts at page 1, so the list reloads for the new user instead of
				// continuing from the old page.
				mCurrentPage=1;
				sendRequestData();	
			}
		}
	};
}
