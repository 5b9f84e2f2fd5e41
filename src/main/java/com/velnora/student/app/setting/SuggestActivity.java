/*
 * Collects feedback text and a contact and sends them to the server. onClick checks the input in
 * order: the content must not be empty, the contact must not be empty, and the contact must pass
 * at least one of the phone, email or QQ checks. Each failed check shows a toast and stops there.
 * sendSuggestContent checks the network, shows a progress dialog and calls
 * QinshengApi.sendUserComplaint with the user's id. The callback closes the screen only when the
 * server reports success, and dismisses the dialog in every outcome.
 */
package com.velnora.student.app.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velnora.student.app.AppContext;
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
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;

/**
 * @Title:意见反馈
 */
@ContentView(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.header)
	private HeaderLayout header_layout;
	@ViewInject(R.id.button_send)
	private Button btn_send;
	@ViewInject(R.id.edit_content)
	private EditText edit_content;
	@ViewInject(R.id.edit_contact)
	private EditText edit_contact;

	@Override
	public void initIntent() {
	}

	@Override
	public void initListener() {
		header_layout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

					@Override
					public void onClick() {
						SuggestActivity.this.finish();
					}
				});
		btn_send.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@OnClick({ R.id.button_send })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_send:

			// Both fields are trimmed, so input that is only spaces counts as empty.
			String content = edit_content.getText().toString().trim();
			String contact = edit_contact.getText().toString().trim();

			if (StringUtils.isEmpty(content)) {
				ToastUtils.showToast(context, "反馈内容不能为空！");
				return;
			}

			if (StringUtils.isEmpty(contact)) {
				ToastUtils.showToast(context, "联系方式不能为空！");
				return;
			}
			// The contact is accepted if any one of the three formats matches. For example, an
			// input that passes only the email check is still valid.
			if (!(RegexValidateUtil.checkCellphone(contact)
					|| RegexValidateUtil.checkEmail(contact) || RegexValidateUtil
					.checkQQ(contact))) {
				ToastUtils.showToast(context, "请输入正确的联系方式");
				return;
			}

			sendSuggestContent(content, contact);
			break;

		default:
			break;
		}
	}

	private void sendSuggestContent(String content, String contact) {
		if (NetUtils.isConnected(this)) {
			DialogUtils.showProgressDialogWithMessage(context, "正在发送反馈信息");
			QinshengApi.sendUserComplaint(AppContext.getInstance()
					.getUserInfo().getId(), content, contact,
					new JsonResponseCallback<BizResult>() {

						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// A null body and a body whose state is false are both treated as
							// failure. The screen stays open so the user can send again.
							if (body != null && body.isState()) {
								ToastUtils.showToast(SuggestActivity.this.context, "提交成功，感谢你的关注与支持！");
								SuggestActivity.this.finish();
							} else {
								ToastUtils.showToast(SuggestActivity.this.context, "发送反馈信息失败！");
							}
							// Dismissed after the toast in both branches, so the progress dialog
							// never stays up after a reply.
							DialogUtils.dismiss();
						}

						@Override
						public void onFailure(String errorMsg) {
							ToastUtils.showToast(SuggestActivity.this.context, "发送反馈信息失败！");
							// Network or server errors also close the dialog and keep the form
							// filled in.
							DialogUtils.dismiss();
						}
					});

		} else {
			// Without a connection no dialog is shown and nothing is sent.
			ToastUtils.showToast(context, "当前无网络连接");
		}

	}
}
