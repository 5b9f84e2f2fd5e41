/*
 * Hosts a two-tab pager of UserCollectFragment pages for the user's collections. initIntent
 * creates the ViewPageFragmentAdapter from the injected tab strip and pager, sets the offscreen
 * limit and adds the tabs, so the views must already be injected when it runs. The tabs differ
 * only by the type integer put in each argument Bundle. Reselecting a tab forwards the event to
 * the current page when that page implements OnTabReselectListener.
 */
package com.velnora.student.app.module.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velnora.student.app.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.base.adapter.ViewPageFragmentAdapter;
import com.seldeno.mayi.base.interf.OnTabReselectListener;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.PagerSlidingTabStrip;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_user_collect)
public class UserCollectActivity extends BaseActivity implements OnTabReselectListener
{

    /**
     * Argument key shared with UserCollectFragment, which reads the tab's type from it.
     */
    public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    private static final int TYPE_HAVE_COMMENT = 0;
    private static final int TYPE_WAIT_COMMENT = 1;

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.pager_tabstrip)
    protected PagerSlidingTabStrip mTabStrip;
    @ViewInject(R.id.pager)
    protected ViewPager mViewPager;

    protected ViewPageFragmentAdapter mTabsAdapter;


    @Override
    public void initListener()
    {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener()
        {
            @Override
            public void onClick()
            {
                UserCollectActivity.this.finish();
            }
        });
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initIntent()
    {
        mTabsAdapter = new ViewPageFragmentAdapter(this.getSupportFragmentManager(), mTabStrip, mViewPager);
        setScreenPageLimit();
        onSetupTabAdapter(mTabsAdapter);
    }

    /**
     * 设置预加载个数
     */
    protected void setScreenPageLimit()
    {
        // With two tabs, a limit of 2 keeps both fragments alive while the user switches between
        // them.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * TabsAdapter 默认的适配器
     *
     * @param mTabsAdapter
     */
    protected void onSetupTabAdapter(ViewPageFragmentAdapter mTabsAdapter)
    {
        String[] title = getResources().getStringArray(R.array.my_video_course);

        // The first tab's fragment gets type 1 and the second gets type 0; UserCollectFragment
        // opens ReciteVideoActivity for 1 and TopicsDetailActivity for 0. The titles come from the
        // first two entries of R.array.my_video_course, which must hold at least two.
        mTabsAdapter.addTab(title[0], "have_comment", UserCollectFragment.class, getBundle(TYPE_WAIT_COMMENT));
        mTabsAdapter.addTab(title[1], "wait_comment", UserCollectFragment.class, getBundle(TYPE_HAVE_COMMENT));
    }

    private Bundle getBundle(int newType)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(UserCollectActivity.BUNDLE_KEY_TYPE, newType);
        return bundle;
    }

    @Override
    public void onTabReselect()
    {
        try
        {
            int currentIndex = mViewPager.getCurrentItem();
            // Looks the page up by pager position in the fragment manager's list, so it relies on
            // that list's order matching the tab order; a NullPointerException from the lookup is
            // printed and ignored.
            Fragment currentFragment = getSupportFragmentManager().getFragments().get(currentIndex);
            if(currentFragment != null && currentFragment instanceof OnTabReselectListener)
            {
                OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
                listener.onTabReselect();
            }
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }
}
