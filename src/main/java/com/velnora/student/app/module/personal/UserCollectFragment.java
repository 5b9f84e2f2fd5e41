/*
 * Shows a page-loaded list of the user's collected items, with the kind chosen by the type
 * argument from UserCollectActivity. sendRequestData asks QinshengApi for page mCurrentPage of
 * getPageSize() items and hands the response to mHandler from the base list class. parseList turns
 * the response text into a CoursesTopicsList with fastjson. Tapping an item opens a topic detail
 * page or a recite video page, depending on type. For an item marked down, tapping instead offers
 * to remove it from the collection and then reloads from page 1.
 */
package com.velnora.student.app.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsList;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsModel;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.module.personal.adapter.CollectCourseAdapter;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;

/**
 * 收藏列表
 */
public class UserCollectFragment extends BaseListFragment<CoursesTopicsModel>
{
    private String userId = null;
    /**
     * Either 0 or 1 as sent by UserCollectActivity; it selects the request, the adapter and the
     * screen opened on click.
     */
    private int type = 0;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_video_comment, container, false);
    }

    @Override
    public void initView(View currentView)
    {
        // The fragment must be created with an arguments Bundle; if BUNDLE_KEY_TYPE is absent,
        // getInt yields 0. Both fields are set before super.initView, so they are ready if the
        // base class requests data or builds the adapter from there.
        type = getArguments().getInt(UserCollectActivity.BUNDLE_KEY_TYPE);
        userId = AppContext.getInstance().getUserInfo().getId();
        super.initView(currentView);
    }

    @Override
    public void initListener()
    {
        super.initListener();
    }

    @Override
    public void initData()
    {
        super.initData();
        sendRequestData();
    }

    @Override
    protected void sendRequestData()
    {
        // Offline, the base loading state is finished and the error layout shows NETWORK_ERROR
        // instead of a request being sent.
        if(NetUtils.isConnected(getActivity()))
        {
            QinshengApi.getCollectionInfoList(userId, type, mCurrentPage, getPageSize(), mHandler);
        }
        else
        {
            executeOnLoadFinish();
            mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
        }
    }

    @Override
    protected ListEntity<CoursesTopicsModel> parseList(String message) throws Exception
    {
        CoursesTopicsList entityList = JSON.parseObject(message, CoursesTopicsList.class);
        if(entityList == null)
        {
            entityList = null;
        }
        return entityList;
    }

    @Override
    protected ListBaseAdapter<CoursesTopicsModel> getListAdapter()
    {
        // The adapter gets the same type, so rows are drawn for the kind this page requested.
        Logger.e("BB", "调用接口的type:" + type);
        return new CollectCourseAdapter(getActivity(), type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);
        try
        {
            // Positions from the data size on return early. Errors from the lookup or the launch are
            // printed and swallowed by the catch below.
            if(position >= mAdapter.getData().size())
                return;

            final CoursesTopicsModel topicsModel = mAdapter.getData().get(position);
            if(topicsModel != null)
            {
                // Items not marked down open by type: 0 opens TopicsDetailActivity with id and
                // course title, and 1 opens ReciteVideoActivity with id. Other types do nothing.
                if(!topicsModel.getIsDown())
                {
                    if(type == 0)
                    {
                        Intent intent = new Intent(getActivity(), TopicsDetailActivity.class);
                        intent.putExtra("topics_id", topicsModel.getId());
                        intent.putExtra("topics_title", topicsModel.getCourseTitle());
                        startActivity(intent);
                    }
                    else if(type == 1)
                    {
                        Intent intent = new Intent(getActivity(), ReciteVideoActivity.class);
                        intent.putExtra("id", topicsModel.getId());
                        startActivity(intent);
                    }
                }
                else
                {
                    DialogUtils.showSoldOutDialog(getActivity(), "该课程已下架～", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Confirming the sold-out dialog calls addCollect with this item's id
                            // and type, which the progress message presents as cancelling the
                            // collection. On success the list restarts at page 1 and reloads; on
                            // failure only the progress dialog closes. Offline, a toast is shown
                            // and the sold-out dialog stays open.
                            if(NetUtils.isConnected(getActivity()))
                            {
                                DialogUtils.dismiss();
                                DialogUtils.showProgressDialogWithMessage(getActivity(), "正在取消收藏");
                                QinshengApi.addCollect(AppContext.getInstance().getLoginUserId(), topicsModel.getId(), type, new JsonResponseCallback<BizResult>()
                                {
                                    @Override
                                    public void onSuccess(int statusCode, BizResult body)
                                    {
                                        mCurrentPage = 1;
                                        sendRequestData();
                                        DialogUtils.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String errorMsg)
                                    {
                                        DialogUtils.dismiss();
                                    }
                                });
                            }
                            else
                            {
                                ToastUtils.showToast(getActivity(), "当前无网络连接");
                            }
                        }
                    });
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
