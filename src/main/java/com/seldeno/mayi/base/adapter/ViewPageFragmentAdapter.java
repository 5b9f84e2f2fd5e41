package com.seldeno.mayi.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seldeno.mayi.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Pager adapter that builds each page's fragment from a class and arguments. The constructor sets
 * itself on the pager and binds the tab strip; addTab adds a page and its tab.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final PagerSlidingTabStrip mPagerStrip;
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    private static class TabInfo {
        final String title;
        final Class<?> clss;
        final Bundle args;

        TabInfo(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        mContext = pager.getContext();
        mPagerStrip = pageStrip;
        pager.setAdapter(this);
        mPagerStrip.setViewPager(pager);
    }

    /**
     * The tag names the tab for the caller only; pages are identified by position.
     */
    public void addTab(String title, String tag, Class<?> clss, Bundle args) {
        mTabs.add(new TabInfo(title, clss, args));
        notifyDataSetChanged();
        mPagerStrip.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).title;
    }
}
