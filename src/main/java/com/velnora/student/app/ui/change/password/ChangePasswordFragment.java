/*
 * Lets the user set a new password, confirmed by a verification code sent to the phone number
 * taken from AppContext's user info. Tapping the send-code view requests a code for that number
 * and starts a 60-second countdown that swaps the view for a seconds label. The reply's "info" is
 * stored in requestCheckNumber. The header's right button runs checkPassword, which validates the
 * inputs in a fixed order and then calls changePassword with the phone number captured at send
 * time. On success the user is logged out, UserLoginActivity opens with is_main true, and the
 * hosting activity is handed to AppManager and finished.
 */
package com.velnora.student.app.ui.change.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragmentV4 implements View.OnClickListener {

	private HeaderLayout header_layout;
	private TextView textView_phone; // 注册手机号
	private EditText editText_captcha, editText_password, editText_againpsw;
	private TextView tv_check_number, tv_check_number_select;
	/**
	 * cellPhone is set only when the send-code view is tapped, and requestCheckNumber only when
	 * the server reports success. checkPassword refuses to submit while requestCheckNumber is
	 * empty, so a code must be requested first.
	 */
	private String cellPhone = null, requestCheckNumber = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_password, container, false);
	}

	@Override
	public void initView(View currentView) {
		header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
		textView_phone = (TextView) currentView.findViewById(R.id.textView_phone);
		editText_captcha = (EditText) currentView.findViewById(R.id.editText_captcha);
		tv_check_number = (TextView) currentView.findViewById(R.id.tv_check_number);
		tv_check_number_select = (TextView) currentView.findViewById(R.id.tv_check_number_select);
		editText_password = (EditText) currentView.findViewById(R.id.editText_password);
		editText_againpsw = (EditText) currentView.findViewById(R.id.editText_againpsw);

		// Needs AppContext to already hold user info when the view is built.
		textView_phone.setText(AppContext.getInstance().getUserInfo().getPhone());
	}

	@Override
	public void initListener() {

		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				getActivity().finish();
			}
		});
		header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
			@Override
			public void onClick() {
				checkPassword();
			}
		});

		// Only the send-code view gets this listener; the countdown label has none.
		tv_check_number.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_check_number: // 发送验证码
			cellPhone = textView_phone.getText().toString().trim();
			if (!TextUtils.isEmpty(cellPhone)) {
				if (NetUtils.isConnected(getActivity())) {
					DialogUtils.showProgressDialogWithMessage(getActivity(),"正在获取验证码");
					// The countdown starts before the request is sent, so it runs even if sending
					// then fails.
					getCheckCode();
					QinshengApi.getCaptchaCode(cellPhone, 2, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							try {
								JSONObject jsonObject = new JSONObject(arg2);
								// Success is read from the boolean "type". "info" is kept, but
								// checkPassword only tests it for emptiness, and the typed code is
								// what goes to the server.
								if (jsonObject.getBoolean("type")) {
									requestCheckNumber = jsonObject.getString("info");
									ToastUtils.showToast(getActivity(),"验证码已发送！");
								}else ToastUtils.showToast(getActivity(),"验证码发送失败！");
							} catch (JSONException e) {
								ToastUtils.showToast(getActivity(),"验证码发送失败！");
								e.printStackTrace();
							}
							DialogUtils.dismiss();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							ToastUtils.showToast(getActivity(),"当前无网络连接");
							DialogUtils.dismiss();
						}
					});
				}else ToastUtils.showToast(getActivity(),"当前无网络连接");
			} else ToastUtils.showToast(getActivity(), "手机号码不能为空");

			break;

		default:
			break;
		}
	}

	/**
	 * 提交修改
	 */
	private void checkPassword() {
		String checkNumber = editText_captcha.getText().toString().trim();
		String password = editText_password.getText().toString().trim();
		String againpsw = editText_againpsw.getText().toString().trim();

		// Checks run in this order, and the first one that fails shows its toast and stops.
		// Lengths are measured after trimming; for example, "  12345 " becomes "12345", whose
		// length of 5 is rejected.
		if (TextUtils.isEmpty(checkNumber)) {
			ToastUtils.showToast(getActivity(), "验证码不能为空！");
		} else if (TextUtils.isEmpty(requestCheckNumber)) {
			ToastUtils.showToast(getActivity(), "请先获取验证码!");
		} else if (StringUtils.isEmpty(password)) {
			ToastUtils.showToast(getActivity(), "新密码不能为空！");
		} else if (password.length() < 6) {
			ToastUtils.showToast(getActivity(), "新密码不能少于六个字符！");
		} else if (StringUtils.isEmpty(againpsw)) {
			ToastUtils.showToast(getActivity(), "确认密码不能为空！");
		} else if (againpsw.length() < 6) {
			ToastUtils.showToast(getActivity(), "新密码不能少于六个字符！");
		} else if (!password.equals(againpsw)) {
			ToastUtils.showToast(getActivity(), "两次密码不一致，请重新输入！");
		} else {
			changePassword(password, checkNumber);
		}
	}

	private void changePassword(String password, String checkNumber){
		if (NetUtils.isConnected(getActivity())) {
			DialogUtils.showProgressDialogWithMessage(getActivity(), "正在修改密码");
			// Sends the cellPhone captured at the last send-code tap; it is not re-read from the
			// view.
			QinshengApi.changePassword(cellPhone, password, checkNumber, new JsonResponseCallback<BizResult>() {
			
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					DialogUtils.dismiss();
					Logger.e("TAG", "=========="+JSON.toJSONString(body));
					if (body!= null && body.isState()) {
						ToastUtils.showToast(getActivity(), "密码修改成功，请重新登录");
						// Logout runs before the activity check below, so the session is cleared
						// even if the user has already left this page.
						AppContext.doLogout();
						if (getActivity() == null) return; // 请求未返回时已离开本页
						Intent intent = new Intent(getActivity(), UserLoginActivity.class);
						intent.putExtra("is_main", true);
						startActivity(intent);
						AppManager.getInstance().exitSelf(getActivity());
						getActivity().finish();
					} else ToastUtils.showToast(getActivity(), null == body?"失败！":body.getMessage());
				}
				
				@Override
				public void onFailure(String errorMsg) {
					DialogUtils.dismiss();
					ToastUtils.showToast(getActivity(), "当前无网络连接");
				}
			});
		} else ToastUtils.showToast(getActivity(), "当前无网络连接");
		
	}
	
	/**
	 * 验证码重发倒计时
	 */
	private void getCheckCode() {
		// Runs for 60000 ms with 1000 ms ticks, so 45000 ms remaining shows "45秒后重发". The send
		// view is made invisible, keeping its space, so it cannot be tapped again until onFinish
		// hides the label and shows it.
		CountDownTimer c = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_check_number_select.setText(millisUntilFinished / 1000 + "秒后重发");
				ViewUtils.setInVisible(tv_check_number);
				ViewUtils.setVisible(tv_check_number_select);
			}

			@Override
			public void onFinish() {
				ViewUtils.setGone(tv_check_number_select);
				ViewUtils.setVisible(tv_check_number);
			}

		};
		c.start();
	}
}
