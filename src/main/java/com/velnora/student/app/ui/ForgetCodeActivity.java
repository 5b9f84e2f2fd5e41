/*
 * Lets a user reset a password by phone. One click requests a verification code for an
 * 11-character phone number and starts a one-minute resend countdown; the confirm button submits
 * the phone number, the new password and the entered code. onClick reads all three input fields
 * into shared fields on every click, and each branch checks them in turn, showing a toast for the
 * first check that fails. Confirm only proceeds after a code request has succeeded, because that
 * success is the only place requestCheckNumber is set. A successful password change closes the
 * screen.
 */
package com.velnora.student.app.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_user_forget)
public class ForgetCodeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.header)
	private HeaderLayout headerLayout; //头部
	@ViewInject(R.id.tv_check_number)
	private TextView tv_check_number;
	/**
	 * Countdown label shown in place of tv_check_number while the resend timer runs; getCheckCode
	 * swaps the visibility of the two.
	 */
	@ViewInject(R.id.tv_check_number_select)
	private TextView tv_check_number_select;

	@ViewInject(R.id.editText_phone)
	private EditText editText_phone;
	@ViewInject(R.id.editText_captcha)
	private EditText editText_captcha;
	@ViewInject(R.id.editText_password)
	private EditText editText_password;

	@ViewInject(R.id.button_sure)
	private Button button_sure;

	/**
	 * Snapshots of the trimmed input fields, refreshed at the start of each click; changePassword
	 * reads cellPhone and checkNumber from here rather than from its argument.
	 */
	private String cellPhone = null;
	private String cellPassword = null;
	private String checkNumber = null;
	/**
	 * Set from the "info" value of a successful code response; until then it stays null, and the
	 * confirm button shows the "get a code first" toast instead of submitting.
	 */
	private String requestCheckNumber = null;

	@Override
	public void initIntent() {

	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				ForgetCodeActivity.this.finish();
			}
		});
		// Both the confirm button and the send-code label route to onClick, which tells them apart
		// by view id.
		button_sure.setOnClickListener(this);
		tv_check_number.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	@OnClick({ R.id.tv_check_number, R.id.button_sure})
	public void onClick(View v) {

		// Trimmed so that a field holding only spaces counts as empty for TextUtils.isEmpty below.
		cellPhone = editText_phone.getText().toString().trim();
		checkNumber = editText_captcha.getText().toString().trim();
		cellPassword = editText_password.getText().toString().trim();

		switch (v.getId()) {
		case R.id.tv_check_number:
			if (TextUtils.isEmpty(cellPhone)) {
				ToastUtils.showToast(context, "手机号码不能为空");
			} else {
				// Only the length is checked, so any 11 characters pass, e.g. "12345678901", while
				// 10 or 12 characters get the wrong-number toast.
				if (cellPhone.length() != 11) {
					ToastUtils.showToast(context, "请输入正确的手机号");
				} else {
					if (NetUtils.isConnected(context)) {
						DialogUtils.showProgressDialogWithMessage(context, "正在获取验证码");
						// The countdown starts as soon as the request is sent, before any reply,
						// so the send label stays hidden for the full 60 seconds whatever the
						// reply.
						getCheckCode();
						QinshengApi.getCaptchaCode(cellPhone, 2, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								try {
									JSONObject jsonObject = new JSONObject(responseString);
									// The reply must be a JSON object with a boolean "type"; a
									// missing key or a non-JSON body throws JSONException and ends
									// in the same failure toast.
									boolean state = jsonObject.getBoolean("type");
									if (state) {
										requestCheckNumber = jsonObject.getString("info");
										ToastUtils.showToast(context, "验证码已发送！");
									} else {
										ToastUtils.showToast(context, "验证码发送失败！");
									}
								} catch (JSONException e) {
									ToastUtils.showToast(context, "验证码发送失败！");
									e.printStackTrace();
								}
								// Runs after either outcome of the try, so the progress dialog is
								// dismissed whatever the response body held.
								DialogUtils.dismiss();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								ToastUtils.showToast(context, "当前无网络连接");
								DialogUtils.dismiss();
							}
						});
					} else {
						ToastUtils.showToast(context, "当前无网络连接");
					}
				}
			}
			break;

		case R.id.button_sure:

			if (TextUtils.isEmpty(cellPhone)) {
				ToastUtils.showToast(context, "手机号码不能为空");
			} else {

				if (cellPhone.length() != 11) {
					ToastUtils.showToast(context, "请输入正确的手机号");
				} else if (TextUtils.isEmpty(cellPassword)) {
					ToastUtils.showToast(context, "密码不能为空");
				} else if (TextUtils.isEmpty(checkNumber)) {
					ToastUtils.showToast(context, "验证码不能为空！");
				} else if (TextUtils.isEmpty(requestCheckNumber)) {
					ToastUtils.showToast(context, "请先获取验证码!");
				} else {
					changePassword(cellPassword);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码倒计时
	 */
	private void getCheckCode() {
		// 60,000 ms in total with a 1,000 ms tick; the label shows whole seconds by integer
		// division, e.g. 42,500 ms left shows 42.
		CountDownTimer timer = new CountDownTimer(1 * 60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_check_number_select.setText((millisUntilFinished / 1000) + "秒后重发");
                ViewUtils.setInVisible(tv_check_number);
                ViewUtils.setVisible(tv_check_number_select);
			}

			@Override
			public void onFinish() {
                // When the minute ends, the countdown label is removed from layout and the send
                // label is shown again, allowing another request.
                ViewUtils.setGone(tv_check_number_select);
                ViewUtils.setVisible(tv_check_number);
			}
		};
		timer.start();
	}

	/**
	 * 修改密码
	 *
	 * @param password
	 */
	private void changePassword(String password) {
		if (NetUtils.isConnected(context)) {
			DialogUtils.showProgressDialogWithMessage(context, "正在修改密码");
			QinshengApi.changePassword(cellPhone, password, checkNumber, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					DialogUtils.dismiss();
					// A null body shows the generic failure text; a body whose state is false
					// shows the server's message and keeps the screen open.
					if (body != null && body.isState()) {
						ToastUtils.showToast(context, body.getMessage());
						finish();
					} else {
						ToastUtils.showToast(context, body == null ? "失败！" : body.getMessage());
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					DialogUtils.dismiss();
					ToastUtils.showToast(context, "当前无网络连接");
				}
			});
		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}
	}

}
