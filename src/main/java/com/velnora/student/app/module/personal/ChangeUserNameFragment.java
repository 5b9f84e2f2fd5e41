/*
 * Lets the user edit their username and save it to the server. initView reads the UserInfo from
 * the fragment arguments and finds the views, initData fills the field with the current name, and
 * initListener wires the header buttons, the clear button and a text watcher. The watcher and the
 * clear button keep the clear control visible only while the field holds non-blank text. Saving
 * trims the input, rejects an empty name, sends it as "username", and on a confirmed success
 * updates the local UserInfo, passes it to AppContext.doLogin and finishes the activity.
 */
package com.velnora.student.app.module.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * 类描述：修改用户名
 */
public class ChangeUserNameFragment extends BaseFragmentV4 implements View.OnClickListener {
    // 标题栏
    private HeaderLayout headerLayout;
    // 用户名
    private EditText editText_username;
    private RelativeLayout username_clear;
    /**
     * Comes from the arguments; its username changes only after the server accepts the new name.
     */
    private UserInfo userInfo = null;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_username, container, false);
    }

    private void initIntent() {
        // Requires an arguments Bundle holding a Serializable UserInfo under this key.
        userInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
        if (userInfo == null) {
            ToastUtils.showToast(getActivity(), "程序内部错误");
            getActivity().finish();
        }
    }

    @Override
    public void initView(View currentView) {
        initIntent();
        headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
        editText_username = (EditText) currentView.findViewById(R.id.editText_username);
        username_clear = (RelativeLayout) currentView.findViewById(R.id.relativeLayout_username_clear);

    }

    @Override
    public void initListener() {
        // 返回监听
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });

        // 右键保存改变的信息
        headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
            @Override
            public void onClick() {
                saveChangeInfo();
            }
        });

        // The watcher and the clear click both drive username_clear, so its visibility follows the
        // field's text after every edit.
        editText_username.addTextChangedListener(new UserNameWatcher());
        username_clear.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A blank or whitespace-only name counts as absent: the field stays empty and the clear
        // control is hidden.
        if (StringUtils.notBlank(userInfo.getUsername())) {
            String userName = userInfo.getUsername();
            editText_username.setText(userName);
            // Puts the cursor after the last character so typing continues the existing name.
            editText_username.setSelection(userName.length());
            ViewUtils.setVisible(username_clear);
        } else {
            ViewUtils.setGone(username_clear);
        }
    }


    /**
     * 保存用户修改的信息
     */
    private void saveChangeInfo() {
        if (NetUtils.isConnected(getActivity())) {
            // Trimmed before checking and sending, so "  anna " is saved as "anna", and input made
            // only of spaces is rejected as empty.
            final String userName = editText_username.getText().toString().trim();
            //数据验证通过，则重新保存信息
            if (StringUtils.isEmpty(userName)) {
                ToastUtils.showToast(getActivity(), "请输入用户名");
            } else if (NetUtils.isConnected(getActivity())) {
                DialogUtils.showProgressDialogWithMessage(getActivity(), "正在修改信息");
                RequestParams params = new RequestParams();
                params.put("username", userName);

                QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        DialogUtils.dismiss();
                        if (body != null) {
                            if (body.isState()) {
                                ToastUtils.showToast(getActivity(), body.getMessage());
                                //更新信息
                                userInfo.setUsername(userName);
                                AppContext.doLogin(userInfo);
                                getActivity().finish();
                            } else {
                                ToastUtils.showToast(getActivity(), body.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "修改信息失败");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The dialog is dismissed on failure as well as on success.
                        DialogUtils.dismiss();
                        ToastUtils.showToast(getActivity(), "修改信息失败");
                    }
                });
            }
        } else {
            // Without a connection, the input is not checked and no request is sent.
            ToastUtils.showToast(getActivity(), "当前无网络连接");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the clear control is registered with this listener, so the switch has one case.
        switch (v.getId()) {
            case R.id.relativeLayout_username_clear:
                //清除用户名
                editText_username.setText("");
                ViewUtils.setGone(username_clear);
                break;
        }
    }

    /**
     * Only onTextChanged acts; the other two methods are empty because TextWatcher requires them.
     */
    protected class UserNameWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the whole current text, so text made only of spaces hides the clear control.
            if (StringUtils.notBlank(s.toString())) {
                ViewUtils.setVisible(username_clear);
            } else {
                ViewUtils.setGone(username_clear);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
