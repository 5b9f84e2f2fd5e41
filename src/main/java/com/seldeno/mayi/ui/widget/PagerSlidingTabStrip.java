/*
 * Draws a horizontally scrolling row of title tabs for a ViewPager, with an underline that slides
 * as the pager scrolls. setViewPager must be called first: it stores the pager, registers a page
 * listener and builds the tabs through notifyDataSetChanged, which reads the titles from the
 * pager's adapter. The listener writes mPosition and mOffset, and onDraw uses them to place the
 * underline between the current tab and the next. Selecting a page also recolours the tabs and
 * scrolls the strip so the chosen tab is centred. Tabs are only rebuilt in notifyDataSetChanged,
 * so call it again after the adapter's titles or count change.
 */
package com.seldeno.mayi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mayi.base.interf.OnTabReselectListener;

/**
 * Tab row for a ViewPager, one tab per page title, with a line under the current tab. Tapping a
 * tab shows its page; tapping the current tab again calls onTabReselect on the hosting activity
 * when it implements OnTabReselectListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Text colour of the current tab and the underline colour, which the constructor sets on
     * mPaint.
     */
    private static final int COLOR_SELECTED = 0xFF2196F3;
    private static final int COLOR_NORMAL = Color.DKGRAY;

    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    /**
     * Underline thickness in pixels, converted from 2dp by screen density; at density 2.0 this
     * gives 4px.
     */
    private final int mIndicatorHeight;
    private ViewPager mPager;
    /**
     * Page the underline starts from, and in mOffset how far (0 to 1) it has moved toward the next
     * page; the page listener and notifyDataSetChanged write these and onDraw reads them.
     */
    private int mPosition;
    private float mOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips its own onDraw by default, so without this the underline would not be
        // drawn.
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                mOffset = 0;
                updateTabs();
                View tab = mTabs.getChildAt(position);
                if (tab != null) {
                    // Lines the tab's centre up with the strip's centre: a tab at left 500 and
                    // width 200, in a 400-wide strip, gives 500 - (400 - 200) / 2 = 400.
                    // HorizontalScrollView clamps targets beyond either end.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        // Builds the tabs at once, so the pager should already have its adapter.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        // With no pager or no adapter, the strip is left empty.
        if (adapter == null) {
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the page already shown counts as a reselect, not a page change.
                    if (mPager.getCurrentItem() == index) {
                        if (getContext() instanceof OnTabReselectListener) {
                            ((OnTabReselectListener) getContext()).onTabReselect();
                        }
                    } else {
                        mPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Aligns the underline with the current page, because no page event has yet arrived for
        // the new tabs.
        mPosition = mPager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        // Colours the tabs by the pager's current item, not by mPosition.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == mPager.getCurrentItem() ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabs.getChildAt(mPosition + 1);
        // Moves both edges toward the next tab. With mOffset 0.25, a tab at 0..100 and a next tab
        // at 100..250 give an underline from 25 to 137.5. On the last tab there is no next child,
        // so the underline stays where it is.
        if (next != null && mOffset > 0) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // The underline fills the bottom mIndicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mPaint);
    }
}
