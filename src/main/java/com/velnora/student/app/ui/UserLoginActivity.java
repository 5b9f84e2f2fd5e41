/*
 * Runs a username and password login screen. Both text fields share one watcher that enables the
 * login button and shows the clear buttons, and tapping login sends the trimmed credentials to the
 * server. A successful login reply gives a uid, which drives a second request for the user
 * profile. Only once that profile is parsed is it passed to AppContext.doLogin, a login-success
 * broadcast sent and the screen closed. The is_main extra in the launching Intent decides whether
 * MainActivity opens first, and each network step checks connectivity before showing a progress
 * dialog.
 */
package com.velnora.student.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.register.UserRegisterActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ioc.utils.InjectUtils;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.KeyBoardUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 * 
 */
@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	
	@ViewInject(R.id.editText_login_username)
	private EditText edit_account;
	@ViewInject(R.id.editText_login_password)
	private EditText edit_password;
	
	@ViewInject(R.id.view_login_username_clear)
	private RelativeLayout login_username_clear;
	@ViewInject(R.id.view_login_password_clear)
	private RelativeLayout login_password_clear;

	@ViewInject(R.id.tv_user_register)
	private TextView tv_register;
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_forget_pwd;
	
	@ViewInject(R.id.button_user_login)
	private Button btn_user_login;
	
	public Context context;
	/**
	 * Read once from the launching Intent in onCreate. When it is true, a finished login also
	 * starts MainActivity; ChangePasswordFragment sets it to true when it sends the user back
	 * here.
	 */
	private boolean is_main = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initListener reads the @ViewInject fields straight after this, so injection has to run
		// before it.
		InjectUtils.inject(this);
		context = this;
		is_main = getIntent().getBooleanExtra("is_main", false);
		initListener();
		initData();
	}

	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				UserLoginActivity.this.finish();
			}
		});
		
		
		// Both clear buttons start hidden, and the watcher shows each one only once its own field
		// holds non-blank text.
		ViewUtils.setGone(login_username_clear);
		ViewUtils.setGone(login_password_clear);
		edit_account.addTextChangedListener(textWatcher);
		edit_password.addTextChangedListener(textWatcher);
	}
	
	/**
	 * One instance is attached to both fields, so an edit in either one re-evaluates the button
	 * and both clear buttons together.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String username = edit_account.getText().toString().trim();
			String password = edit_password.getText().toString().trim();
			// The button is enabled only when both trimmed values are non-blank. For example,
			// username "amy" with password "   " trims to an empty password, so the button stays
			// gray and unclickable.
			if (StringUtils.notBlank(username)&&StringUtils.notBlank(password)) {
				btn_user_login.setClickable(true);
				btn_user_login.setBackgroundResource(R.drawable.selector_button_blue);
			}else{
				btn_user_login.setClickable(false);
				btn_user_login.setBackgroundResource(R.drawable.shape_button_gray);
			}
			if (StringUtils.notBlank(username)) {
				ViewUtils.setVisible(login_username_clear);
			}else{
				ViewUtils.setGone(login_username_clear);
			}
			if (StringUtils.notBlank(password)) {
				ViewUtils.setVisible(login_password_clear);
			}else{
				ViewUtils.setGone(login_password_clear);
			}
			
		}
	};

	public void initData() {
	}

	@Override
	@OnClick(value = { R.id.view_login_username_clear, R.id.view_login_password_clear, R.id.button_user_login,
			R.id.tv_user_register, R.id.tv_forget_password })
	public void onClick(View v) {
		// Each case matches an id in the @OnClick list above.
		switch (v.getId()) {
		case R.id.view_login_username_clear: // 清空 用户名
			edit_account.setText("");
			ViewUtils.setGone(login_username_clear);
			break;
		case R.id.view_login_password_clear: // 清空密码
			edit_password.setText("");
			ViewUtils.setGone(login_password_clear);
			break;
		case R.id.button_user_login: // 用户登录
			KeyBoardUtils.closeKeybord(btn_user_login, context);
			String username = edit_account.getText().toString().trim();
			String password = edit_password.getText().toString().trim();
			// The trimmed values are checked again here, so userLogin is never called with an
			// empty name or password.
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
				userLogin(username, password);
			}
			break;
		case R.id.tv_user_register:  //用户注册
			startActivity(new Intent(context, UserRegisterActivity.class));
			break;
		case R.id.tv_forget_password: //忘记密码
			startActivity(new Intent(context, ForgetCodeActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 用户登录
	 * 
	 * @param username
	 * @param password
	 */
	private void userLogin(String username, String password) {
		// When offline, only a toast is shown, with no dialog and no request.
		if (NetUtils.isConnected(this)){
			DialogUtils.showProgressDialogWithMessage(context, "正在登陆中");
			QinshengApi.userLogin(username, password, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					Logger.e("TAG", "服务器返回数据======="+arg2);
					try {
						// The dialog is dismissed before parsing, so a malformed reply cannot
						// leave it showing; loadUserInfo opens its own dialog.
						DialogUtils.dismiss();
						JSONObject jsonObject = new JSONObject(arg2);
						// A state of 1 means the login was accepted. Any other state shows the
						// server's "message", and if that key is missing, the JSONException branch
						// shows the generic error instead.
						if (null!= jsonObject && jsonObject.getInt("state")==1) {
							String  uid = jsonObject.getString("uid");
							if (StringUtils.notBlank(uid)) {
								// A non-blank uid moves on to the profile request, with user type
								// 0.
								loadUserInfo(0, uid);
							}else ToastUtils.showToast(context, "服务器返回数据出错！");
						}else {
							ToastUtils.showToast(context, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						ToastUtils.showToast(context, "服务器返回数据出错！");
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					ToastUtils.showToast(context, "登录失败！");
					DialogUtils.dismiss();
				}
			});
		} else ToastUtils.showToast(context, "当前无网络连接");
	}
	
	/**
	 * 加载用户信息
	 * @param userType
	 * @param uid
	 */
	private void loadUserInfo(int userType, String uid) {
		if (NetUtils.isConnected(context)){
			DialogUtils.showProgressDialogWithMessage(context, "正在加载用户信息");
			QinshengApi.getUserInfo(userType, uid, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					// A null body and a false state both count as failure; the toast uses the
					// body's message when a body exists.
					if (null == body || !body.isState()) {
						ToastUtils.showToast(context, null == body ? "加载用户信息失败！" : body.getMessage());
					} else {
						// The data string is parsed into UserInfo with fastjson and handed to
						// AppContext.doLogin before the broadcast goes out and the activity
						// finishes.
						UserInfo userInfo = JSON.parseObject(body.getData(), UserInfo.class);
						AppContext.doLogin(userInfo);
						if (is_main) {	//判断是否要进入主页
							startActivity(new Intent(context, MainActivity.class));
						}
						sendBroadcast(new Intent("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS"));
						UserLoginActivity.this.finish();
					}
					// Reached on both branches, so the profile dialog always closes after a reply.
					DialogUtils.dismiss();
				}
				@Override
				public void onFailure(String errorMsg) {
					ToastUtils.showToast(context, "加载用户信息失败！");
					DialogUtils.dismiss();
				}
			});	
		}else ToastUtils.showToast(context, "当前无网络连接");
	}
}
