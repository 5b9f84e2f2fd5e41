/*
 * Shows one order, fetched by its order number, and offers the follow-up actions that order
 * allows. sendReuqest loads the detail into orderDetail, which initOrderDetail renders and the
 * refund and upload handlers later read. Refund opens ApplyRefundActivity for this order. Upload
 * offers either recording a new video, behind a one-time hint stored in preferences, or picking a
 * local video, and both carry the teacher details and order number onward. Each path that moves to
 * another flow finishes this screen.
 */
package com.velnora.student.app.module.personal.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.order.UserOrderDetail;
import com.velnora.student.app.module.comment.record.VideoNewActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.ViewUtils;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.header_layout)
	private HeaderLayout header_layout;
	@ViewInject(R.id.ll_order_detail)
	private LinearLayout ll_order_detail;
	@ViewInject(R.id.tv_order_name)
	private TextView tv_order_name;
	@ViewInject(R.id.tv_order_price)
	private TextView tv_order_price;
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	@ViewInject(R.id.loading_layout)
	private LoadingLayout loading_layout;

	@ViewInject(R.id.tv_user_refund)
	private TextView tv_user_refund;
	@ViewInject(R.id.tv_user_upload)
	private TextView tv_user_upload;

	@ViewInject(R.id.tv_pay_type)
	private TextView tv_pay_type;
	@ViewInject(R.id.tv_pay_money)
	private TextView tv_pay_money;
	@ViewInject(R.id.tv_pay_time)
	private TextView tv_pay_time;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_refund_money)
	private TextView tv_refund_money;
	@ViewInject(R.id.tv_refund_time)
	private TextView tv_refund_time;

	@ViewInject(R.id.iv_refund_icon)
	private ImageView iv_refund_icon;
	@ViewInject(R.id.ll_refund_container)
	private LinearLayout ll_refund_container;

	/**
	 * Null until a fetch succeeds. The refund and upload click handlers check it before using
	 * teacher and order fields.
	 */
	private UserOrderDetail orderDetail = null;
	private String order_number = null;
	/**
	 * Kept as a field because the hint's own click listener must dismiss this dialog, and that
	 * listener is built before the dialog is returned.
	 */
	Dialog hintDialog = null;

	@Override
	public void initIntent() {
		// Put by UserOrderActivity from the tapped order's number.
		order_number = getIntent().getStringExtra("order_number");
	}

	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		// Tapping the loading layout, for example after a network error, retries the same request.
		loading_layout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_layout.setErrorType(LoadingLayout.NETWORK_LOADING);
				sendReuqest(order_number);
			}
		});
	}

	@Override
	public void initData() {
		sendReuqest(order_number);
	}

	/**
	 * 订单详情请求
	 * 
	 * @param orderNumber
	 */
	private void sendReuqest(String orderNumber) {
		if (NetUtils.isConnected(context)) {
			loading_layout.setErrorType(LoadingLayout.NETWORK_LOADING);
			QinshengApi.getMyOrdersDetail(orderNumber, new JsonResponseCallback<BizResult>() {

				@Override public void onSuccess(int statusCode, BizResult body) {
					Logger.e("TAG", "订单详情：" + body.getData());
					// The literal text "false" means the server has no detail for this number.
					if (body.getData().equals("false")) {
						loading_layout.setErrorType(LoadingLayout.NODATA);
					} else {
						orderDetail = JsonParseUtils.fromJson(body.getData(), UserOrderDetail.class);
						loading_layout.setErrorType(LoadingLayout.HIDE_LAYOUT);
						ViewUtils.setVisible(ll_order_detail);
						initOrderDetail(orderDetail);
					}
				}

				@Override public void onFailure(String errorMsg) {
					loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
				}
			});

		} else {
			loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	/**
	 * 显示订单详情
	 * 
	 * @param orderDetail
	 */
	private void initOrderDetail(UserOrderDetail orderDetail) {
		if (orderDetail != null) {
			// Refund is offered for order type 0, or for type 2 with seven equal to 1. A seven
			// value of 0 then hides it whatever the type, so type 0 with seven 0 is first shown
			// and then hidden.
			if (orderDetail.getOrderType() == 0 || (orderDetail.getOrderType() == 2 && orderDetail.getSeven() == 1)) {
				ViewUtils.setVisible(tv_user_refund);
			} else {
				ViewUtils.setGone(tv_user_refund);
			}
			if (orderDetail.getSeven() == 0) {
				ViewUtils.setGone(tv_user_refund);
			}
			// Upload is only ever shown here, for type 1 orders not yet uploaded. The status
			// switch below may still hide it.
			if (orderDetail.getOrderType() == 1 && !orderDetail.getIsUpload()) {
				ViewUtils.setVisible(tv_user_upload);
			}
			tv_order_name.setText(orderDetail.getOrderTitle());
			tv_order_price.setText(orderDetail.getOrderPrice() + "元");
			// payType 0 gets the first label, and every other value gets the second.
			if (orderDetail.getPayType() == 0) {
				tv_pay_type.setText("支付宝");
			} else {
				tv_pay_type.setText("微信");
			}
			tv_pay_money.setText(orderDetail.getPayPrice() + "元");
			tv_pay_time.setText(orderDetail.getPayTime());
			tv_order_number.setText(orderDetail.getOrderSn());
			tv_refund_money.setText(orderDetail.getRefundAmount() + "元");
			tv_refund_time.setText(orderDetail.getPayTime());
			ViewUtils.setGone(iv_refund_icon);
			// Status sets the label. Refunding (3) and refunded (4) hide both actions, and
			// refunded also shows the refund block and the icon hidden just above. Values outside
			// 0–4 leave the label unchanged.
			switch (orderDetail.getStatus()) {
			case 0:// 已付款
				tv_order_state.setText("已付款");
				break;
			case 1:// 待点评
				tv_order_state.setText("待点评");
				break;
			case 2:// 已完成
				tv_order_state.setText("已完成");
				break;
			case 3:// 退款中
				tv_order_state.setText("退款中");
				ViewUtils.setGone(tv_user_refund);
				ViewUtils.setGone(tv_user_upload);
				break;
			case 4:// 已退款
				tv_order_state.setText("已退款");
				ViewUtils.setVisible(iv_refund_icon);
				ViewUtils.setVisible(ll_refund_container);
				ViewUtils.setGone(tv_user_refund);
				ViewUtils.setGone(tv_user_upload);
				break;
			default:
				break;
			}
		}
	}

	@Override
	@OnClick({ R.id.tv_user_refund, R.id.tv_user_upload, R.id.exception_reload_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_refund:
			if (orderDetail != null) {
				// The refund screen reads these two extras in initIntent. Finishing here removes
				// this screen from the back stack.
				Intent intent = new Intent(context, ApplyRefundActivity.class);
				intent.putExtra("orderId", orderDetail.getId());
				intent.putExtra("orderSn", orderDetail.getOrderSn());// 订单号
				startActivity(intent);
				finish();
			}
			break;
		case R.id.tv_user_upload:
			if (orderDetail != null) {
				chooseCameraDialog();
			} else {
				ToastUtils.showToast(context, "数据错误！");
			}
			break;
		// Reloads the detail when the error view is tapped.
		case R.id.exception_reload_layout:
			sendReuqest(order_number);
			break;
		default:
			break;
		}
	}

	private void chooseCameraDialog() {
		DialogUtils.chooseCameraDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_camera_video:
					// Defaults to true, so the hint appears until the user confirms it once.
					boolean isFirstRecord = Preference.getBoolPreferences(context, "first_record", true);
					if (isFirstRecord) {
						hintDialog = DialogUtils.showRecordHint(context, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirm stores the flag and goes on to record. Close dismisses
								// without recording or storing. Any other view that reaches this
								// listener dismisses and records without storing.
								if (v.getId() == R.id.tv_dialog_sure) {
									Preference.saveBoolPreferences(context, "first_record", false);
								} else if (v.getId() == R.id.iv_dialog_close) {
									hintDialog.dismiss();
									return;
								}
								hintDialog.dismiss();
								openRecordVideo();
							}
						});
						hintDialog.show();
					} else {
						openRecordVideo();
					}
					break;
				case R.id.button_local_video:
					// The local video list gets the same teacher and order keys as the recorder,
					// so both paths receive the same details.
					Bundle bundle = new Bundle();
					bundle.putString("user_id", orderDetail.getTeacherId());// 老师ID
					bundle.putString("user_name", orderDetail.getTeacherName());// 老师姓名
					bundle.putString("user_pic", orderDetail.getTeacherPic());// 老师头像
					bundle.putString("user_company", orderDetail.getTeacherCompany());// 老师单位
					bundle.putString("order_sn", orderDetail.getOrderSn());// 订单号
					UIHelper.showSimpleBack(context, SimpleBackPage.LocalVideoList, bundle);
					break;
				default:
					break;
				}
				// Runs after every button in the chooser, including ids not handled above.
				DialogUtils.dismiss();
			}
		});
	}
	/**
	 * Called both from the hint listener and directly from the chooser, and it finishes this
	 * screen after starting the recorder. It relies on orderDetail being non-null, which the
	 * upload click checks first.
	 */
	public void openRecordVideo() {
		Intent intent = new Intent(context, VideoNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", orderDetail.getTeacherId());
		bundle.putString("user_name", orderDetail.getTeacherName());
		bundle.putString("user_pic", orderDetail.getTeacherPic());
		bundle.putString("user_company", orderDetail.getTeacherCompany());
		bundle.putString("order_sn", orderDetail.getOrderSn());
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

}
