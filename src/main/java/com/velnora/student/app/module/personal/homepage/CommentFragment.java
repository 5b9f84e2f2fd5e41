/*
 * Shows a paged list of the courses this student has commented on, inside the swipe-refresh list
 * that BaseRecycleViewFragment supplies. The student id travels in the fragment arguments and is
 * read back in onCreate. sendRequestData asks getMyCommentCourseList for one page and passes
 * mHandler to take the reply. parseList turns the reply text into a VideoCommentList. Tapping a
 * row opens ReciteVideoActivity for that row's course.
 */
package com.velnora.student.app.module.personal.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.course.VideoCommentList;
import com.velnora.student.app.model.course.VideoCommentModel;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.personal.adapter.StudentCommentAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

public class CommentFragment extends BaseRecycleViewFragment<VideoCommentModel> implements SwipeRefreshViewControl {

    /**
     * Holds the value stored under "student_id" in the arguments, or null when that key is
     * missing, and goes unchanged into every page request.
     */
    private String student_id;

    /**
     * Used by the system when it re-creates the fragment; the student id then comes back with the
     * saved arguments.
     */
    public CommentFragment() {
    }

    /**
     * The student id goes into the fragment's arguments, which the system keeps, and is read back
     * in onCreate.
     */
    @SuppressLint("ValidFragment")
    public CommentFragment(String student_id) {
        Bundle args = new Bundle();
        args.putString("student_id", student_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is kept only in the arguments, so reading it here works for a fragment built
        // with either constructor.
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
        // StudentCenterActivity calls this to turn pull-to-refresh off while its header is not
        // fully expanded.
        return mSwipeRefresh;
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // When offline, no request goes out: the load is closed with executeOnLoadFinish and the
        // error layout shows the network-error state.
        if (NetUtils.isConnected(getActivity())) {
            // The base class's mCurrentPage and getPageSize() choose which slice of the list is
            // fetched.
            QinshengApi.getMyCommentCourseList(student_id, mCurrentPage, getPageSize(), mHandler);
        } else {
            executeOnLoadFinish();
            mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
        }
    }

    @Override
    protected ListEntity<VideoCommentModel> parseList(String message) throws Exception {
        // VideoCommentList is returned as a ListEntity<VideoCommentModel>, so the parsed type must
        // be that list entity; a null from the parser is handed back as null.
        VideoCommentList entityList = JsonParseUtils.fromJson(message, VideoCommentList.class);
        return entityList == null ? null : entityList;
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new StudentCommentAdapter(getActivity());
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The adapter from getListAdapter is a raw RecycleBaseAdapter, so the row at this position
        // must be cast back to VideoCommentModel.
        VideoCommentModel commentModel = (VideoCommentModel) mAdapter.getData().get(position);
        if (commentModel != null) {
            Intent intent = new Intent(getActivity(), ReciteVideoActivity.class);
            // Only the course id is passed, under the key "id".
            intent.putExtra("id", commentModel.getCourseId());
            startActivity(intent);
        }
    }

}
