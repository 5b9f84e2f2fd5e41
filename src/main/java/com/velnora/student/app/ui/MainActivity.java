/*
 * Hosts four bottom tabs (home, comments, courses, mine) in one container, creating each fragment
 * on its first selection and afterwards only hiding and showing them. The selected tab number
 * lives in index: onTabSelected updates it, onSaveInstanceState stores it, and onCreate restores
 * it before initView looks up, by tag, the fragments the framework has already re-added. The
 * courses and mine tabs need a logged-in user; otherwise the login screen opens and the visible
 * tab stays the same. MainTabEvent messages on EventBus switch tabs from elsewhere, and two back
 * presses within two seconds exit the app.
 */
package com.velnora.student.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.MainTabEvent;
import com.velnora.student.app.fragment.CommentFragment;
import com.velnora.student.app.fragment.CourseFragment;
import com.velnora.student.app.fragment.HomeFragment;
import com.velnora.student.app.fragment.PersonalFragment;
import com.velnora.student.app.ui.widget.TabWidget;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UpdateManager;
import com.seldeno.mayi.base.AppManager;

import de.greenrobot.event.EventBus;

public class MainActivity extends FragmentActivity implements TabWidget.OnTabSelectedListener {

    /**
     * Tab positions used both by onTabSelected and as MainTabEvent tags.
     */
    public final static int index_1 = 0;// 首页
    public final static int index_2 = 1;// 评论
    public final static int index_3 = 2;// 课程
    public final static int index_4 = 3;// 我的

    private TabWidget mTabWidget; //底部TAB
    /**
     * Currently selected tab; 0 (home) on a fresh start.
     */
    private int index = 0;
    private HomeFragment index01Fragment; //首页
    private CommentFragment index02Fragment; //评论
    private CourseFragment index03Fragment; //课程
    private PersonalFragment index04Fragment; //我的
    private FragmentManager fragmentManager;
    /**
     * Holds only the transaction built by the latest onTabSelected call.
     */
    private FragmentTransaction transaction;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        UpdateManager.getUpdateManager().checkAppVersionInfo(this, false);
        // Restoring index here, before initView, makes the first onTabSelected reopen the tab that
        // was showing before the activity was recreated.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
        }
        initView();
    }

    private void initView() {
        mTabWidget = (TabWidget) findViewById(R.id.tab_widget);
        mTabWidget.setOnTabSelectedListener(this);
        fragmentManager = getSupportFragmentManager();
        // 重建时系统已恢复各页，取回它们而不另建
        index01Fragment = (HomeFragment) fragmentManager.findFragmentByTag("indexfragment");
        index02Fragment = (CommentFragment) fragmentManager.findFragmentByTag("commentfragment");
        index03Fragment = (CourseFragment) fragmentManager.findFragmentByTag("coursefragment");
        index04Fragment = (PersonalFragment) fragmentManager.findFragmentByTag("personalfragment");
        // Called with the restored or default index so that a tab is visible on first display.
        onTabSelected(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes index to the tab bar on every resume, including when returning from the login
        // screen opened by a protected tab.
        mTabWidget.setTabsDisplay(this, index);
    }

    @Override
    public void onTabSelected(int whichIsSelected) {
        transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves only the one shown or added below visible
        // after commit.
        hideFragments(transaction);
        switch (whichIsSelected) {
            case index_1:
                if (index01Fragment == null) {
                    index01Fragment = new HomeFragment();
                    // initView finds this fragment again after recreation by this tag, so the same
                    // string has to be used in both places.
                    transaction.add(R.id.center_layout, index01Fragment,
                            "indexfragment");
                } else {
                    transaction.show(index01Fragment);
                }
                break;
            case index_2:
                if (index02Fragment == null) {
                    index02Fragment = new CommentFragment();
                    transaction.add(R.id.center_layout, index02Fragment, "commentfragment");
                } else {
                    transaction.show(index02Fragment);
                }
                break;
            case index_3:
                // With no user, the method returns before commit, so the hides above are never
                // applied and index keeps the previous tab.
                if (AppContext.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(this, UserLoginActivity.class));
                    return;
                }
                if (index03Fragment == null) {
                    index03Fragment = new CourseFragment();
                    transaction.add(R.id.center_layout, index03Fragment, "coursefragment");
                } else {
                    transaction.show(index03Fragment);
                }
                break;
            case index_4:
                if (AppContext.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(this, UserLoginActivity.class));
                    return;
                }
                if (index04Fragment == null) {
                    index04Fragment = new PersonalFragment();
                    transaction.add(R.id.center_layout, index04Fragment, "personalfragment");
                } else {
                    transaction.show(index04Fragment);
                }
                break;
        }
        // Reached only for tabs that were actually shown or added.
        index = whichIsSelected;
        // commitAllowingStateLoss lets a switch triggered by an event go through even after state
        // has been saved, at the cost of that change not being in the saved state.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Hides only fragments that have been created or restored; null ones were never added to the
     * container.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (index01Fragment != null) {
            transaction.hide(index01Fragment);
        }
        if (index02Fragment != null) {
            transaction.hide(index02Fragment);
        }
        if (index03Fragment != null) {
            transaction.hide(index03Fragment);
        }
        if (index04Fragment != null) {
            transaction.hide(index04Fragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        index = savedInstanceState.getInt("index");
    }

    /**
     * The tag picks the case and the event's index becomes the new tab, except that tag 0 always
     * selects the home tab whatever the index. A tag matching none of the cases, such as 2, is
     * ignored.
     */
    public void onEventMainThread(MainTabEvent event) {
        switch (event.getTag()) {
            case index_1:
                index = event.getIndex();
                onTabSelected(index_1);
                mTabWidget.setTabsDisplay(this, index);
                break;
            case index_2:
                index = event.getIndex();
                onTabSelected(index);
                mTabWidget.setTabsDisplay(this, index);
                break;
            case index_4:
                index = event.getIndex();
                onTabSelected(index);
                mTabWidget.setTabsDisplay(this, index);
                break;
        }


    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a first press at 10,000 ms shows the hint; a second press at 11,500 is
            // 1,500 ms later and exits, while one at 12,500 is 2,500 ms later and shows the hint
            // again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(MainActivity.this, getString(R.string.app_exit_hint));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                AppManager.getInstance().appExit(this);
            }
            // Consumes every back press so the default finish does not happen on the first one.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
