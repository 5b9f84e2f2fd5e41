/*
 * Second step of changing the phone number, where the user enters a new number, requests a code
 * for it and submits it. The code link checks the number, starts the same 60-second countdown and
 * stores the server's reply in requestCheckNumber. The confirm button needs a captured number, a
 * typed code and that reply. Only then does changePhone send the user id, the new number, the new
 * code and the old_code argument from the previous page. A successful reply closes the activity.
 */
package com.velnora.student.app.ui.change.phone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneFragment02 extends BaseFragmentV4 implements View.OnClickListener {

	private HeaderLayout header_layout;
	private EditText editText_phone, editText_captcha;
	private TextView tv_check_number, tv_check_number_select;
	private Button button_sure;
	/**
	 * Captured when the code link is tapped, not at confirm time, so a number edited after
	 * requesting the code is not what gets submitted.
	 */
	private String cellPhone = null;
	private String requestCheckNumber = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_phone02, container, false);
	}

	@Override
	public void initView(View currentView) {
		header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
		editText_phone = (EditText) currentView.findViewById(R.id.editText_phone);
		editText_captcha = (EditText) currentView.findViewById(R.id.editText_captcha);
		tv_check_number = (TextView) currentView.findViewById(R.id.tv_check_number);
		tv_check_number_select = (TextView) currentView.findViewById(R.id.tv_check_number_select);
		button_sure = (Button) currentView.findViewById(R.id.button_sure);
	}

	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				getActivity().finish();
			}
		});
		tv_check_number.setOnClickListener(this);
		button_sure.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check_number:
			// Not trimmed, so spaces count toward the 11-character check; only the length is
			// checked, not whether every character is a digit.
			cellPhone = editText_phone.getText().toString();
			if(TextUtils.isEmpty(cellPhone)){
				ToastUtils.showToast(getActivity(), "手机号码不能为空");
				return;
			}else if(cellPhone.length() != 11){
				ToastUtils.showToast(getActivity(), "请输入正确的手机号");
				return;
			}
			if (NetUtils.isConnected(getActivity())) {
				DialogUtils.showProgressDialogWithMessage(getActivity(), "正在获取验证码");
				// The countdown starts before the reply arrives and keeps running even if the
				// request fails.
				getCheckCode();
				QinshengApi.getCaptchaCode(cellPhone, 3, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// A true type stores the code reply; otherwise the server's info is
							// shown, and a missing key ends in the generic failure toast.
							boolean type = jsonObject.getBoolean("type");
							if (type) {
								requestCheckNumber = jsonObject.getString("info");
								ToastUtils.showToast(getActivity(), "验证码已发送！");
							} else {
								ToastUtils.showToast(getActivity(), jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							ToastUtils.showToast(getActivity(), "验证码发送失败！");
							e.printStackTrace();
						}
						DialogUtils.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Any HTTP failure shows the no-network message, and the dialog is closed
						// either way.
						ToastUtils.showToast(getActivity(), "当前无网络连接");
						DialogUtils.dismiss();
					}
				});
			}else {
				ToastUtils.showToast(getActivity(), "当前无网络连接");
			}
			break;
		case R.id.button_sure:
			String checkNumber = editText_captcha.getText().toString().trim();
			// cellPhone holds whatever the field contained on the last tap of the code link, even
			// if that tap failed the length check; it is null if the link was never tapped.
			if (TextUtils.isEmpty(cellPhone)) {
				ToastUtils.showToast(getActivity(), "手机号码不能为空");
				return;
			} else if (TextUtils.isEmpty(checkNumber)) {
				ToastUtils.showToast(getActivity(), "验证码不能为空！");
				return;
			} else if (TextUtils.isEmpty(requestCheckNumber)) {
				ToastUtils.showToast(getActivity(), "请先获取验证码!");
				return;
			}
			changePhone(checkNumber);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改手机号码
	 */
	private void changePhone(String checkNumber) {
		if (NetUtils.isConnected(getActivity())) {
			DialogUtils.showProgressDialogWithMessage(getActivity(), "正在修改手机号");
			// Requires the fragment to have been opened with arguments; old_code is the code typed
			// for the old number on the previous page, and the user id comes from cached user
			// info.
			QinshengApi.changePhone(AppContext.getInstance().getUserInfo().getId(), cellPhone, checkNumber, getArguments().getString("old_code"), new JsonResponseCallback<BizResult>() {

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					// Logs the whole reply as JSON at error level before any branching.
					Logger.e("TAG", "==========" + JSON.toJSONString(body));
					DialogUtils.dismiss();
					// Only a non-null body with state true counts as success; a null body shows a
					// fixed failure text, and a false state shows the server's message.
					if (body != null && body.isState()) {
						ToastUtils.showToast(getActivity(), body.getMessage());
						if (getActivity() != null) getActivity().finish(); // 请求未返回时已离开本页
					}else {
						ToastUtils.showToast(getActivity(), body==null?"失败！":body.getMessage());
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					// Request failures of any kind close the dialog and show the no-network
					// message.
					DialogUtils.dismiss();
					ToastUtils.showToast(getActivity(), "当前无网络连接");
				}
			});
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}
	}
	
	private void getCheckCode() {
		// Same 60-second, one-second-tick countdown as the first step; for example, 12,700 ms left
		// shows "12秒后重发".
		new CountDownTimer(60 * 1000, 1000) {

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
		}.start();
	}
}
