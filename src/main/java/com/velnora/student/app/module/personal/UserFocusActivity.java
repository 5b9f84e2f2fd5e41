/*
 * Lists the users the logged-in user follows, one page at a time, through the shared list-activity
 * base. sendRequestData asks QinshengApi.getMyFocusList for page mCurrentPage of getPageSize()
 * items, and the response goes to mHandler. parseList maps the response text to a FriendModelList.
 * Tapping a row opens a student or a teacher profile, depending on the row's type.
 */
package com.velnora.student.app.module.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.adapter.UserFriendAdapter;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.personal.FriendModel;
import com.velnora.student.app.model.personal.FriendModelList;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.module.personal.homepage.StudentCenterActivity;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

/**
 * 我的关注
 */
@ContentView(R.layout.activity_common_listview_line)
public class UserFocusActivity extends BaseListActivity<FriendModel>
{

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    @Override
    public void initIntent()
    {
        // Only sets the header title; this screen reads no Intent extras.
        headerLayout.setMidText("我的关注");
    }

    @Override
    public void initListener()
    {
        super.initListener();
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener()
        {
            @Override
            public void onClick()
            {
                UserFocusActivity.this.finish();
            }
        });
    }

    /**
     * Left empty; the first page is requested through sendRequestData, not here.
     */
    @Override
    public void initData()
    {
    }

    @Override
    protected void sendRequestData()
    {
        // The base step runs before the request. A logged-in user is required, since the id is
        // read from AppContext's UserInfo.
        super.sendRequestData();

        if(NetUtils.isConnected(context))
        {
            QinshengApi.getMyFocusList(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
        }
        else
        {
            // Offline, loading is ended and the error layout shows NETWORK_ERROR instead of a
            // request being sent.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
        }
    }

    @Override
    protected ListEntity<FriendModel> parseList(String message) throws Exception
    {
        FriendModelList entityList = JsonParseUtils.fromJson(message, FriendModelList.class);
        if(entityList == null)
        {
            entityList = null;
        }
        return entityList;
    }

    @Override
    protected ListBaseAdapter<FriendModel> getListAdapter()
    {
        return new UserFriendAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);

        try
        {
            // Positions from the data size on return early. Errors are printed and swallowed by the
            // catch below.
            if(position >= mAdapter.getData().size())
                return;

            FriendModel friendModel = mAdapter.getData().get(position);
            if(friendModel != null)
            {
                // Type 0 opens StudentCenterActivity with "student_id"; every other type, not just
                // 1, opens TeacherCenterActivity with "teacher_id".
                if(friendModel.getType() == 0)
                {
                    Intent intent = new Intent(context, StudentCenterActivity.class);
                    intent.putExtra("student_id", friendModel.getId());
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(context, TeacherCenterActivity.class);
                    intent.putExtra("teacher_id", friendModel.getId());
                    startActivity(intent);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
