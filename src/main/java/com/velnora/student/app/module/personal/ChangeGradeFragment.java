/*
 * Lets the user pick one of ten fixed piano-grade labels in a grid and save it to the server.
 * initView reads the UserInfo from the fragment arguments, fills the list and preselects the label
 * equal to the stored grade; initIntent must run before initGradeData because the matching loop
 * reads mUserInfo. Tapping a grid cell moves the selection, and the right header button sends the
 * selected label to editUserInfo. On a confirmed success, the label is written into mUserInfo,
 * that object is passed to AppContext.doLogin, and the activity finishes.
 */
package com.velnora.student.app.module.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.loopj.android.http.RequestParams;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.register.adapter.PianoGradeAdapter;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：修改钢琴等级
 */
public class ChangeGradeFragment extends BaseFragmentV4 {
    // 标题栏
    private HeaderLayout headerLayout;
    // 钢琴等级
    private GridView gridViewGrade;
    private PianoGradeAdapter mAdapter;//GridView的适配器
    /**
     * Its order defines the indexes used by select_index, the adapter and the saved value.
     */
    private List<String> mList = new ArrayList<String>();

    private UserInfo mUserInfo = null;//用户信息
    /**
     * Stays 0 when the stored grade matches no label, such as null or any other text, so the first
     * grade is preselected.
     */
    private int select_index = 0;//记录选中的position


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_grade, container, false);
    }

    private void initIntent() {
        // Requires the arguments Bundle to exist and to hold a Serializable UserInfo under this
        // key.
        mUserInfo = (UserInfo) getArguments().getSerializable("BUNDLE_KEY_ARGS");
        if (mUserInfo == null) {
            ToastUtils.showToast(getContext(), "程序内存错误！");
            getActivity().finish();
        }
    }

    @Override
    public void initView(View currentView) {
        initIntent();
        initGradeData();
        headerLayout = (HeaderLayout) currentView.findViewById(R.id.header);
        gridViewGrade = (GridView) currentView.findViewById(R.id.gridview_grade);

        //初始化网格适配器
        mAdapter = new PianoGradeAdapter(getActivity(), mList);
        gridViewGrade.setAdapter(mAdapter);
        // Set before any click so the stored grade is highlighted when the grid first draws.
        mAdapter.setSelect_position(select_index);
        //网格监听
        gridViewGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mAdapter != null) {
                    // The grid position indexes mList directly, since the adapter was built from
                    // the same list.
                    select_index = position;
                    mAdapter.setSelect_position(select_index);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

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
                // The save runs only from the right header button; picking a cell alone sends
                // nothing.
                saveChangeInfo();

            }
        });
    }

    @Override
    public void initData() {

    }

    private void initGradeData() {
        mList.add("钢琴一级");
        mList.add("钢琴二级");
        mList.add("钢琴三级");
        mList.add("钢琴四级");
        mList.add("钢琴五级");
        mList.add("钢琴六级");
        mList.add("钢琴七级");
        mList.add("钢琴八级");
        mList.add("钢琴九级");
        mList.add("钢琴十级");

        for (int i = 0; i < mList.size(); i++) {
            // Matching is exact string equality against the labels, so a stored grade such as
            // "钢琴三级" selects index 2.
            if (mList.get(i).equals(mUserInfo.getPianoGrade())) {
                select_index = i;
                break;
            }
        }

    }

    /**
     * 保存用户修改的信息
     */
    private void saveChangeInfo() {
        if (NetUtils.isConnected(getActivity())) {
            if (NetUtils.isConnected(getActivity())) {
                DialogUtils.showProgressDialogWithMessage(getActivity(), "正在修改信息");
                RequestParams params = new RequestParams();
                // The server receives the label text, not its index.
                params.put("pianoGrade", mList.get(select_index));

                // The request uses the id of the logged-in user held by AppContext, while the
                // object updated afterwards is the one passed in the arguments.
                QinshengApi.editUserInfo(AppContext.getInstance().getUserInfo().getId(), params, new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        DialogUtils.dismiss();
                        // A null body gives a generic failure toast, and a false state shows the
                        // server's message; only a true state changes local data.
                        if (body != null) {
                            if (body.isState()) {
                                ToastUtils.showToast(getActivity(), body.getMessage());
                                //保存信息并传递
                                mUserInfo.setPianoGrade(mList.get(select_index));
                                AppContext.doLogin(mUserInfo);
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
                        // The progress dialog is dismissed on both paths so it never stays over
                        // the screen.
                        DialogUtils.dismiss();
                        ToastUtils.showToast(getActivity(), "修改信息失败");
                    }
                });
            }
        } else {
            // Without a connection, no dialog is shown and no request is made.
            ToastUtils.showToast(getActivity(), "当前无网络连接");
        }
    }

}
