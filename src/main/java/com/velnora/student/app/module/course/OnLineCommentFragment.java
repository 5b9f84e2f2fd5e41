/*
 * Builds the comment screen as a tab strip over a pager, both created in code. It fills them with
 * two tabs of the same fragment class, told apart only by an integer argument. setContentView
 * creates the views and stores them in fields, and initView then attaches the adapter to those
 * fields, so the two must run in that order. The static layout helper is also reused by the course
 * screen.
 */
package com.velnora.student.app.module.course;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnora.student.app.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.base.adapter.ViewPageFragmentAdapter;
import com.seldeno.mayi.ui.widget.PagerSlidingTabStrip;

/**
 * 原声点评: two VideoCommentFragment tabs, 已点评 (BUNDLE_KEY_TYPE 0) and 待点评 (1).
 */
public class OnLineCommentFragment extends BaseFragmentV4 {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;

	/** A tab strip over a pager, built in code; shared with OnLineCourseFragment. */
	static View tabsView(LayoutInflater inflater, PagerSlidingTabStrip strip, ViewPager pager) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		// Gives the pager an id so the fragments the adapter adds can be placed in it and found
		// again by that id.
		pager.setId(R.id.pager);
		// The strip is 44 dp tall, computed as 44 times the screen density, for example 132 px at
		// density 3.0.
		root.addView(strip, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (44 * inflater.getContext().getResources().getDisplayMetrics().density));
		// Height 0 with weight 1 lets the pager take all the height left under the strip.
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTabStrip = new PagerSlidingTabStrip(inflater.getContext());
		mViewPager = new ViewPager(inflater.getContext());
		return tabsView(inflater, mTabStrip, mViewPager);
	}

	@Override
	public void initView(View currentView) {
		// Needs the strip and pager made in setContentView; if it ran before that call, both
		// fields would still be null.
		ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
		adapter.addTab("已点评", "have_comment", VideoCommentFragment.class, type(0));
		adapter.addTab("待点评", "wait_comment", VideoCommentFragment.class, type(1));
	}

	/**
	 * Packs the tab's integer under BUNDLE_KEY_TYPE as the arguments handed to that tab's
	 * fragment.
	 */
	private static Bundle type(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_TYPE", type);
		return bundle;
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}
}
