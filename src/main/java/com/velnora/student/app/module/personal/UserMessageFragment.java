/*
 * Lists the logged-in user's messages in a paged, swipe-refresh list of one of two kinds: system
 * notices or replies to comments. The "BUNDLE_KEY_TYPE" argument picks the kind. sendRequestData
 * fetches page mCurrentPage for the user's username, with mHandler as the response handler, and
 * parseList turns a response body into the list entity. Tapping a row opens a screen chosen from
 * the list kind and the row's own fields, then asks the server to mark an unread row as read. A
 * broadcast receiver, registered in initView and unregistered in onDestroyView, refetches from
 * page 1.
 */
package com.velnora.student.app.module.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.adapter.UserMessageAdapter;
import com.velnora.student.app.db.model.VideoBean;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.message.MessageModel;
import com.velnora.student.app.model.personal.message.MessageModelList;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.module.comment.record.VideoReleaseActivity;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.module.personal.homepage.StudentCenterActivity;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseSwipeListFragment;
import com.seldeno.mayi.base.adapter.BaseSwipeAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

public class UserMessageFragment extends BaseSwipeListFragment<MessageModel> {
	/**
	 * Set from the arguments in initView. A value that matches neither case in getUserMessageList
	 * sends no request at all.
	 */
	private int type=0;//0:消息 1:评论
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
										   Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_user_message,container,false);
	}

	@Override
	public void initView(View currentView) {
		// Other screens send this action to reload the list from page 1; onDestroyView unregisters.
		IntentFilter mFilter = new IntentFilter("com.velnora.student.app.module.home.topics.ACTION_REFRESH_NOTICE_LIST");
		getActivity().registerReceiver(mReceiver, mFilter);

		// getInt gives 0 when the key is absent. getArguments() must be non-null here.
		type=getArguments().getInt("BUNDLE_KEY_TYPE");
		super.initView(currentView);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in initView, so each created view registers the receiver
		// once and each destroyed view unregisters it once.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	@Override
	protected void sendRequestData() {
		// The base class's work runs first, then the fetch for the current list kind.
		super.sendRequestData();
		getUserMessageList();
	}

	private void getUserMessageList(){
		// When offline, the loading state is ended and the network-error layout is shown instead
		// of a request.
		if(NetUtils.isConnected(getActivity())){
			switch (type) {
				case UserMessageActivity.TYPE_SYSYTEM_MESSAGE:
					// Paging uses mCurrentPage and getPageSize(). The app context must already
					// hold user info, or this line throws.
					QinshengApi.getNoticeInfo(AppContext.getInstance().getUserInfo().getUsername(), mCurrentPage,getPageSize(), mHandler);
					break;
				case UserMessageActivity.TYPE_REPLY_MESSAGE:
					QinshengApi.getCommentInfo(AppContext.getInstance().getUserInfo().getUsername(),mCurrentPage, getPageSize(), mHandler);
					break;
			}

		}else{
			executeOnLoadFinish();
			mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}
	
	@Override
	protected ListEntity<MessageModel> parseList(String message) throws Exception {
		// Whatever JsonParseUtils returns is passed on unchanged, including null.
		MessageModelList entityList = JsonParseUtils.fromJson(message, MessageModelList.class);
		if(entityList==null){
			entityList=null;
		}
		return entityList;
	}

	@Override
	protected BaseSwipeAdapter<MessageModel> getListAdapter() {
		return new UserMessageAdapter(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		super.onItemClick(parent, view, position, id);

		try {
			// Positions at or past the data size do nothing; for example, position 10 in a list of
			// 10 items.
			if(position<mAdapter.getData().size()) {
				final MessageModel messageModel = mAdapter.getData().get(position);
				Logger.e("TAG","==="+ JSON.toJSONString(messageModel));
				if (messageModel != null) {

					if (type == UserMessageActivity.TYPE_SYSYTEM_MESSAGE) {//消息类型 通知类型 0:平台通知 1:回复评论 2:获赞跟读 3:用户关注 4:作品评分
						switch (messageModel.getType()) {
							case 0://平台通知
								//如果版本id为0说明是对注册未通过原因
								if(!messageModel.getTempId().equals("0")){//消息
									Bundle bundle = new Bundle();
									bundle.putString("message_content", messageModel.getContent());
									UIHelper.showSimpleBack(getActivity(), SimpleBackPage.MessageDetail, bundle);
								}else{//专家
									VideoBean mVideoBean=messageModel.getNoPassApplyInfo();

									if(mVideoBean!=null){
										Intent intent = new Intent(getActivity(), VideoReleaseActivity.class);
										Bundle bundle = new Bundle();
										mVideoBean.setMessageId(messageModel.getId());
										bundle.putSerializable("videoBean", mVideoBean);
										intent.putExtras(bundle);
										startActivity(intent);
										// After opening the release screen with the bean, the
										// activity holding this list is closed.
										getActivity().finish();
									}else{
										ToastUtils.showToast(getActivity(),"数据发生错误!");
									}
								}
								break;
							case 1://回复评论
								Bundle bundle = new Bundle();
								bundle.putString("message_content", messageModel.getContent());
								UIHelper.showSimpleBack(getActivity(), SimpleBackPage.MessageDetail, bundle);
								break;
							case 2://获赞跟读
							case 4://作品评分
								// Types 2 and 4 both open the video screen by the row's actionId.
								Intent mIntent = new Intent(getActivity(), ReciteVideoActivity.class);
								mIntent.putExtra("id", messageModel.getActionId());
								startActivity(mIntent);
								break;
							case 3://有用户关注你
								// Only userType 2 opens the teacher page. Every other value opens
								// the student page.
								if (messageModel.getUserType() == 2) {
									// 是老师 跳到 老师个人主页
									Intent intent = new Intent(getActivity(),
											TeacherCenterActivity.class);
									intent.putExtra("teacher_id", messageModel.getActionId());
									startActivity(intent);
								} else {
									// 否则跳到个人用户主页面
									Intent intent = new Intent(getActivity(),
											StudentCenterActivity.class);
									intent.putExtra("student_id", messageModel.getActionId());
									startActivity(intent);
								}
								break;
						}
					} else if (type == UserMessageActivity.TYPE_REPLY_MESSAGE) {

						// courseType "1" opens the video screen at item 2. Any other non-blank
						// value opens the topic detail screen. A blank or null courseType opens
						// nothing, but the row is still marked read below.
						String courseType = messageModel.getCourseType();
						if (StringUtils.notBlank(courseType)) {
							if (courseType.equals("1")) {
								Intent intent1 = new Intent(getActivity(), ReciteVideoActivity.class);
								intent1.putExtra("id",messageModel.getActionId());
								intent1.putExtra("current_item", 2);
								startActivity(intent1);
							} else {// 专题课程
								Intent intent = new Intent(getActivity(), TopicsDetailActivity.class);
								intent.putExtra("current_item", 2);// 专题中的评论位置
								intent.putExtra("topics_id",messageModel.getActionId());
								intent.putExtra("topics_title", "专题课程");
								startActivity(intent);
							}
						}
					}

					// This runs after any navigation above, including the branch that finishes the
					// activity.
					if (messageModel.getIsRead() == 0) {
						changeRead(position, messageModel.getId());
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the click handling is printed and dropped, which also skips the
			// read update.
			e.printStackTrace();
		}
	}

	/**
	 * Sends the read update only when online. On a reply whose state is true, it sets isRead to 1
	 * on the item at the index captured at click time and redraws the list.
	 */
	private void changeRead(final int position, String id) {
		if (NetUtils.isConnected(getActivity())) {
			QinshengApi.changeRead(id,new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {

					if(body!=null){
						if(body.isState()){
							mAdapter.getData().get(position).setIsRead(1);
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onFailure(String errorMsg) {

				}
			});
		}
	}

	/**
	 * Compares the action case-insensitively, resets to page 1 and refetches directly, without
	 * calling super.sendRequestData().
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.ACTION_REFRESH_NOTICE_LIST")){
				mCurrentPage = 1;
				getUserMessageList();
			}
		}
	};


}
