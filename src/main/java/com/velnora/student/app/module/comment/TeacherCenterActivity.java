/*
 * Shows a teacher's profile page: a collapsing header sized from the screen width, a three-tab
 * pager, and a bottom bar for booking a paid review. The header, prices, stock state and the
 * "more" dialog are all filled when a TeacherInfoEvent with tag 1 arrives on the default EventBus.
 * The dialog starts sharing or a follow/unfollow request, and a successful request flips the
 * follow flag on both the model and the dialog. The app bar's scroll offset fades in the toolbar
 * title and turns pull-to-refresh on in pager fragments only while the header is fully expanded.
 * EventBus registration in init and unregistration in onDestroy bracket when events can reach this
 * page.
 */
package com.velnora.student.app.module.comment;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.TeacherInfoEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.comment.TeacherDetailModel;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.dialog.CenterQuickDialog;
import com.velnora.student.app.ui.pay.PaymentActivity;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ShareUtils;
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
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * 名师个人中心
 */
public class TeacherCenterActivity extends BaseAppCompatActivity implements
		AppBarLayout.OnOffsetChangedListener {

	/**
	 * Header and bottom-bar views, bound in init and filled in onEventMainThread.
	 */
	private CircleImageView iv_avatar;
	private TextView tv_username;
	private TextView tv_company;
	private TextView tv_video_num;
	private TextView tv_fans_num;
	private RelativeLayout rl_bottom_container;
	private Button btn_entry_comment;
	private TextView tv_courses_price;
	private TextView tv_original_price;

	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	/**用户中心讲师id*/
	public static String teacher_id;
	
	private Imageloader mImageloader;
	/**
	 * Stays null until the first detail event builds it, so the menu button does nothing before
	 * then.
	 */
	private CenterQuickDialog dialog = null;
	/**
	 * Set from the event; the apply button, the dialog and the follow request all read it.
	 */
	private TeacherDetailModel detailModel = null;
	// 1：关注，2：取消关注
	private int action = 1;
	
	/**沉浸式toolbar,动画所需变量*/
	private AppBarLayout mAppBar ;
	/**
	 * Title in the custom action bar view; its text is set in init and its alpha in
	 * onOffsetChanged.
	 */
	private TextView mTvActionBarTitle;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_teacher_homepage;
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
		// Used only to load the avatar once details arrive.
		mImageloader = Imageloader.getInstance(this);
		// Registered here so onEventMainThread can receive teacher details; onDestroy undoes this.
		EventBus.getDefault().register(this);
		//获取的是教师id
		teacher_id = getIntent().getStringExtra("teacher_id");
		
		mAppBar = (AppBarLayout) findViewById(R.id.appbar);
		mAppBar.addOnOffsetChangedListener(this);
		// Header height is three quarters of the screen width, e.g. a 1080 px wide screen gives
		// 810 px.
		int height = (int) (TDevice.getScreenWidth() * 3.0f / 4);
		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
				CoordinatorLayout.LayoutParams.MATCH_PARENT,height);
		mAppBar.setLayoutParams(lp);
		
		iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_video_num = (TextView) findViewById(R.id.tv_video_num);
		tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		rl_bottom_container = (RelativeLayout) findViewById(R.id.rl_bottom_container);
		btn_entry_comment = (Button) findViewById(R.id.btn_entry_comment);
		// Declared near the end of the class; shown instead of the apply button when stock is 0 or
		// less.
		tv_no_review = (TextView) findViewById(R.id.tv_no_review);
		tv_courses_price = (TextView) findViewById(R.id.tv_courses_price);
		tv_original_price = (TextView) findViewById(R.id.tv_course_original_price);
		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// 设置ViewPager两页间的间距
		mViewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.view_pager_margin));
		// 设置左右预加载的Fragment数量
		mViewPager.setOffscreenPageLimit(3);

		// Pages are built lazily by MyPagerAdapter.createItem and read back in onOffsetChanged.
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// 绑定tablayout和ViewPager
		mTabLayout.setupWithViewPager(mViewPager);
		
		
		//动画变量赋值、初始化
		mTvActionBarTitle.setText("名师详情");
		
		//申请点评
		btn_entry_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to login instead, and this page stays open.
				if (!AppContext.getInstance().isLogin()) {
					startActivity(new Intent(TeacherCenterActivity.this,UserLoginActivity.class));
				} else {
					Intent intent = new Intent(TeacherCenterActivity.this,
							PaymentActivity.class);
					Bundle bundle = new Bundle();
					// The order is described by the teacher's name, order_type 0 and the price
					// turned into a string, e.g. price 99 gives "99".
					bundle.putString("order_name", "申请点评--"+detailModel.getUsername());
					bundle.putInt("order_type", 0);
					bundle.putString("order_price", detailModel.getPrice() + "");
					bundle.putString("user_id", detailModel.getId());
					bundle.putString("user_name", detailModel.getUsername());
					bundle.putString("user_company", detailModel.getCompany());
					bundle.putSerializable("user_pic", detailModel.getPic());
					intent.putExtras(bundle);
					startActivity(intent);
					// This page is closed once the payment screen is started.
					finish();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_center_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_menu_more:
			try {
				// The dialog exists only after a detail event; the extra isShowing check avoids
				// showing it twice.
				if (dialog != null) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onEventMainThread(TeacherInfoEvent event) {
		// Only tag 1 is handled; events with any other tag are ignored.
		switch (event.getTag()) {
		case 1:
			detailModel = event.getDetailModel();
			// A null model leaves every view as it was and builds no dialog.
			if (detailModel != null) {
				ViewUtils.setVisible(rl_bottom_container);
				if (StringUtils.notBlank(detailModel.getPic())) {
					mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(
							detailModel.getPic()), iv_avatar);
				}
				tv_username.setText(detailModel.getUsername());
				tv_company.setText(detailModel.getCompany());
				tv_video_num.setText("视频 " + detailModel.getVideo());
				tv_fans_num.setText("粉丝 " + detailModel.getFans());
				// E.g. price 99 shows "￥99/次".
				tv_courses_price.setText("￥" + detailModel.getPrice() + "/次");
				int original = detailModel.getOriginalPrice();
				// A positive original price is shown struck through; zero or negative hides it.
				if (original > 0) {// 有原价
					ViewUtils.setVisible(tv_original_price);
					tv_original_price
							.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tv_original_price.setText("￥"
							+ detailModel.getOriginalPrice() + "/次");
				} else {
					ViewUtils.setGone(tv_original_price);
				}
				// 库存大于0
				if (detailModel.getStock() > 0) {
					// With stock above 0 the apply button shows; otherwise the "no review" text
					// replaces it.
					ViewUtils.setVisible(btn_entry_comment);
					ViewUtils.setGone(tv_no_review);
				} else {
					ViewUtils.setVisible(tv_no_review);
					ViewUtils.setGone(btn_entry_comment);
				}
				// Rebuilt on every detail event, so the dialog's follow state always matches the
				// newest model.
				initDialog();
			}
			break;
		}
	}

	private void initDialog() {
		dialog = new CenterQuickDialog(1, TeacherCenterActivity.this);
		// A followed value of 0 means not followed; any other value counts as followed.
		if (detailModel.getFollowed() == 0) {
			dialog.setFocus(false);
		} else {
			dialog.setFocus(true);
		}
		dialog.setOnClickListenter(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果没有登录，提示登录
				if (!AppContext.getInstance().isLogin()) {
					startActivity(new Intent(TeacherCenterActivity.this,
							UserLoginActivity.class));
					ToastUtils.showToast(TeacherCenterActivity.this, "请先登录");
					// The dialog is closed after sending the user to login, whichever item was
					// tapped.
					dialog.dismiss();
				} else {
					switch (v.getId()) {
					case R.id.tv_user_share:// 分享
						try {
							String shareTitle = detailModel.getUsername()
									+ "老师在线为你点评";
							String shareMessage = "邀约名师，体验一对一在线点评教学";
							// The share link is built from the teacher id, the logged-in user's id
							// and a type of 0.
							String shareUrl = ShareUtils.getShareUrl(
									detailModel.getId(), AppContext
											.getInstance().getUserInfo()
											.getId(), 0);
							// 分享
							String imageUrl;
							// Every share uses this fixed icon, whichever teacher is shown.
							imageUrl = "http://www.share-host.example/share/icon206.png";
							ShareUtils.showShare(TeacherCenterActivity.this,
									imageUrl, shareTitle, shareMessage,
									shareUrl);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case R.id.tv_user_focus:// 关注
						// Whether this follows or unfollows is decided inside sendFoucsRequest
						// from the model's current flag.
						sendFoucsRequest(detailModel.getId());
						dialog.dismiss();
						break;
					}
				}
			}
		});
	}

	/**
	 * With no network only a toast is shown; with a null model nothing happens at all.
	 */
	private void sendFoucsRequest(final String toId) {
		if (NetUtils.isConnected(TeacherCenterActivity.this)) {
			if (detailModel != null) {
				// 当前状态是未关注
				if (detailModel.getFollowed() == 0) {
					DialogUtils.showProgressDialogWithMessage(TeacherCenterActivity.this,
							"正在关注");
					// The field action carries the direction into the callback, which reads it
					// when the response arrives.
					action = 1;
				} else {
					DialogUtils.showProgressDialogWithMessage(TeacherCenterActivity.this,
							"正在取消关注");
					action = 2;
				}
				QinshengApi.addFoucs(AppContext.getInstance().getUserInfo()
						.getId(), AppContext.getInstance().getUserInfo()
						.getUsername(), toId, detailModel.getUsername(),
						action, new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode,
									BizResult body) {
								Logger.e("TAG", "关注返回数据："
										+ JSON.toJSONString(body));
								// The body is only logged; any onSuccess call flips the model's
								// flag and the dialog to the requested state.
								if (action == 1) {// 关注
									dialog.setFocus(true);
									detailModel.setFollowed(1);
									ToastUtils.showToast(
											TeacherCenterActivity.this, "关注成功！");
								} else {// 取消关注
									dialog.setFocus(false);
									detailModel.setFollowed(0);
									ToastUtils.showToast(
											TeacherCenterActivity.this, "取消关注！");
								}
								DialogUtils.dismiss();
							}

							@Override
							public void onFailure(String errorMsg) {
								// On failure only the progress dialog closes, so the follow state
								// keeps its old value.
								DialogUtils.dismiss();
							}
						});
			}
		} else {
			ToastUtils.showToast(TeacherCenterActivity.this, "当前无网络连接");
		}
	}
	
	/**
	 * Supplies the three tabs; the cached items are read back in onOffsetChanged.
	 */
	class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

		/**
		 * The length of this array sets the page count and the tab titles.
		 */
		private String[] TITLES = new String[] { "名师介绍", "专题课程", "点评课程" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Fragment createItem(int position) {
			// Besides building the page, each case shows or hides the bottom bar at the moment
			// that page is created.
			Fragment f;
			// 初始化各fragment
			switch (position) {
			case 0:
				ViewUtils.setVisible(rl_bottom_container);
				f = new IntroduceFragment(teacher_id);// 教师简介
				break;
			case 1:
				ViewUtils.setGone(rl_bottom_container);
				// The second argument, 0 here and 1 for the next tab, tells the two course lists
				// apart.
				f = new CourseFragment(teacher_id, 0);// 专题课程
				break;
			case 2:
				ViewUtils.setGone(rl_bottom_container);
				f = new CourseFragment(teacher_id, 1);// 点评课程
				break;
			default:
				// Unreachable while getCount is 3; a blank fragment keeps the return non-null.
				f = new Fragment();
				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Out-of-range positions get an empty title instead of an array index error.
			if (position < 0 || position >= TITLES.length) {
				return "";
			}
			return TITLES[position];
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Alpha is the collapsed fraction: offset 0 gives 0, offset -150 with a range of 300 gives
		// 0.5, and full collapse gives 1.
		ViewHelper.setAlpha(mTvActionBarTitle,
				(float) -verticalOffset / (float) appBarLayout.getTotalScrollRange());

		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			// Pages not created yet come back empty and fail the instanceof check, so they are
			// skipped.
			Fragment fragment = mPagerAdapter.getItemAt(i);
			if (fragment instanceof SwipeRefreshViewControl) {
				MySwipeRefreshLayout mySwipe = ((SwipeRefreshViewControl) fragment)
						.getSwipeRefreshView();
				if (mySwipe != null) {
					// Refresh works only when the header is fully expanded (offset 0), so a
					// downward pull expands the header first.
					mySwipe.setEnabled((verticalOffset == 0));
				}
			}
		}
	}
	
	private TextView tv_no_review;
	@Override
	protected void onDestroy() {
		// Stops event delivery to this activity before it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}
