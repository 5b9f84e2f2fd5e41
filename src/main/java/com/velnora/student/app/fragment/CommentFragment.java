/*
 * Shows a paged list of teachers fetched from the server and opens a teacher's detail screen when
 * a row is tapped. BaseListFragment drives the flow. initData calls sendRequestData, which asks
 * QinshengApi for the current page and sends the reply to the shared mHandler. parseList turns a
 * response string into a TeacherModelList that TeacherListAdapter shows. The header's right icon
 * opens the teacher search screen.
 */
package com.velnora.student.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velnora.student.app.R;
import com.velnora.student.app.adapter.TeacherListAdapter;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.comment.TeacherModel;
import com.velnora.student.app.model.comment.TeacherModelList;
import com.velnora.student.app.module.comment.SearchTeacherActivity;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

/**
 * 点评界面
 */
public class CommentFragment extends BaseListFragment<TeacherModel> implements View.OnClickListener {

    private HeaderLayout header;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_02, container, false);
    }

    @Override
    public void initView(View currentView) {
        super.initView(currentView);
        header = (HeaderLayout) currentView.findViewById(R.id.header);
    }

    @Override
    public void initData() {
        sendRequestData();
    }

    @Override
    public void initListener() {
        header.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), SearchTeacherActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // Offline, no request is sent: the load is finished at once and the error layout switches
        // to its network-error state.
        if (NetUtils.isConnected(getActivity())) {
            // Sends the base class's current page and page size with an empty third argument, so
            // each call fetches one page.
            QinshengApi.getTeacherList(mCurrentPage, getPageSize(), "", mHandler);
        } else {
            executeOnLoadFinish();
            // 网络错误
            mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
        }

    }

    @Override
    protected ListBaseAdapter<TeacherModel> getListAdapter() {
        return new TeacherListAdapter(getActivity());
    }

    @Override
    protected ListEntity<TeacherModel> parseList(String t) throws Exception {
        TeacherModelList teacherList = null;
        // JsonParseUtils maps the whole response onto TeacherModelList, which the return type
        // shows is a ListEntity of TeacherModel; a null result goes straight back to the caller.
        teacherList = JsonParseUtils.fromJson(t, TeacherModelList.class);
        if (teacherList == null) {
            teacherList = null;
        }
        return teacherList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // The lookup is guarded by a size check and by the surrounding catch, so a tap outside
            // the data leaves the screen unchanged.
            if (position <= mAdapter.getData().size()) {
                TeacherModel teacherModel = mAdapter.getData().get(position);
                if (teacherModel != null) {
                    Intent i_to_detail = new Intent(getActivity(), TeacherCenterActivity.class);
                    // Passes the teacher's id to TeacherCenterActivity under the key teacher_id.
                    i_to_detail.putExtra("teacher_id", teacherModel.getId());
                    startActivity(i_to_detail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
