/*
 * Runs the first step of registration, where the user enters a phone number, a password and an SMS
 * code. onClick reads all three inputs again on every tap and then branches on the view id. Asking
 * for a code checks the input, starts getCheckCode's 60-second resend countdown and sends the
 * request; a successful reply fills requestCheckNumber. The next button will not go on while
 * requestCheckNumber is empty, then packs the inputs into a UserInfo and opens the next page.
 */
package com.velnora.student.app.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.module.webview.JumpWebView;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：注册第一步
 */
@ContentView(R.layout.activity_user_register)
public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;

	@ViewInject(R.id.editText_phone)
	private EditText editText_phone;
	@ViewInject(R.id.editText_captcha)
	private EditText editText_captcha;
	@ViewInject(R.id.editText_password)
	private EditText editText_password;

	@ViewInject(R.id.tv_check_number)
	private TextView tv_check_number;
	@ViewInject(R.id.tv_check_number_select)
	private TextView tv_check_number_select;
	@ViewInject(R.id.button_next)
	private Button button_next;

	@ViewInject(R.id.tv_user_register)
	private TextView tv_user_register;

	private String cellPhone = null;
	private String cellPassword = null;
	private String checkNumber = null;
	/**
	 * Set only from the info field of a successful code reply; in this class only whether it is
	 * empty is checked, and it is never compared with the typed code.
	 */
	private String requestCheckNumber = null;

	private UserInfo mUserInfo = null;

	@Override
	public void initListener() {
		headerLayout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
					@Override
					public void onClick() {
						finish();
					}
				});
		button_next.setOnClickListener(this);
		tv_check_number.setOnClickListener(this);
		tv_user_register.setOnClickListener(this);
	}

	@Override
	public void initIntent() {

	}

	@Override
	public void initData() {
		String registerStr = "<font color='#7C7C7C'>注册即代表同意</font><font color='#209EEA'>《乐音服务协议》</font>";
		tv_user_register.setText(Html.fromHtml(registerStr));
	}

	@Override
	@OnClick({ R.id.button_next, R.id.tv_check_number,
			R.id.tv_user_register })
	public void onClick(View v) {

		// All three values are read fresh on every click, before the switch, so each branch checks
		// what is on screen at that moment.
		cellPhone = editText_phone.getText().toString().trim();
		checkNumber = editText_captcha.getText().toString().trim();
		cellPassword = editText_password.getText().toString().trim();

		switch (v.getId()) {

		case R.id.tv_user_register:

			Intent intent = new Intent(context, JumpWebView.class);
			intent.putExtra("title", "注册协议");
			intent.putExtra("contact", "http://www.music-app.example/about/fwxy.html");
			startActivity(intent);
			break;

		case R.id.tv_check_number:

			if (TextUtils.isEmpty(cellPhone)) {
				ToastUtils.showToast(context, "手机号码不能为空");
				return;
			}

			// Only the length is checked, so any 11 characters pass.
			if (cellPhone.length() != 11) {
				ToastUtils.showToast(context, "请输入正确的手机号");
				return;
			}

			// A password is required even to request a code, so both buttons share the same first
			// three checks.
			if (TextUtils.isEmpty(cellPassword)) {
				ToastUtils.showToast(context, "密码不能为空");
				return;
			}

			if (NetUtils.isConnected(context)) {
				DialogUtils.showProgressDialogWithMessage(context, "正在获取验证码");
				// The countdown starts before the request is sent and runs its full 60 seconds
				// whatever the reply, and while it runs tv_check_number is invisible and cannot be
				// tapped.
				getCheckCode();
				QinshengApi.getCaptchaCode(cellPhone, 1,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(arg2);
									// The reply is a JSON object whose boolean type marks success
									// and whose info string holds either the value to keep or an
									// error message to show.
									boolean type = jsonObject.getBoolean("type");

									if (type) {
										requestCheckNumber = jsonObject
												.getString("info");

										Logger.d("TAG", "验证码已获取");

										ToastUtils.showToast(context, "验证码已发送！");

									} else {
										ToastUtils.showToast(context,
												jsonObject.getString("info"));
									}
								} catch (JSONException e) {
									ToastUtils.showToast(context, "验证码发送失败！");
									e.printStackTrace();
								}

								// Reached after both a good reply and a JSON parse error;
								// onFailure dismisses too, so the dialog closes in either outcome.
								DialogUtils.dismiss();

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								// Every HTTP failure is reported as having no connection, whatever
								// the cause.
								ToastUtils.showToast(context, "当前无网络连接");
								DialogUtils.dismiss();
							}
						});
			} else {
				ToastUtils.showToast(context, "当前无网络连接");
			}

			break;

		case R.id.button_next:

			if (TextUtils.isEmpty(cellPhone)) {
				ToastUtils.showToast(context, "手机号码不能为空");
				return;
			}

			if (cellPhone.length() != 11) {
				ToastUtils.showToast(context, "请输入正确的手机号");
				return;
			}

			if (TextUtils.isEmpty(cellPassword)) {
				ToastUtils.showToast(context, "密码不能为空");
				return;
			}

			if (TextUtils.isEmpty(checkNumber)) {
				ToastUtils.showToast(context, "验证码不能为空！");
				return;
			}

			// Stops the user going on unless a code request succeeded in this instance of the
			// activity.
			if (TextUtils.isEmpty(requestCheckNumber)) {
				ToastUtils.showToast(context, "请先获取验证码!");
				return;
			}

			mUserInfo = new UserInfo();
			mUserInfo.setPhone(cellPhone);
			mUserInfo.setPassword(cellPassword);
			mUserInfo.setCode(checkNumber);

			Bundle bundle = new Bundle();
			// UserInfo travels as a Serializable under BUNDLE_KEY_ARGS and holds the password
			// exactly as typed.
			bundle.putSerializable("BUNDLE_KEY_ARGS", mUserInfo);
			UIHelper.showSimpleBack(context, SimpleBackPage.Register_01,
					bundle);

			// Finishing takes this step off the back stack, so going back from the next page does
			// not return here.
			finish();

			break;

		}
	}

	private void getCheckCode() {
		// 60 000 ms in all with a tick every 1 000 ms; a tick at 42 500 ms left shows 42 seconds,
		// because integer division drops the fraction.
		new CountDownTimer(1000 * 60, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				tv_check_number_select.setText(millisUntilFinished / 1000 + "秒后重发");
				// INVISIBLE keeps the button's space, so the label takes its place without
				// shifting the layout.
				ViewUtils.setInVisible(tv_check_number);
				ViewUtils.setVisible(tv_check_number_select);
			}

			@Override
			public void onFinish() {
				// GONE here, not INVISIBLE, so the label gives up its space when the button comes
				// back.
				ViewUtils.setGone(tv_check_number_select);
				ViewUtils.setVisible(tv_check_number);
			}
		}.start();
	}

}
