/*
 * Shows a paged list of course-review comments for one topic and lets the user delete a comment,
 * using the base list fragment's request-and-parse cycle. onCreate reads the topic id from the
 * arguments and the logged-in user id, then registers a broadcast receiver and an EventBus
 * subscription, which onDestroy releases. sendRequestData asks the API for the current page, with
 * the base class's mHandler as the callback, and parseList turns the response text into the list
 * model. Either broadcast reloads the list, and an event tagged 3 opens a confirmation dialog
 * whose delete request refreshes the list on success.
 */
package com.velnora.student.app.module.course.recite;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.homepage.CommentModel;
import com.velnora.student.app.model.comment.homepage.CommentModelList;
import com.velnora.student.app.module.course.recite.adapter.VideoReviewAdapter;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class VideoReviewFragment extends
		BaseRecycleViewFragment<CommentModel> implements
		SwipeRefreshViewControl {
	/**
	 *评课topics_id
	 */
	private String topics_id;
	/**
	 * Stays empty when nobody is logged in. It is set only once, in onCreate, and then sent with
	 * every page request.
	 */
	private String userId = "";
	/**
	 * Handles the two actions added to the filter in onCreate: a comment-list update and a
	 * successful login.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equalsIgnoreCase(
							"com.velnora.student.app.module.home.course.Action_Updtae_Comment_List")) {
				// 数据更新刷新view
				refresh();
			} else if (intent
					.getAction()
					.equalsIgnoreCase(
							"com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")) {
				// 用户从登录界面返回，刷新页面
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				sendRequestData();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		IntentFilter mFilter = new IntentFilter(
				"com.velnora.student.app.module.home.course.Action_Updtae_Comment_List");
		mFilter.addAction("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
		// Registered against the activity, so onDestroy must unregister it before the fragment
		// goes away.
		getActivity().registerReceiver(mReceiver, mFilter);
		if(AppContext.getInstance().isLogin()){
			userId=AppContext.getInstance().getLoginUserId();
		}
		Bundle bundle = getArguments();
		if(bundle!=null){
			// Without arguments topics_id stays null and is still passed to the page request.
			topics_id = bundle.getString("BUNDLE_KEY_TYPE");
		}
		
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
		return mSwipeRefresh;
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// When offline, no request is sent: the loading state is ended and the error layout shows
		// a network error.
		if (NetUtils.isConnected(getActivity())) {
			QinshengApi.getApplyCommentInfo(topics_id, mCurrentPage,
					getPageSize(), userId, mHandler);
		} else {
			executeOnLoadFinish();
			// 1: 网络错误
			mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	@Override
	protected ListEntity<CommentModel> parseList(String message)
			throws Exception {
		CommentModelList entityList = JsonParseUtils.fromJson(message,
				CommentModelList.class);
		// Both branches of the conditional give back entityList itself, so a null parse result is
		// returned as null.
		return (null == entityList ? null : entityList);
	}

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		return new VideoReviewAdapter(getActivity());
	}

	public void onEventMainThread(final TopicsDetailEvent event) {
		switch (event.getTag()) {
		// 3: 删除评论
		case 3:
			// The dialog is kept in a field so that the confirm handler and the network callbacks
			// can dismiss it.
			deleteDialog = DialogUtil.showAlertDialog(getActivity(), "是否删除该评论？",
					"确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetUtils.isConnected(getActivity())) {
								DialogUtils.showProgressDialogWithMessage(
										getActivity(), "正在删除");
								// The event's parent id selects the comment to delete, and the
								// progress dialog stays up until a callback closes it.
								QinshengApi.deleteComment(event.getParentID(),
										2, new JsonResponseCallback<BizResult>() {

											@Override
											public void onSuccess(int code,
													BizResult obj) {
												DialogUtils.dismiss();
												// The list is refreshed and the server message shown
												// only when the result reports success. In every
												// case the dialog is dismissed afterwards.
												if (obj != null
														&& obj.isState()) {
													refresh();
													ToastUtils.showToast(
															getActivity(),
															obj.getMessage());
													deleteDialog.dismiss();
												}
												deleteDialog.dismiss();
											}

											@Override
											public void onFailure(
													String errorMsg) {
												DialogUtils.dismiss();
												ToastUtils.showToast(
														getActivity(), "删除失败");
												deleteDialog.dismiss();
											}
										});
							} else {
								deleteDialog.dismiss();
								ToastUtils.showToast(getActivity(), "当前网络不可用");
							}
						}
					});
			deleteDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the most recent delete dialog, so a second tag-3 event replaces the reference to the
	 * first.
	 */
	private android.app.Dialog deleteDialog = null;

	@Override
	public void onDestroy() {
		// Both registrations made in onCreate are undone here, before the base class's onDestroy.
		getActivity().unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
