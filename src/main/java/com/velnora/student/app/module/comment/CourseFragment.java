/*
 * Shows a paged, pull-to-refresh list of one teacher's courses and opens a detail screen when one
 * is tapped. The two-argument constructor stores the teacher id and a type flag in the fragment
 * arguments, and onCreate reads them back. The type then goes into the request, the adapter and
 * the tap handling. sendRequestData asks for page mCurrentPage of getPageSize items and replies to
 * mHandler, and parseList turns a response string into a TeacherCourseModelList.
 */
package com.velnora.student.app.module.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.comment.TeacherCourseModel;
import com.velnora.student.app.model.comment.TeacherCourseModelList;
import com.velnora.student.app.module.comment.adapter.TeacherCourseAdapter;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.design.base.BaseRecycleViewFragment;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.utils.JsonParseUtils;

/**
 * @Description: 课程 Fragment
 */
@SuppressWarnings("rawtypes")
public class CourseFragment extends BaseRecycleViewFragment<TeacherCourseModel> implements SwipeRefreshViewControl {

    private String teacher_id;
    private int type;

    /**
     * The framework uses this constructor when it rebuilds the fragment; both values come back
     * with the arguments.
     */
    public CourseFragment() {
    }

    /**
     * Storing the values as arguments rather than fields lets them survive when the framework
     * recreates the fragment through the empty constructor.
     */
    public CourseFragment(String teacher_id, int type) {
        Bundle args = new Bundle();
        args.putString("teacher_id", teacher_id);
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as the two-argument constructor does; getArguments() is
        // null otherwise.
        teacher_id = getArguments().getString("teacher_id");
        // A missing type reads as 0 from the Bundle, which selects the topics branch in
        // onItemClick.
        type = getArguments().getInt("type");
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
        return mSwipeRefresh;
    }


    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // The type and the teacher id go with the page number and page size; the reply is
        // delivered to mHandler.
        QinshengApi.getTeacherCourse(type, teacher_id, mCurrentPage, getPageSize(), mHandler);
    }

    @Override
    protected ListEntity<TeacherCourseModel> parseList(String message) throws Exception {
        TeacherCourseModelList entityList = JsonParseUtils.fromJson(message, TeacherCourseModelList.class);
        // Returns the parsed list, or null when JsonParseUtils yields null.
        return entityList != null ? entityList : null;
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new TeacherCourseAdapter(getActivity(), type);
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        TeacherCourseModel courseModel = (TeacherCourseModel) mAdapter.getItem(position);
        if (null != courseModel) {
            // Type 0 opens TopicsDetailActivity with the id and title as topics_id and
            // topics_title. Type 1 opens ReciteVideoActivity with only the id as id. Any other
            // type does nothing.
            switch (type) {
                case 0:
                    Intent intent = new Intent(getActivity(), TopicsDetailActivity.class);
                    intent.putExtra("topics_id", courseModel.getId());
                    intent.putExtra("topics_title", courseModel.getCourseTitle());
                    startActivity(intent);
                    break;

                case 1:
                    Intent reciteIntent = new Intent(getActivity(), ReciteVideoActivity.class);
                    reciteIntent.putExtra("id", courseModel.getId());
                    startActivity(reciteIntent);
                    break;
            }
        }
    }

}
