/*
 * Shows the details of one reviewed video in a RecyclerView, loaded by the id passed in the
 * arguments together with the logged-in user's id. sendRequest moves the adapter through the
 * loading, info and error states. A successful detail load fills the adapter, starts a second
 * request for a recommendation list and posts a VideoReciteEvent carrying the model on EventBus. A
 * broadcast receiver, registered in initView and removed in onDestroy, reloads the detail after a
 * payment-success or login-success broadcast. The adapter's single-view click retries the same
 * load.
 */
package com.velnora.student.app.module.course.recite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.VideoReciteEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.homepage.CoursesCommentModel;
import com.velnora.student.app.model.course.recite.VideoCommentModel;
import com.velnora.student.app.module.course.recite.adapter.VideoCommentAdapter;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoCommentFragment extends BaseFragmentV4 implements VideoCommentAdapter.OnSingleViewClickListener {

    /**
     * The detail id is read from the "BUNDLE_KEY_TYPE" argument and passed unchanged to every
     * sendRequest call.
     */
    private String id;
    private RecyclerView mRecycleView;
    private VideoCommentAdapter mAdapter;
    /**
     * Stays empty for a guest until a login is seen, and the request sends it as it is.
     */
    private String userId = "";

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_recite, container, false);
    }

    @Override
    public void initView(View currentView) {
        // getArguments is used without a null check, so the fragment needs an argument bundle
        // before initView runs.
        id = getArguments().getString("BUNDLE_KEY_TYPE");
        if (AppContext.getInstance().isLogin()) {
            userId = AppContext.getInstance().getLoginUserId();
        }
        // The receiver is registered before the list is set up; onDestroy unregisters this same
        // receiver instance.
        registerPayReceiver();

        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);

        // The fragment passes itself as the click listener, so the adapter can call
        // onSingleViewClick to trigger a reload.
        mAdapter = new VideoCommentAdapter(getActivity(), this);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        sendRequest(id);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onSingleViewClick(View v) {
        // Retries the detail load with the same id and the current userId.
        sendRequest(id);
    }

    private void sendRequest(String id) {
        if (NetUtils.isConnected(getActivity())) {
            // The loading state is set only when a network is available; without one the adapter
            // goes straight to the error state.
            mAdapter.setState(VideoCommentAdapter.STATE_LOADING);
            QinshengApi.getCommentDetail(id, userId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    try {
                        // Data that is the literal "false" counts as no result. A null data string
                        // throws inside the try and ends in the error state through the catch.
                        if (null != body && body.isState() && !body.getData().equalsIgnoreCase("false")) {
                            VideoCommentModel commentModel = JSON.parseObject(body.getData(), VideoCommentModel.class);
                            if(null != commentModel){
                                // The recommendation request starts before the detail is filled
                                // in; both fillUI and that request's success set the info state.
                                getRecommendList();
                                fillUI(commentModel);
                                Logger.e("TAG", "==========>"+ JSON.toJSONString(commentModel));
                                VideoReciteEvent event = new VideoReciteEvent();
                                event.setTag(2);
                                // Tag 2 goes with a comment model here; VideoReciteFragment posts
                                // tag 1 with a recite model.
                                event.setCommentModel(commentModel);
                                EventBus.getDefault().post(event);
                            }else{
                                mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
                            }
                        } else {
                            mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
                        }
                    } catch (Exception e) {
                        mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
                }
            });
        } else {
            mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
        }
    }

    private void getRecommendList() {
        if (NetUtils.isConnected(getActivity())) {
            QinshengApi.getNewComment(new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // Only a non-null parsed list updates the adapter. A failure, a false state or
                    // "false" data leaves the adapter in whatever state the detail load set.
                    if (null != body && body.isState() && !body.getData().equalsIgnoreCase("false")) {
                        List<CoursesCommentModel> courseList = JSON.parseArray(body.getData(), CoursesCommentModel.class);
                        if(null != courseList){
                            mAdapter.setRecommendList(courseList);
                            mAdapter.setState(VideoCommentAdapter.STATE_INFO);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }

    private void fillUI(VideoCommentModel commentModel) {
        mAdapter.setCommentModel(commentModel);
        mAdapter.setState(VideoCommentAdapter.STATE_INFO);
    }

    private void registerPayReceiver() {
        IntentFilter mFilter = new IntentFilter("com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success");
        mFilter.addAction("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success")){
                sendRequest(id);
            }else if(intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")){
                if (AppContext.getInstance().isLogin()) {
                    userId = AppContext.getInstance().getLoginUserId();
                }
                sendRequest(id);
            }
        }
    };
}
