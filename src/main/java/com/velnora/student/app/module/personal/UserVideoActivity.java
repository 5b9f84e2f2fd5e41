/*
 * Hosts three tabs of the user's videos in a ViewPager with a tab strip: the first and third tabs
 * are UserVideoFragment with types 0 and 2, and the second is UserVideoFinishFragment with type 1.
 * On the third tab the header's right text acts as a delete toggle: each tap flips isShowDelete
 * and broadcasts it as "delete_item". Moving to the first two tabs hides the text and broadcasts
 * false. A receiver resets the toggle when the gone-delete action arrives, and an EventBus
 * VideoTabEvent with tag 1 switches tabs. initData's setCurrentItem needs the tabs that initIntent
 * adds.
 */
package com.velnora.student.app.module.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velnora.student.app.R;
import com.velnora.student.app.event.VideoTabEvent;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.base.adapter.ViewPageFragmentAdapter;
import com.seldeno.mayi.base.interf.OnTabReselectListener;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

/**
 * 我的视频
 */
@ContentView(R.layout.activity_user_video)
public class UserVideoActivity extends BaseActivity implements OnTabReselectListener{
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    /**
     * Key under which getBundle stores each tab's type.
     */
    public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    /**
     * These type values equal the tab indices in onSetupTabAdapter: have 0, finish 1, wait 2.
     */
    private static final int TYPE_HAVE_COMMENT = 0;
    private static final int TYPE_FINISH_COMMENT = 1;
    private static final int TYPE_WAIT_COMMENT = 2;

    @ViewInject(R.id.pager_tabstrip)
    protected PagerSlidingTabStrip mTabStrip;
    @ViewInject(R.id.pager)
    protected ViewPager mViewPager;
    protected ViewPageFragmentAdapter mTabsAdapter;
    /**
     * Starts from the "current_item" extra, with 0 as the default, and follows page selection and
     * tab events.
     */
    private int currentItem=0;
    /**
     * True while delete mode is on, which is when the right text reads "取消".
     */
    private boolean isShowDelete=false;

    @Override
    public void initListener() {
        // Both registrations made here are undone in onDestroy.
        EventBus.getDefault().register(this);
        IntentFilter mFilter = new IntentFilter("com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item");
        registerReceiver(mReceiver, mFilter);
        headerLayout.setGoneRightText();
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                currentItem=position;
                // Tabs 0 and 1 send false so that any delete mode in listening lists ends. Tab 2
                // always starts with delete mode off and the label "删除".
                if(position==0||position==1){
                    headerLayout.setGoneRightText();
                    Intent intent = new Intent("com.velnora.teacher.app.module.personal_Action_Delete_Item");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("delete_item",false);
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                }else{
                    // The right-click listener is set only once the third tab has been selected.
                    setTitleRightListener();
                    isShowDelete=false;
                    headerLayout.setRightText("删除");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });

    }

    @Override
    public void initIntent() {
        currentItem=getIntent().getIntExtra("current_item", 0);
        mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabStrip, mViewPager);

        // 设置滚动的页面个数
        setScreenPageLimit();

        onSetupTabAdapter(mTabsAdapter);
    }

    @Override
    public void initData() {
        mViewPager.setCurrentItem(currentItem);
    }

    protected void setScreenPageLimit() {
        // With three pages and a limit of 2, every tab stays alive. From page 0, pages 1 and 2 are
        // both within 2.
        mViewPager.setOffscreenPageLimit(2);
    }

    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The string array needs at least three entries, or the indexing below throws.
        String[] title = getResources().getStringArray(R.array.my_video_upload);
        adapter.addTab(title[0], "have_comment", UserVideoFragment.class,getBundle(TYPE_HAVE_COMMENT));
        adapter.addTab(title[1], "finish_comment", UserVideoFinishFragment.class,getBundle(TYPE_FINISH_COMMENT));
        adapter.addTab(title[2], "wait_comment", UserVideoFragment.class,getBundle(TYPE_WAIT_COMMENT));
    }

    public void onEventMainThread(VideoTabEvent event) {
        // Only tag 1 is handled; it moves the pager to the event's index. Other tags are ignored.
        switch (event.getTag()) {
            case 1:
                currentItem=event.getIndex();
                mViewPager.setCurrentItem(currentItem);
                break;

        }
    }

    private Bundle getBundle(int newType) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, newType);
        return bundle;
    }

    @Override
    public void onTabReselect() {
        try {
            int currentIndex = mViewPager.getCurrentItem();
            // Indexes the fragment manager's list by pager position, so it relies on that list
            // holding the tab fragments in tab order. A NullPointerException along this chain is
            // printed and ignored.
            Fragment currentFragment = getSupportFragmentManager().getFragments().get(currentIndex);
            if (currentFragment != null
                    && currentFragment instanceof OnTabReselectListener) {
                OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
                listener.onTabReselect();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    private void setTitleRightListener() {
        headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
            @Override
            public void onClick() {

                // First tap shows "取消" and broadcasts true; the second tap shows "删除" and
                // broadcasts false.
                if(!isShowDelete){
                    headerLayout.setRightText("取消");
                }else{
                    headerLayout.setRightText("删除");
                }

                isShowDelete=!isShowDelete;

                Intent intent = new Intent("com.velnora.teacher.app.module.personal_Action_Delete_Item");
                Bundle bundle = new Bundle();
                bundle.putBoolean("delete_item",isShowDelete);

                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the toggle locally without sending a broadcast.
            if (intent.getAction().equalsIgnoreCase("com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item")){
                isShowDelete=false;
                headerLayout.setRightText("删除");
            }
        }
    };
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
