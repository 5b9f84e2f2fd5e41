/*
 * Builds the course screen with the same code-built strip and pager as the comment screen. It
 * fills them with two different fragment classes, titled from a string array resource. The views
 * are made in setContentView, and initView relies on the fields set there.
 */
package com.velnora.student.app.module.course;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnora.student.app.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.base.adapter.ViewPageFragmentAdapter;
import com.seldeno.mayi.ui.widget.PagerSlidingTabStrip;

/**
 * 在线上课: two tabs, 点评课程 (VideoCourseFragment01) and 专题课程 (VideoCourseFragment02), titled
 * like the collection tabs (R.array.my_video_course).
 */
public class OnLineCourseFragment extends BaseFragmentV4 {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTabStrip = new PagerSlidingTabStrip(inflater.getContext());
		mViewPager = new ViewPager(inflater.getContext());
		return OnLineCommentFragment.tabsView(inflater, mTabStrip, mViewPager);
	}

	@Override
	public void initView(View currentView) {
		// The array needs at least two entries; with fewer, title[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] title = getResources().getStringArray(R.array.my_video_course);
		ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
		// These tabs get null arguments, unlike the comment tabs, which each receive a type
		// Bundle.
		adapter.addTab(title[0], "comment_course", VideoCourseFragment01.class, null);
		adapter.addTab(title[1], "topics_course", VideoCourseFragment02.class, null);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}
}
