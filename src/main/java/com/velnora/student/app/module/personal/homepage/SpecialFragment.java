/*
 * Lists the topic courses linked to a student, page by page, in the swipe-refresh list supplied by
 * BaseRecycleViewFragment. The student id travels in the fragment arguments and is read in
 * onCreate. Each request calls getMyCourseList with the base class's page counters and hands the
 * reply to mHandler. parseList maps the reply text to a CoursesTopicsList. Tapping a row opens
 * TopicsDetailActivity for that topic.
 */
package com.velnora.student.app.module.personal.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsList;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsModel;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.module.personal.adapter.StudentSpecialAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

public class SpecialFragment extends BaseRecycleViewFragment<CoursesTopicsModel> implements SwipeRefreshViewControl {

    /**
     * Read from the arguments in onCreate and sent with every getMyCourseList call; it is null
     * when the arguments carry no "student_id".
     */
    private String student_id;

    /**
     * Used by the system when it re-creates the fragment; the student id then comes back with the
     * saved arguments.
     */
    public SpecialFragment() {
    }

    /**
     * The student id goes into the fragment's arguments, which the system keeps, and is read back
     * in onCreate.
     */
    @SuppressLint("ValidFragment")
    public SpecialFragment(String student_id) {
        Bundle args = new Bundle();
        args.putString("student_id", student_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is kept only in the arguments, so reading it here also covers an instance the
        // system re-creates with the empty constructor.
        student_id = getArguments().getString("student_id");
    }

    @Override
    protected boolean useSingleState() {
        return true;
    }

    @Override
    protected boolean isNeedListDivider() {
        return false;
    }

    @Override
    public MySwipeRefreshLayout getSwipeRefreshView() {
        // The hosting StudentCenterActivity enables this view only when its app bar offset is 0,
        // so a pull down refreshes the list only when the header is fully expanded.
        return mSwipeRefresh;
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            // The page number and page size come from the base class, and mHandler receives the
            // server reply.
            QinshengApi.getMyCourseList(student_id, mCurrentPage, getPageSize(), mHandler);
        } else {
            // Without a connection nothing is requested: the load is ended through
            // executeOnLoadFinish and the network-error state is shown.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
        }
    }

    @Override
    protected ListEntity<CoursesTopicsModel> parseList(String message) throws Exception {
        // CoursesTopicsList is returned where a ListEntity<CoursesTopicsModel> is expected; if
        // parsing yields null, the caller receives null.
        CoursesTopicsList entityList = JsonParseUtils.fromJson(message, CoursesTopicsList.class);
        return entityList == null ? null : entityList;
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new StudentSpecialAdapter(getActivity());
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The cast is needed because getListAdapter returns a raw RecycleBaseAdapter; position
        // indexes that adapter's data list.
        CoursesTopicsModel courseModel = (CoursesTopicsModel) mAdapter.getData().get(position);
        if (courseModel != null) {
            Intent intent = new Intent(getActivity(), TopicsDetailActivity.class);
            // The detail screen gets both the topic id and its course title, under "topics_id" and
            // "topics_title".
            intent.putExtra("topics_id", courseModel.getId());
            intent.putExtra("topics_title", courseModel.getCourseTitle());
            startActivity(intent);
        }
    }
}
