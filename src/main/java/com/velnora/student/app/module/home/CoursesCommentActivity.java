/*
 * Shows a paged list of course comments, with a drop-down that picks one of three sort orders. The
 * popup is built in initIntent. Choosing an entry stores the order in type, goes back to page 1
 * and requests again. sendRequestData passes type and mCurrentPage to the comment-list request,
 * with mHandler as the reply target. parseList turns a JSON reply into the list entity, and the
 * adapter from getListAdapter draws it. Tapping a row opens the video screen for that comment's
 * id, and the header's right icon opens comment search.
 */
package com.velnora.student.app.module.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.adapter.CoursesCommentAdapter;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.comment.homepage.CoursesCommentList;
import com.velnora.student.app.model.comment.homepage.CoursesCommentModel;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.ui.widget.SortPopWindow;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.ImageUtils;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

/**
 * 课程评论列表的界面
 * 
 */
@ContentView(R.layout.activity_courses_comment)
public class CoursesCommentActivity extends BaseListActivity<CoursesCommentModel>
		implements View.OnClickListener {
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	@ViewInject(R.id.rl_sort_select)
	private RelativeLayout rl_sort_select;
	@ViewInject(R.id.tv_sort_select)
	private TextView       tv_sort_select;
	@ViewInject(R.id.iv_arrow)
	private ImageView      iv_arrow;
	@ViewInject(R.id.select_bottom_line)
	private View           select_bottom_line;
	@ViewInject(R.id.rl_canver)
	private RelativeLayout rl_canver;

	private SortPopWindow  popWindow = null;
	/**
	 * Sort order sent with every request: 1 is default, 2 newest and 3 popular, matching the popup
	 * labels. It persists across pages, so later pages keep the chosen order.
	 */
	private int            type      = 1; // 默认排序

	@Override
	public void initIntent() {
		// Building the popup here gives popWindow the value that onClick's show branch then uses
		// without a null check.
		initSortPopupWindow();
	}

	/** 初始化排序弹出框 */
	private void initSortPopupWindow() {
		popWindow = new SortPopWindow(this);
		// 弹出框关闭时恢复箭头、背景透明度并隐藏遮罩
		popWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						iv_arrow.setImageResource(R.drawable.small_arrow02);
						// Alpha 1f restores full opacity. This listener runs however the popup
						// closes (a sort pick, a second tap on the selector, the back key), so
						// each of those resets the arrow and hides the rl_canver overlay.
						popWindow.backgroundAlpha(CoursesCommentActivity.this,
								1f);
						rl_canver.setVisibility(View.GONE);
					}
				});
		// Marks the entry matching the current type, so the popup first opens with the default
		// order highlighted.
		popWindow.setItemColor(type);
		popWindow.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each of the three entries sets type, re-highlights itself and updates the label.
				// An id matching no case leaves type unchanged but still falls through to the
				// reload below.
				switch (v.getId()) {
				case R.id.tv_sort_01:
					type = 1;
					popWindow.setItemColor(type);
					tv_sort_select.setText("默认排序");
					break;
				case R.id.tv_sort_02:
					type = 2;
					popWindow.setItemColor(type);
					tv_sort_select.setText("最新排序");
					break;
				case R.id.tv_sort_03:
					type = 3;
					popWindow.setItemColor(type);
					tv_sort_select.setText("热门排序");
					break;
				}
				// Dismissing here fires the dismiss listener, so the arrow and overlay are
				// restored before the reload starts.
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
				// Shows the loading state and restarts at page 1, so the list is fetched from the
				// top in the new order.
				mErrorLayout.setErrorType(LoadingLayout.NETWORK_LOADING);
				mCurrentPage = 1;
				sendRequestData();
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		headerLayout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

					@Override
					public void onClick() {
						finish();
					}
				});
		headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

			@Override
			public void onClick() {
				startActivity(new Intent(context,SearchCommentActivity.class));
			}
		});
		rl_sort_select.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sort_select:
			if (popWindow != null && popWindow.isShowing()) {
				iv_arrow.setImageResource(R.drawable.small_arrow02);
				popWindow.dismiss();
			} else {
				// Opening draws the arrow bitmap turned 180 degrees, drops the popup below
				// select_bottom_line and shows the rl_canver overlay. Closing swaps back to the
				// unturned drawable.
				iv_arrow
						.setImageBitmap(ImageUtils.getRotateBitmap(BitmapFactory
								.decodeResource(context.getResources(),
										R.drawable.small_arrow02), -180f));
				popWindow.showAsDropDown(select_bottom_line);
				rl_canver.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key. Only when no popup is showing does
		// it finish the activity. Other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (popWindow != null && popWindow.isShowing()) {
				iv_arrow.setImageResource(R.drawable.small_arrow02);
				popWindow.dismiss();
				return true;
			}
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Sends the stored type with the current page, so each page load from the base list keeps
		// the chosen order.
		getCoursesCommentList(type, mCurrentPage);
	}

	@Override
	protected ListEntity<CoursesCommentModel> parseList(String message)
			throws Exception {
		// A null parse result gives null. Otherwise the CoursesCommentList itself is returned as
		// the list entity.
		CoursesCommentList entityList = JsonParseUtils.fromJson(message,
				CoursesCommentList.class);
		return entityList == null ? null : entityList;
	}

	@Override
	protected ListBaseAdapter<CoursesCommentModel> getListAdapter() {
		return new CoursesCommentAdapter(context);
	}

	// 获取课程评论列表
	private void getCoursesCommentList(int type, int page) {
		// Offline, no request goes out: executeOnLoadFinish is called in its place and the error
		// layout switches to the network-error state.
		if (NetUtils.isConnected(context)) {
			QinshengApi.getCommentList(type, page, getPageSize(), mHandler);
		} else {
			executeOnLoadFinish();
			mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// Positions at or past the data size open nothing; with 10 items, position 10 is
			// ignored. Any exception while opening is printed and swallowed.
			if (position < mAdapter.getData().size()) {
				CoursesCommentModel commentModel = mAdapter.getData().get(
						position);
				if (commentModel != null) {
					Intent intent = new Intent(context,
							ReciteVideoActivity.class);
					// The comment's id travels under the extra key "id" to the video screen.
					intent.putExtra("id", commentModel.getId());
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		if (popWindow != null || popWindow.isShowing()) {
			popWindow.dismiss();
			popWindow = null;
		}
		super.onDestroy();
	}
}
