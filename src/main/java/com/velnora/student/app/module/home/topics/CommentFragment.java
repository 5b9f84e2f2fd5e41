/*
 * Lists a topic's comments page by page in a pull-to-refresh recycler list and handles comment
 * deletion. The topic id comes from the arguments in onCreate, which also subscribes to EventBus
 * and registers a login-success receiver; onDestroy undoes both before calling super. After a
 * login the current page is requested again with the new user id. A TopicsDetailEvent with tag 3
 * opens a confirm dialog whose OK button calls the delete API and refreshes the list on success.
 */
package com.velnora.student.app.module.home.topics;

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
import com.velnora.student.app.module.home.topics.adapter.TopicsCommentAdapter;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

public class CommentFragment extends
		BaseRecycleViewFragment<CommentModel> implements
		SwipeRefreshViewControl {
	private String topics_id;
	/**
	 * Sent with every page request, and stays empty while no one is logged in.
	 */
	private String userId = "";

	/**
	 * 注册接收用户登录成功
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")) {
				if (AppContext.getInstance().isLogin()) {
					userId = AppContext.getInstance().getLoginUserId();
					// Uses sendRequestData rather than refresh, so the page requested is whatever
					// mCurrentPage holds at that moment.
					sendRequestData();
				}
			}
		}
	};

	/**
	 * The framework uses this constructor when it rebuilds the fragment; the topic id comes back
	 * with the arguments.
	 */
	public CommentFragment() {
		super();
		if (AppContext.getInstance().isLogin()) {
			userId = AppContext.getInstance().getLoginUserId();
		}
	}

	/**
	 * Unlike CatalogFragment, this constructor does not set the field, so topics_id is known only
	 * after onCreate reads the arguments.
	 */
	public CommentFragment(String topicId) {
		this();
		Bundle args = new Bundle();
		args.putString("topics_id", topicId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topics_id = getArguments().getString("topics_id");
		// Subscribing delivers events to onEventMainThread on the main thread; the matching
		// unregister in onDestroy stops delivery to a destroyed fragment.
		EventBus.getDefault().register(this);
		IntentFilter mFilter = new IntentFilter(
				"com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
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
		QinshengApi.getSubjectCommentInfo(topics_id, mCurrentPage,
				getPageSize(), userId, mHandler);
	}

	@Override
	protected ListEntity<CommentModel> parseList(String message)
			throws Exception {
		CommentModelList entityList = JsonParseUtils.fromJson(message,
				CommentModelList.class);
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	protected RecycleBaseAdapter getListAdapter() {
		return new TopicsCommentAdapter(getActivity());
	}

	@Override
	public void onDestroy() {
		// Both unregister calls run before super.onDestroy.
		getActivity().unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * Kept in a field so that the network callbacks can close it; each delete event replaces it
	 * with a new dialog.
	 */
	private Dialog deleteDialog = null;

	// 接收话题详情事件
	public void onEventMainThread(final TopicsDetailEvent event) {
		// Tags other than 3 fall through the switch and do nothing.
		switch (event.getTag()) {
		case 3: // 删除评论
			deleteDialog = DialogUtil.showAlertDialog(getActivity(),
					"是否删除该评论？", "确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When offline, the dialog is closed and a toast is shown, and no
							// request is sent.
							if (NetUtils.isConnected(getActivity())) {
								DialogUtils.showProgressDialogWithMessage(
										getActivity(), "正在删除");
								// The event's parent id is the id sent for deletion.
								QinshengApi.deleteComment(event.getParentID(),
										1, new JsonResponseCallback<BizResult>() {
											@Override
											public void onSuccess(
													int statusCode,
													BizResult body) {
												DialogUtils.dismiss();
												// Only a result whose state is true refreshes the
												// list and shows the server's message; the confirm
												// dialog is closed in every case.
												if (body != null
														&& body.isState()) {
													refresh();
													ToastUtils.showToast(
															getActivity(),
															body.getMessage());
													deleteDialog.dismiss();
												}
												deleteDialog.dismiss();
											}

											@Override
											public void onFailure(
													String errorMsg) {
												// On a transport failure the progress dialog and the
												// confirm dialog are both closed after a generic
												// failure toast.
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
		}
	}

}
