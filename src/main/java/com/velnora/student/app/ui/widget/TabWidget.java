/*
 * Builds a fixed row of four equal-width text tabs in code and keeps them in mTabs, indexed like
 * TITLES. Clicking a tab first recolours every tab through setTabsDisplay, then passes its index
 * to the listener if one is set. The constructor highlights index 0 without notifying anyone.
 */
package com.velnora.student.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * MainActivity's bottom bar: 首页, 点评, 课程, 我的 (indexes 0..3). A click highlights the tab and
 * reports it; setTabsDisplay only highlights.
 */
public class TabWidget extends LinearLayout {

	private static final String[] TITLES = { "首页", "点评", "课程", "我的" };
	private final TextView[] mTabs = new TextView[TITLES.length];
	private OnTabSelectedListener mListener;

	public TabWidget(Context context) {
		this(context, null);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < TITLES.length; i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int index = i;
			mTabs[i] = new TextView(context);
			mTabs[i].setText(TITLES[i]);
			mTabs[i].setTextSize(14);
			mTabs[i].setGravity(Gravity.CENTER);
			mTabs[i].setPadding(0, pad, 0, pad);
			mTabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabsDisplay(getContext(), index);
					if (mListener != null) {
						mListener.onTabSelected(index);
					}
				}
			});
			// Width 0 with weight 1 shares the row equally, a quarter to each tab.
			addView(mTabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setTabsDisplay(context, 0);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * An index outside 0..3 leaves every tab grey and unselected.
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(i == index ? 0xFF2C98F0 : 0xFF999999);
			mTabs[i].setSelected(i == index);
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
}
