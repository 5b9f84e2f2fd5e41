/*
 * Shows a student's home page: a header with avatar, name, student kind and focus and friend
 * counts, two tabs (SpecialFragment and CommentFragment), and a menu dialog for sharing and for
 * follow or unfollow. init reads the student id from the intent and the logged-in user id, sizes
 * the app bar, sets up the pager, then calls getUserInfo. That reply fills the header and builds
 * the dialog through initDialog, and the menu button can open the dialog only after that. A
 * login-success broadcast refetches the page with the new user id; the receiver is registered in
 * init and unregistered in onDestroy. App bar scrolling fades in the title and switches the tabs'
 * pull-to-refresh on or off.
 */
package com.velnora.student.app.module.personal.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.homepage.StudentInfoModel;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.dialog.CenterQuickDialog;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.nineoldandroids.view.ViewHelper;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.utils.TDevice;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

/**
 * 个人首页
 */

public class StudentCenterActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    //ActionBar Toolbar
    private TextView mTvActionBarTitle;

    //AppBar
    private AppBarLayout mAppBar;

    //ViewPager
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;

    private CircleImageView iv_avatar;
    private TextView tv_username;
    private TextView tv_company;
    private TextView tv_focus_num;
    private TextView tv_friends_num;
    /**
     * The id of the student this page shows, read from the intent in init and handed to the tab
     * fragments.
     */
    private String student_id;
    /**
     * Set in sendFoucsRequest just before the request, and read by that request's reply callback
     * to pick which state to apply; the callback reads this field, not a copy, so it sees the last
     * value written.
     */
    private int action = 1; //1加关注，2取消

    /**
     * Stays null until the first home-page reply is parsed, and the more-menu item does nothing
     * while it is null; each later reply replaces it with a new dialog.
     */
    private CenterQuickDialog dialog = null;

    /**
     * The logged-in user's id, or an empty string while nobody is logged in; sent with student_id
     * in every getStudentHomePage call.
     */
    private String userId = "";

    /**
     * After a login-success broadcast, userId is refreshed and the page is fetched again, so the
     * follow state and the dialog are rebuilt for the user now logged in.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    "com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS")) {
                if (AppContext.getInstance().isLogin()) {
                    userId = AppContext.getInstance().getLoginUserId();
                }
                getUserInfo();//更新用户信息
            }
        }
    };
    /**
     * Kept so hiddenEditMenu can hide items later; null until onCreateOptionsMenu runs, and
     * hiddenEditMenu then does nothing.
     */
    private Menu mMenu = null;
    private Imageloader mImageloader;
    /**
     * Null until a home-page reply parses; after that, follow replies change its followed flag so
     * the next toggle goes the other way.
     */
    private StudentInfoModel userInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_homepage;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.v2_actionbar_custom_user_center;
    }

    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
        mTvActionBarTitle = (TextView) actionBar.findViewById(R.id.tv_actionbar_title);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        IntentFilter mFilter = new IntentFilter("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS");
        // Registered here and unregistered in onDestroy, so the two calls stay paired for the
        // activity's life.
        registerReceiver(mReceiver, mFilter);
        if (AppContext.getInstance().isLogin()) {
            userId = AppContext.getInstance().getLoginUserId();
        }
        mImageloader = Imageloader.getInstance(this);
        student_id = getIntent().getStringExtra("student_id");
        //Appbar
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener(this);
        // The header is three quarters as tall as the screen is wide; for example, a 1080 px wide
        // screen gives 810 px. The new LayoutParams replace whatever the layout file set.
        int height = (int) (TDevice.getScreenWidth() * 3.0f / 4);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mAppBar.setLayoutParams(lp);

        //用户信息
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_focus_num = (TextView) findViewById(R.id.tv_focus_num);
        tv_friends_num = (TextView) findViewById(R.id.tv_friends_num);

        //ViewPager
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));

        // With only two pages, a limit of 2 keeps both tab fragments alive when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // Tab labels come from MyPagerAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        mTvActionBarTitle.setText("学员主页");
        // Called last because its callback writes into the views found above.
        getUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.user_center_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_more:
                // The dialog opens only after a home-page reply has built it and only if it is not
                // already open; the call then falls through to the base handling.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A followed value of 0 shows the not-followed state, and any other value shows followed. When
     * the logged-in user's name matches the page's name, ignoring case, the follow entry and every
     * menu item are hidden, so a user cannot follow their own page. Both dialog actions end by
     * dismissing the dialog.
     */
    private void initDialog(int followed) {
        dialog = new CenterQuickDialog(0, this);
        if (followed == 0) {
            dialog.setFocus(false);
        } else {
            dialog.setFocus(true);
        }
        if (AppContext.getInstance().isLogin() && userInfo.getUsername().equalsIgnoreCase(AppContext.getInstance().getUserInfo().getUsername())) {
            dialog.setInVisibleFocusItem();
            hiddenEditMenu();
        }
        dialog.setOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_user_share:
                        ToastUtils.showToast(StudentCenterActivity.this, "分享");
                        break;
                    case R.id.tv_user_focus:
                        if (!AppContext.getInstance().isLogin()) {
                            dialog.dismiss();
                            startActivity(new Intent(StudentCenterActivity.this, UserLoginActivity.class));
                            // Returns early because the dialog is already dismissed and the login
                            // screen takes over; no follow request is sent.
                            return;
                        }
                        sendFoucsRequest(userInfo.getId());
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    private void hiddenEditMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(false);
            }
        }
    }

    private void getUserInfo() {
        // The reply's data field holds JSON text. The value "false" or a blank value shows an
        // error toast and leaves the header unchanged. Otherwise it is parsed into
        // StudentInfoModel and shown. Any exception thrown while handling it is printed and the
        // header stays as it was, and a failed request changes nothing.
        QinshengApi.getStudentHomePage(student_id, userId, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                Logger.d("TAG", "学员主页信息：" + JSON.toJSONString(body));
                try {
                    if (body.getData().equalsIgnoreCase("false") || !StringUtils.notBlank(body.getData())) {
                        ToastUtils.showToast(StudentCenterActivity.this, "服务器返回数据错误！");
                        return;
                    }
                    userInfo = JSON.parseObject(body.getData(), StudentInfoModel.class);
                    if (userInfo != null) {
                        if (StringUtils.notBlank(userInfo.getPic())) {
                            // The avatar is loaded only when a picture path exists, and
                            // getAbsoluteApiUrl turns that path into a full URL.
                            mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(userInfo.getPic()), iv_avatar);
                        }
                        tv_username.setText(userInfo.getUsername());
                        // A type of 0 shows the ordinary-student label; any other value shows the
                        // teacher-student label.
                        if (userInfo.getType() == 0) {
                            tv_company.setText("普通学员");
                        } else {
                            tv_company.setText("教师学员");
                        }
                        tv_focus_num.setText("关注 " + userInfo.getFocus());
                        tv_friends_num.setText("好友 " + userInfo.getFriends());

                        // Rebuilding the dialog on every reply keeps its follow state and
                        // self-page check matching the latest data.
                        initDialog(userInfo.getFollowed());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The title's alpha is -verticalOffset / totalScrollRange, which is 0 when the header is
        // fully expanded and 1 when it is fully collapsed; for example, a range of 600 and an
        // offset of -300 give 0.5.
        ViewHelper.setAlpha(mTvActionBarTitle, (-verticalOffset * 1.0f / appBarLayout.getTotalScrollRange()));
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // A position whose fragment has not been created yet gives null, which fails the
            // instanceof test and is skipped.
            Fragment fragment = mPagerAdapter.getItemAt(i);
            if (fragment instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout view = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
                if (view != null) {
                    // Pull-to-refresh is enabled only at offset 0, so a pull down while the header
                    // is partly collapsed is not taken as a refresh.
                    view.setEnabled(verticalOffset == 0);
                }
            }
        }
    }

    /**
     * Has exactly two pages, each built with this page's student_id; getItemAt, used in
     * onOffsetChanged, returns the fragment the adapter holds for a position.
     */
    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets an empty title.
            String s = "";
            switch (position) {
                case 0:
                    s = "专题课程";
                    break;
                case 1:
                    s = "点评课程";
                    break;
            }
            return s;
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new SpecialFragment(student_id);
                    break;
                case 1:
                    fragment = new CommentFragment(student_id);
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }
    }

    //发送关注请求
    private void sendFoucsRequest(String focusUserId) {
        if (NetUtils.isConnected(this) && userInfo != null) {
            if (userInfo.getFollowed() == 0) {
                DialogUtils.showProgressDialogWithMessage(this, "正在关注");
                action = 1;
            } else {
                DialogUtils.showProgressDialogWithMessage(this, "正在取消关注");
                action = 2;
            }

            QinshengApi.addFoucs(AppContext.getInstance().getUserInfo().getId(), AppContext.getInstance().getUserInfo().getUsername(), focusUserId, userInfo.getUsername(), action, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    Logger.e("TAG", "关注返回数据：" + JSON.toJSONString(body));
                    if (action == 1) {
                        dialog.setFocus(true);
                        userInfo.setFollowed(1);
                        ToastUtils.showToast(StudentCenterActivity.this, "关注成功！");
                    } else {
                        dialog.setFocus(false);
                        userInfo.setFollowed(0);
                        ToastUtils.showToast(StudentCenterActivity.this, "取消关注！");
                    }
                    DialogUtils.dismiss();
                }

                @Override
                public void onFailure(String errorMsg) {
                    DialogUtils.dismiss();
                }
            });


        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registerReceiver call in init.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
