/*
 * Lists the current user's orders page by page on top of BaseListActivity, and opens the detail
 * screen for a tapped order. The user id comes from the launching intent. Each page request passes
 * the base class's current page, page size and handler, and parseList turns the returned JSON into
 * a UserOrderList. A tap passes that order's number to OrderDetailActivity.
 */
package com.velnora.student.app.module.personal.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velnora.student.app.R;
import com.velnora.student.app.adapter.UserOrderAdapter;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.personal.order.UserOrder;
import com.velnora.student.app.model.personal.order.UserOrderList;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

/**
 * 我的订单
 */
@ContentView(R.layout.activity_user_order)
public class UserOrderActivity extends BaseListActivity<UserOrder> {
	
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	
	private String user_id = null;

	/**
	 * Left empty because loading starts from sendRequestData rather than here.
	 */
	@Override
	public void initData() {

	}
	
	@Override
	public void initListener() {
		super.initListener();
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
	}
	
	@Override
	public void initIntent() {
		user_id = getIntent().getStringExtra("user_id");
	}

	@Override
	protected void sendRequestData() {
		// The base method runs first, then this screen adds the order request for mCurrentPage.
		super.sendRequestData();
		getUserOrderList(user_id, mCurrentPage);
	}

	@Override
	protected ListEntity<UserOrder> parseList(String message) throws Exception {
		UserOrderList list = JsonParseUtils.fromJson(message, UserOrderList.class);
		return list == null ? null : list;
	}

	@Override
	protected ListBaseAdapter<UserOrder> getListAdapter() {
		return new UserOrderAdapter(context);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param user_id
	 * @param currentPage
	 */
	private void getUserOrderList(String user_id, int currentPage) {
		if (NetUtils.isConnected(context)) {
			QinshengApi.getMyOrdersList(user_id, currentPage, getPageSize(), mHandler);
		} else {
			// Offline, no request is sent. executeOnLoadFinish is called in its place, and a
			// network error is shown.
			executeOnLoadFinish();
			mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// Positions at or beyond the loaded data are ignored, so rows outside the order list
			// open nothing.
			if (position >= mAdapter.getData().size()) {
				return;
			}
			UserOrder item = mAdapter.getData().get(position);
			// 检测选中项是否为空
			if (item != null) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("order_number", item.getOrderSn()); // 订单号
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure while reading the item is printed, and the tap does nothing else.
			e.printStackTrace();
		}
	}

}
