/*
 * Hosts two child screens, an online comment list and an online course list, in one container and
 * switches between them with two buttons. onTabSelected hides whichever children already exist,
 * then adds the chosen one on first use or shows it again later. Each child is therefore created
 * once and kept alive across switches. Clicking a button disables it and enables the other, and
 * mShowFragmentIndex remembers the tab last chosen so initView can show it again when the view is
 * rebuilt.
 */
package com.velnora.student.app.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velnora.student.app.R;
import com.velnora.student.app.module.course.OnLineCommentFragment;
import com.velnora.student.app.module.course.OnLineCourseFragment;
import com.seldeno.mayi.base.BaseFragmentV4;

/**
 * 我的课程
 */
public class CourseFragment extends BaseFragmentV4 implements View.OnClickListener {

    private Button btn_course;// 在线上课
    private Button btn_opinion;// 原声点评
    /**
     * Tab indices passed to onTabSelected: index_1 selects the comment child and index_2 the
     * course child.
     */
    public static final int index_1 = 0; // 原声点评
    public static final int index_2 = 1; // 在线上课

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;// fragment事务
    private OnLineCommentFragment commentFragment = null;// 原声点评
    private OnLineCourseFragment courseFragment = null; // 在线上课

    /**
     * Starts at index_1, so the first build shows the comment child; every tab switch updates it.
     */
    private int mShowFragmentIndex = 0;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_03, container, false);
    }

    @Override
    public void initView(View currentView) {
        btn_opinion = (Button) currentView.findViewById(R.id.btn_opinion);
        btn_course = (Button) currentView.findViewById(R.id.btn_course);
        
        // Uses the activity's fragment manager, so the children are added to the activity rather
        // than nested under this fragment.
        fragmentManager = getActivity().getSupportFragmentManager();
        if (mShowFragmentIndex == index_2) {
            btn_opinion.setEnabled(false);
            btn_course.setEnabled(true);
        }
        // Shows the remembered tab; on the first run this creates and adds its child.
        onTabSelected(mShowFragmentIndex);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    	 btn_opinion.setOnClickListener(this);
         btn_course.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_opinion:// 原声点评
                btn_opinion.setEnabled(false);
                btn_course.setEnabled(true);
                onTabSelected(index_1);
                break;
            case R.id.btn_course:// 在线上课
                btn_opinion.setEnabled(true);
                btn_course.setEnabled(false);
                onTabSelected(index_2);
                break;
        }
    }

    /**
     * @param index 索引
     */
    private void onTabSelected(int index) {
        transaction = fragmentManager.beginTransaction();

        Bundle args = new Bundle();

        // Hiding both children first means only the chosen one is visible after the commit,
        // whatever was shown before.
        hideFragments(transaction);// 首先隐藏所有fragment
        switch (index) {
            case index_1:
                // The first selection creates the child with an empty argument bundle and adds it;
                // later selections only show the existing instance.
                if (commentFragment == null) {
                    commentFragment = new OnLineCommentFragment();
                    commentFragment.setArguments(args);
                    transaction.add(R.id.fl_video_container, commentFragment);
                } else
                    transaction.show(commentFragment);
                break;
            case index_2:
                if (courseFragment == null) {
                    courseFragment = new OnLineCourseFragment();
                    courseFragment.setArguments(args);
                    transaction.add(R.id.fl_video_container, courseFragment);
                } else
                    transaction.show(courseFragment);
                break;
        }

        mShowFragmentIndex = index;
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, but the change can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
    }

	
}
