/*
 * Lets the user report a problem with a course. initData reads the course id and type from the
 * arguments, initView looks up the widgets, and initListener wires the header back button, the
 * radio group and the send button. Choosing a radio button sets both a numeric feedbackType and
 * the text label that is sent. Send checks the inputs in a fixed order, then posts the feedback
 * with the stored username, and closes the screen when the server accepts it.
 */
package com.velnora.student.app.module.home.topics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;

public class CourseFeedbackFragment extends BaseFragmentV4 implements
		View.OnClickListener {

	private HeaderLayout header_layout;
	private RadioGroup radiogroup_feedback;
	private RadioButton radio_feedback_01;
	private RadioButton radio_feedback_02;
	private RadioButton radio_feedback_03;
	private Button btn_send_feedback;
	private EditText edit_feedback_content;
	private EditText edit_contact;

	/**
	 * -1 means no problem type has been chosen, and onClick refuses to send while the value is
	 * below 0.
	 */
	private int feedbackType = -1;
	private String courseId = null;
	private int courseType = 0;

	/**
	 * This label is what gets sent as the feedback type. feedbackType only gates submission.
	 */
	private String backType = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_course_feedback, container,
				false);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		// Without arguments, courseId stays null and courseType stays 0, and both are sent as they
		// are.
		if (bundle != null) {
			courseId = bundle.getString("courseId");
			courseType = bundle.getInt("courseType");
		}
	}

	@Override
	public void initView(View currentView) {
		header_layout = (HeaderLayout) currentView
				.findViewById(R.id.header_layout);
		radiogroup_feedback = (RadioGroup) currentView
				.findViewById(R.id.radiogroup_feedback);
		radio_feedback_01 = (RadioButton) currentView
				.findViewById(R.id.radio_feedback_01);
		radio_feedback_02 = (RadioButton) currentView
				.findViewById(R.id.radio_feedback_02);
		radio_feedback_03 = (RadioButton) currentView
				.findViewById(R.id.radio_feedback_03);

		edit_feedback_content = (EditText) currentView
				.findViewById(R.id.edit_feedback_content);
		edit_contact = (EditText) currentView.findViewById(R.id.edit_contact);

		btn_send_feedback = (Button) currentView
				.findViewById(R.id.btn_send_feedback);
	}

	@Override
	public void initListener() {
		header_layout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

					@Override
					public void onClick() {
						getActivity().finish();
					}
				});
		radiogroup_feedback
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each of the three buttons maps to 0, 1 or 2 and its label; any other id
						// leaves the previous choice unchanged.
						if (checkedId == radio_feedback_01.getId()) {
							feedbackType = 0;
							backType = "内容无关";
						} else if (checkedId == radio_feedback_02.getId()) {
							feedbackType = 1;
							backType = "无法观看";
						} else if (checkedId == radio_feedback_03.getId()) {
							feedbackType = 2;
							backType = "其他问题";
						}
					}
				});
		btn_send_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_feedback:
			String backContent = edit_feedback_content.getText().toString();
			String tel = edit_contact.getText().toString();
			// The checks run in order, and the first one that fails shows its toast and stops; for
			// example, with no type chosen and empty content, only the type toast appears.
			if (feedbackType < 0) {
				ToastUtils.showToast(getActivity(), "请选择你遇到哪些问题");
				break;
			}
			if (StringUtils.isEmpty(backContent)) {
				ToastUtils.showToast(getActivity(), "反馈内容不能为空！");
				break;
			}
			if (StringUtils.isEmpty(tel)) {
				ToastUtils.showToast(getActivity(), "联系方式不能为空！");
				break;
			}

			// A contact is rejected only when it fails all three patterns; for example, an email
			// address fails the cellphone check but passes the email check, so it is accepted.
			if (!RegexValidateUtil.checkCellphone(tel) &&
					!RegexValidateUtil.checkEmail(tel)&&
					!RegexValidateUtil.checkQQ(tel)) {
				ToastUtils.showToast(getActivity(), "请输入正确的联系方式");
				break;
			}
			sendFeedBack(backContent, tel);
			break;
		}
	}

	private void sendFeedBack(String backContent, String tel) {
		// When offline, only a toast is shown, with no progress dialog and no request.
		if (NetUtils.isConnected(getActivity())) {
			DialogUtils.showProgressDialogWithMessage(getActivity(), "正在提交反馈信息");
			// The username comes from the app's stored user info at send time.
			String username = AppContext.getInstance().getUserInfo()
					.getUsername();
			QinshengApi.publishFeedBack(courseId, courseType, username,
					backContent, backType, tel,
					new JsonResponseCallback<BizResult>() {

						@Override
						public void onSuccess(int statusCode, BizResult body) {
							// The screen closes when the server takes the feedback. A refusal and
							// onFailure leave it open so the user can retry.
							if (body != null && body.isState()) {
								ToastUtils.showToast(getActivity(), "发表反馈成功,感谢您的支持!");
								getActivity().finish();
							} else {
								ToastUtils.showToast(getActivity(), "发表反馈失败!");
							}
							// The progress dialog is closed after both the success and the refusal
							// branches.
							DialogUtils.dismiss();
						}

						@Override
						public void onFailure(String errorMsg) {
							ToastUtils.showToast(getActivity(), "发表反馈失败!");
							DialogUtils.dismiss();
						}
					});
		} else {
			ToastUtils.showToast(getActivity(), "当前无网络连接");
		}
	}

}
