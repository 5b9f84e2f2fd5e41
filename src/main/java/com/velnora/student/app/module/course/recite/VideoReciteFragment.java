/*
 * Loads one recite detail by the argument id and the logged-in user's id and shows it in a
 * RecyclerView through VideoReciteAdapter, which moves between the loading, info and error states.
 * When the detail is usable, the fragment fills the adapter, requests the recommendation list and
 * posts a VideoReciteEvent with the model on EventBus. A receiver registered at the start of
 * initView and removed in onDestroy reloads after a login-success broadcast. The adapter's
 * single-view click retries the load.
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
import com.alibaba.fastjson.JSONException;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.VideoReciteEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.homepage.CoursesCommentModel;
import com.velnora.student.app.model.course.recite.VideoReciteModel;
import com.velnora.student.app.module.course.recite.adapter.VideoReciteAdapter;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 演奏视频Fragment
 */
public class VideoReciteFragment extends BaseFragmentV4 implements VideoReciteAdapter.OnSingleViewClickListener {

    private String id;
    private RecyclerView mRecycleView;
    private VideoReciteAdapter mAdapter;
    private String userId = "";

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_recite, container, false);
    }

    @Override
    public void initView(View currentView) {
        // The receiver listens only for login success and is registered before anything else in
        // initView; onDestroy unregisters it.
        IntentFilter mFilter = new IntentFilter("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
        getActivity().registerReceiver(mReceiver, mFilter);

        Bundle bundle = getArguments();
        // Without arguments id stays null, and null is still sent with each request.
        if (bundle != null) {
            id = bundle.getString("BUNDLE_KEY_TYPE");
        }
        if (AppContext.getInstance().isLogin()) {
            userId = AppContext.getInstance().getLoginUserId();
        }

        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);

        // The fragment passes itself as the listener, so the adapter's single-view click calls
        // back into onSingleViewClick to reload.
        mAdapter = new VideoReciteAdapter(getActivity(), this);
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
        sendRequest(id);
    }

    private void sendRequest(String id) {
        if (NetUtils.isConnected(getActivity())) {
            // The loading state is shown only when there is a network connection; offline, the
            // adapter goes directly to the error state.
            mAdapter.setState(VideoReciteAdapter.STATE_LOADING);
            QinshengApi.getApplyDetail(id, userId, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // Logs the whole response body before any check is made on it.
                    Logger.e("BB", "演奏视频详情：" + JSON.toJSONString(body));
                    try {
                        // Data that is the literal "false" means no result. Only JSONException is
                        // caught, so malformed JSON gives the error state while other runtime
                        // exceptions leave the callback.
                        if (null != body && body.isState() && !body.getData().equalsIgnoreCase("false")) {
                            VideoReciteModel reciteModel = JSON.parseObject(body.getData(), VideoReciteModel.class);
                            if(null != reciteModel){
                                // The recommendation request starts before fillUI; fillUI sets the
                                // info state at once and the list's success sets it again.
                                getRecommendList();
                                fillUI(reciteModel);
                                VideoReciteEvent event = new VideoReciteEvent();
                                // Tag 1 marks that the event carries a recite model; the comment
                                // fragment uses tag 2.
                                event.setTag(1);
                                event.setReciteModel(reciteModel);
                                EventBus.getDefault().post(event);
                            }else{
                                mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                            }
                        } else {
                            mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                        }
                    } catch (JSONException e) {
                        mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                }
            });
        } else {
            mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
        }
    }

    private void getRecommendList() {
        if (NetUtils.isConnected(getActivity())) {
            QinshengApi.getNewComment(new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // Only a non-null parsed list updates the adapter; a false state or "false"
                    // data leaves it unchanged.
                    if (null != body && body.isState() && !body.getData().equalsIgnoreCase("false")) {
                        List<CoursesCommentModel> courseList = JSON.parseArray(body.getData(), CoursesCommentModel.class);
                        if(null != courseList){
                            mAdapter.setRecommendList(courseList);
                            mAdapter.setState(VideoReciteAdapter.STATE_INFO);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A recommendation failure here puts the adapter into the error state, even
                    // after fillUI has already shown the detail.
                    mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                }
            });
        }
    }

    private void fillUI(VideoReciteModel reciteModel) {
        mAdapter.setReciteModel(reciteModel);
        mAdapter.setState(VideoReciteAdapter.STATE_INFO);
    }

    private BroadcastReceiver mReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")){
                // The userId refresh and the reload both happen only while a user is logged in; a
                // login-success broadcast with no logged-in user is ignored.
                if (AppContext.getInstance().isLogin()) {
                    userId = AppContext.getInstance().getLoginUserId();
                    sendRequest(id);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver that initView registered, so no broadcast reaches it after
        // destruction.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
