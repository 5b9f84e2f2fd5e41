/*
 * Collects the first registration details into a UserInfo taken from the arguments and forwards it
 * to the next page: a username, an optional code and a type chosen from two entries. initView
 * reads the UserInfo stored under "BUNDLE_KEY_ARGS", finds the views and builds a picker that
 * writes the chosen index into that UserInfo. The register button validates the inputs and stores
 * them on the same object. It then opens Register_02 with that object under the same key and
 * finishes the current activity.
 */
package com.velnora.student.app.ui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.widget.pickerView.ConditionPickerView;
import com.velnora.student.app.ui.widget.pickerView.ConditionPickerView.OnOptionsSelectListener;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.KeyBoardUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.ArrayList;

public class RegisterFragment01 extends BaseFragmentV4 implements OnClickListener {

	private HeaderLayout headerLayout;
	private EditText editText_username, editText_code;
	private TextView tv_user_type;
	private Button button_user_register;

	private ConditionPickerView<String> typeDialog = null;
	private ArrayList<String> typeList = new ArrayList<String>();
	/**
	 * Index into typeList; starting at 1 makes the picker open on the second entry until the user
	 * confirms a choice.
	 */
	private int select_type_index = 1;

	private UserInfo mUserInfo = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_info_01, container,false);
	}


	/**
	 * finish() only asks the activity to close, so initView keeps running after a missing
	 * UserInfo.
	 */
	private void initIntent(){
		mUserInfo = (UserInfo)getArguments().getSerializable("BUNDLE_KEY_ARGS");
		if (mUserInfo == null) {
			ToastUtils.showToast(getActivity(), "程序内部错误");
			getActivity().finish();
		}
	}

	@Override
	public void initView(View currentView) {
		initIntent();

		headerLayout = (HeaderLayout)currentView.findViewById(R.id.header);
		editText_username = (EditText)currentView.findViewById(R.id.editText_register_username);
		editText_code = (EditText)currentView.findViewById(R.id.editText_register_code);
		tv_user_type = (TextView)currentView.findViewById(R.id.tv_user_type);
		button_user_register = (Button)currentView.findViewById(R.id.button_user_register);

		initDialogInfo();
	}


	private void initDialogInfo(){

		typeDialog = new ConditionPickerView<String>(getActivity());
		// Entry order fixes the type values: the position of a label here is exactly the number
		// that setType receives, 0 for the first entry and 1 for the second.
		typeList.add("学生");
		typeList.add("老师");

		typeDialog.setPicker(typeList);
		typeDialog.setCyclic(false);
		typeDialog.setSelectOptions(select_type_index);
		typeDialog.setOnoptionsSelectListener(new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2) {
				// Keeps the index so reopening the picker restores this choice, mirrors the label
				// into tv_user_type for the register check, and stores the position as the user
				// type.
				select_type_index = options1;
				tv_user_type.setText(typeList.get(options1));
				mUserInfo.setType(options1);
			}
		});


		tv_user_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard first so it does not cover the picker.
				KeyBoardUtils.closeKeybord(v, getActivity());
				// Re-selects the last confirmed index before each show.
				typeDialog.setSelectOptions(select_type_index);
				if (typeDialog != null && !typeDialog.isShowing()) {
					typeDialog.show();
				} 	
			}
		});
	}


	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				getActivity().finish();
			}
		});

		button_user_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_user_register:
			// Checks run in order and stop at the first failure: empty after trimming, then fewer
			// than four characters. For example "abc" is rejected while "abcd" passes.
			String userName = editText_username.getText().toString().trim();
			if (StringUtils.isEmpty(userName)) {
				ToastUtils.showToast(getActivity(), "用户名不能为空");
				return;
			}

			if (userName.length() < 4) {
				ToastUtils.showToast(getActivity(), "用户名不能少于4个字符");
				return;
			}

			// The type is judged by the label text, which in this code is filled only by the
			// picker listener.
			String userType = tv_user_type.getText().toString().trim();
			if (StringUtils.isEmpty(userType)) {
				ToastUtils.showToast(getActivity(), "请选择你的身份");
				return;
			}

			// The code is not checked, so an empty string is stored when the field is left blank.
			String code = editText_code.getText().toString().trim();

			mUserInfo.setFromyaoqingma(code);
			mUserInfo.setUsername(userName);

			// Reuses the key this page read from, so the next page can load the same UserInfo the
			// same way; finishing closes this step once the next one is opened.
			Bundle bundle = new Bundle();
			bundle.putSerializable("BUNDLE_KEY_ARGS", mUserInfo);
			UIHelper.showSimpleBack(getActivity(), SimpleBackPage.Register_02, bundle);
			getActivity().finish();
			break;

		default:
			break;
		}
	}
}
