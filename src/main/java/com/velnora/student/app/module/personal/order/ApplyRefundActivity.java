/*
 * Lets a logged-in user request a refund for one order. initIntent reads the order id and order
 * number from the launching intent, and sends users with no id or name to the login screen.
 * initData then fetches the refund detail, which fills refundInfo and the price labels. The radio
 * group sets refundType to 0, 1 or 2, and the send button checks that choice before sendRefundInfo
 * posts it with the fetched price and title. The screen closes when the server reports success.
 */
package com.velnora.student.app.module.personal.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.order.UserRefundInfo;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.AppManager;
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
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

@ContentView(R.layout.activity_apply_refund)
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.header_layout)
	private HeaderLayout header_layout;
	@ViewInject(R.id.loading_layout)
	private LoadingLayout loading_layout;
	@ViewInject(R.id.ll_refund_detail)
	private LinearLayout ll_refund_detail;
	@ViewInject(R.id.tv_course_title)
	private TextView tv_course_title;
	@ViewInject(R.id.tv_course_money)
	private TextView tv_course_money;
	@ViewInject(R.id.tv_refund_money)
	private TextView tv_refund_money;
	@ViewInject(R.id.radiogroup_refund)
	private RadioGroup radiogroup_refund;
	@ViewInject(R.id.radio_refund_01)
	private RadioButton radio_refund_01;
	@ViewInject(R.id.radio_refund_02)
	private RadioButton radio_refund_02;
	@ViewInject(R.id.radio_refund_03)
	private RadioButton radio_refund_03;
	@ViewInject(R.id.editText_refund_info)
	private EditText editText_refund_info;
	@ViewInject(R.id.btn_send_refund)
	private Button btn_send_refund;
    @ViewInject(R.id.apply_refund_layout)
    private RelativeLayout apply_refund_layout;

	/**
	 * Refund detail from the server. It is set only by a successful fetch, and sendRefundInfo
	 * reads it again for the price and title it submits.
	 */
	private UserRefundInfo refundInfo = null;
	private String orderId = null;
	private String orderSn = null;
	private String userId = null;
	/**
	 * -1 means no reason has been chosen yet. The radio listener sets 0, 1 or 2, and only 2 needs
	 * typed text.
	 */
	private int refundType = -1;
	private String username = null;

	@Override
	public void initIntent() {
		// This screen must be launched with the extras "orderId" and "orderSn", as
		// OrderDetailActivity supplies them. Without extras, getExtras() returns null and these
		// reads cannot proceed.
		orderId = getIntent().getExtras().getString("orderId");
		orderSn = getIntent().getExtras().getString("orderSn");
		userId = AppContext.getInstance().getUserInfo().getId();
		username = AppContext.getInstance().getUserInfo().getUsername();
		// A missing id or name counts as logged out. The login screen is opened, the app's
		// activities are closed through AppManager, and this one finishes.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(username)) {
			startActivity(new Intent(context, UserLoginActivity.class));
			AppManager.getInstance().appExit(context);
			finish();
		}
	}

	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				finish();
			}
		});
		radiogroup_refund.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first two choices hide the reason field and the third shows it, since only
				// that choice requires a typed reason.
				if (checkedId == radio_refund_01.getId()) {
					ViewUtils.setGone(editText_refund_info);
					refundType = 0;
				} else if (checkedId == radio_refund_02.getId()) {
					ViewUtils.setGone(editText_refund_info);
					refundType = 1;
				} else if (checkedId == radio_refund_03.getId()) {
					ViewUtils.setVisible(editText_refund_info);
					refundType = 2;
				}
			}
		});
	}

	@Override
	public void initData() {
		getApplyRefundInfo();
	}

	/**
	 * 获取退款信息
	 */
	private void getApplyRefundInfo() {
		if (NetUtils.isConnected(context)) {
			// The loading layout shows progress until the callback replaces it with the detail, a
			// no-data state or a network error.
			loading_layout.setErrorType(LoadingLayout.NETWORK_LOADING);
            QinshengApi.getApplyRefundDetail(orderId, userId, new JsonResponseCallback<BizResult>() {

                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    Logger.d("TAG", "获取退款信息：" + (body != null ? body.getData() : null));
                    try {
                        // The server sends the text "false" when there is nothing to refund. A
                        // null data field or a parse failure throws and lands in the catch below,
                        // which gives the same no-data state.
                        if(body != null && !body.getData().equals("false")) {
                            refundInfo = JsonParseUtils.fromJson(body.getData(), UserRefundInfo.class);
                            loading_layout.setErrorType(LoadingLayout.HIDE_LAYOUT);
                            ViewUtils.setVisible(ll_refund_detail);
                            ViewUtils.setVisible(apply_refund_layout);
                            initRefundDetail(refundInfo);
                        }else{
                            ViewUtils.setGone(apply_refund_layout);
                            loading_layout.setErrorType(LoadingLayout.NODATA);
                        }
                    }catch (Exception e){
                        ViewUtils.setGone(apply_refund_layout);
                        loading_layout.setErrorType(LoadingLayout.NODATA);
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
                }
            });
		} else {
			loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	/**
	 * 显示退款信息
	 * 
	 * @param refundInfo
	 */
	private void initRefundDetail(UserRefundInfo refundInfo) {
		// This is the only place in this class that makes the send button visible, so a submit
		// normally follows a fetch that set refundInfo.
		if (refundInfo != null) {
			ViewUtils.setVisible(btn_send_refund);
			tv_course_title.setText(refundInfo.getOrderTitle());
			// Amounts are shown as returned with the yuan suffix appended, so a pay price of 99.0
			// becomes "99.0元".
			tv_course_money.setText(refundInfo.getPayPrice() + "元");
			tv_refund_money.setText(refundInfo.getPrice() + "元");
		}
	}

	@Override
	@OnClick({ R.id.btn_send_refund })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_refund:
			String refundContent = editText_refund_info.getText().toString();
			// Example: the third option with blank text shows the reason prompt and sends nothing.
			// The first option with any typed text sends an empty reason.
			if (refundType == -1) {
				ToastUtils.showToast(context, "请先选择退款信息！");
			} else if (refundType == 2 && !StringUtils.notBlank(refundContent)) {
				ToastUtils.showToast(context, "请输入退款原因！");
			} else {
				// the reason text is only used for the "other" option
				if (refundType != 2) {
					refundContent = "";
				}
				sendRefundInfo(refundContent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 发送退款申请信息
	 * 
	 * @param refundContent
	 */
	private void sendRefundInfo(String refundContent) {
		if (NetUtils.isConnected(context)) {
			DialogUtils.showProgressDialogWithMessage(context, "正在提交申请");
			// The order id, refund type, fetched price and title, order number, user name and
			// reason are sent together. refundInfo must already be filled at this point.
			QinshengApi.sendApplyRefund(orderId, refundType, refundInfo.getPrice(), refundInfo.getOrderTitle(), orderSn,
					username, refundContent, new JsonResponseCallback<BizResult>() {

						@Override public void onSuccess(int statusCode, BizResult body) {
							// Only a successful state shows the server message and closes the
							// screen. A failed state leaves the user on the form with no message.
							// The progress dialog is dismissed in both callbacks.
							if(body != null && body.isState()){
								ToastUtils.showToast(context, body.getMessage());
								finish();
							}
							DialogUtils.dismiss();
						}

						@Override public void onFailure(String errorMsg) {
							DialogUtils.dismiss();
						}
					});

		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}

	}

}
