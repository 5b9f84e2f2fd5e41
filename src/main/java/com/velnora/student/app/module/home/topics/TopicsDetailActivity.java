/*
 * Shows one topic (course) under a collapsing header image, with three pager tabs and a bottom bar
 * that switches between a pay button and a comment box. The course model arrives as a tag-1
 * TopicsDetailEvent on EventBus, which fills the price, the header image and the quick-action
 * dialog. Tag-2 events raised by the pages lead to a login prompt, a pay alert, a like request or
 * an "@name" mention in the comment box. init must read topics_id before building fragments, and
 * it registers the EventBus subscriber and the broadcast receiver that onDestroy removes.
 * tousername and parentID carry the reply target from a mention event to sendReply, and a
 * payment-success broadcast moves the pager to the catalog tab.
 */
package com.velnora.student.app.module.home.topics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.comment.homepage.TopicsDetailModel;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.ui.dialog.TopicsQuickDialog;
import com.velnora.student.app.ui.pay.PaymentActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ShareUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.utils.TDevice;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class TopicsDetailActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
	
	private TextView mTvActionBarTitle;

    private AppBarLayout mAppBar;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    /**
     * Stays null until the first tag-1 event builds it in initDialog, so the menu's "more" item
     * does nothing before the course has loaded.
     */
    private TopicsQuickDialog dialog = null;
    
    /**
     * Replaced by each tag-1 event; the pay button, the page listener, the quick dialog and the
     * collection request all read the price, purchase and collection flags from it.
     */
    private TopicsDetailModel detailModel = null;
    
	private RelativeLayout view_pay_layout;
    private Button btn_entry_pay;
    private TextView tv_courses_price;
    
    private RelativeLayout view_comment_layout;
    private EditText edit_comment_content;
    private Button btn_send_comment;
    
    private TextView tv_show_title;
    private ImageView iv_course_bg;
    
    private RelativeLayout view_bottom_container;
    
    private String topics_title;
    
    /**
     * This screen's own topic id. The fragments, payment extras and share link all use it.
     */
    public String topics_id;
    
    private DetailFragment mDetailFragment = null;
    private CatalogFragment mCatalogFragment = null;
    private CommentFragment mCommentFragment = null;
    
    /**
     * Reply target shared by the mention handler, the send button, sendReply and the text watcher;
     * empty values send a top-level comment.
     */
    private String tousername = "";
    private String parentID = "";
    
    /**
     * Index into the three tabs (0 details, 1 catalog, 2 comments), taken from the "current_item"
     * extra with 0 as default.
     */
    private int currentItem = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topics_detail;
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
		
		// The receiver is registered before any view lookup, which is why onReceive checks
		// mViewPager for null; onDestroy unregisters it.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success");
		mFilter.addAction("com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success");
		registerReceiver(mReceiver, mFilter);
		
		topics_id = getIntent().getStringExtra("topics_id");
		topics_title = getIntent().getStringExtra("topics_title");
		currentItem = getIntent().getIntExtra("current_item", 0);//1:目录
		
		// Must run after topics_id is read. The adapter's createItem hands out these same
		// instances (or, after a rebuild, the pager takes the restored ones initFragment finds),
		// so the fields point at the pager's fragments.
		initFragment();
		
		EventBus.getDefault().register(this);
	
		mAppBar = (AppBarLayout)findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener(this);
        
        tv_show_title= (TextView) findViewById(R.id.tv_show_title);
        
        // The app bar is three quarters of the screen width, truncated to int; for example a 1080
        // px wide screen gives an 810 px header.
        int height = (int) (TDevice.getScreenWidth()*3f/4);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        
        mAppBar.setLayoutParams(lp);
        
        mTabLayout = (TabLayout)findViewById(R.id.tab_layout);
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        // A limit of 3 with only three pages keeps every page alive, so onOffsetChanged can reach
        // each page's refresh view and the fragment fields stay attached.
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        
        // This runs before the page-change listener below is added, so the first selection does
        // not set the bottom bar; the tag-1 handler does that instead.
        mViewPager.setCurrentItem(currentItem);
        
        iv_course_bg = (ImageView)findViewById(R.id.iv_course_bg);
        
        mTvActionBarTitle.setText(topics_title);
        tv_show_title.setText(topics_title);
        
        view_bottom_container =(RelativeLayout)findViewById(R.id.rl_bottom_container);
        
        view_pay_layout = (RelativeLayout)findViewById(R.id.view_pay_layout);
        tv_courses_price = (TextView)findViewById(R.id.tv_courses_price);
        btn_entry_pay = (Button)findViewById(R.id.btn_entry_pay);
        
        view_comment_layout = (RelativeLayout)findViewById(R.id.view_comment_layout);
        edit_comment_content = (EditText)findViewById(R.id.edit_comment_content);
        edit_comment_content.addTextChangedListener(textWatcher);
        btn_send_comment = (Button)findViewById(R.id.btn_send_comment);
        
        btn_entry_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Payment needs a login and the loaded detailModel; the price is sent as the
				// float's string form, for example 99.0 becomes "99.0", with order_type 1.
				if (AppContext.getInstance().isLogin()) {
					
					Intent intent = new Intent(TopicsDetailActivity.this, PaymentActivity.class);
					
					Bundle args = new Bundle();
					args.putString("course_id", topics_id);
					args.putString("order_name", detailModel.getCourseTitle());
					args.putInt("order_type", 1);
					args.putString("order_price", detailModel.getCoursePrice()+"");
					args.putString("user_name", detailModel.getTeacherName());
					args.putString("user_id", detailModel.getTeacherId());
					
					intent.putExtras(args);
					startActivity(intent);
					
				} else {
					//去登录
					startActivity(new Intent(TopicsDetailActivity.this,UserLoginActivity.class));
				}
			}
		});
        
        btn_send_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (AppContext.getInstance().isLogin()) {
					
					// Trimmed text is checked twice: once as typed, and again after the mention is
					// removed, so "@name " on its own counts as empty.
					String commentContet = edit_comment_content.getText().toString().trim();
					if (StringUtils.isEmpty(commentContet)) {
						ToastUtils.showToast(TopicsDetailActivity.this, "评论内容不能为空！");
					} else {
						
						// With a mention present, only the "@name " prefix is removed before
						// sending; for tousername "li", "@li thanks" is sent as "thanks" to that
						// user and parentID.
						if (commentContet.contains("@"+tousername+" ")) {
							commentContet = commentContet.replace("@"+tousername+" ", "");
							if (StringUtils.isEmpty(commentContet)) {
								ToastUtils.showToast(TopicsDetailActivity.this, "评论内容不能为空！");
							} else {
								//发送评论
								sendReply(tousername, commentContet);
							}
						} else {
							// The text no longer holds the mention, so the reply target is dropped
							// and the comment goes out as top-level.
							tousername = "";
							parentID = "";
							sendReply(tousername, commentContet);
						}
					}
					

				} else {
					//去登录
					startActivity(new Intent(TopicsDetailActivity.this,UserLoginActivity.class));
					ToastUtils.showToast(TopicsDetailActivity.this, "请先登录");
				}
			}
		});
        
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				
				try {
					// Free or bought courses hide the pay bar and show the comment box only on tab
					// 2; otherwise the pay bar shows and the comment box stays hidden on every
					// tab. Any exception here is only printed.
					if (detailModel != null && detailModel.getIsBuy() || detailModel.getCoursePrice() == 0) {
						ViewUtils.setGone(view_bottom_container);
						ViewUtils.setGone(view_pay_layout);
						
						if (position == 2) {
							ViewUtils.setVisible(view_bottom_container);
							ViewUtils.setVisible(view_comment_layout);
						} else {
							ViewUtils.setGone(view_comment_layout);
						}
					
					} else {
						ViewUtils.setVisible(view_bottom_container);
						ViewUtils.setVisible(view_pay_layout);
						
						if (position == 2) {
							ViewUtils.setVisible(view_bottom_container);
							ViewUtils.setGone(view_comment_layout);
						} else {
							ViewUtils.setGone(view_comment_layout);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
        	
        });
	}
	
	/**
	 * New instances are made first and then replaced by any fragment of the same class the manager
	 * restored, so after a rebuild the fields match the pages the pager shows.
	 */
	private void initFragment() {
		
		mDetailFragment = new DetailFragment(topics_id);
		mCatalogFragment = new CatalogFragment(topics_id);
		mCommentFragment = new CommentFragment(topics_id);
		// 重建时系统已恢复各页，并由 pager 取回：字段指向它们
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof DetailFragment) mDetailFragment = (DetailFragment) f;
			if (f instanceof CatalogFragment) mCatalogFragment = (CatalogFragment) f;
			if (f instanceof CommentFragment) mCommentFragment = (CommentFragment) f;
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_center_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_more:
            	if (dialog != null)
                	dialog.show();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * EventBus calls this method on the main thread by its name. Tag 1 carries the course model;
     * tag 2 carries a page action that needs login and, for priced courses, a purchase.
     */
    public void onEventMainThread(TopicsDetailEvent event) {
		
		switch (event.getTag()) {
		case 1://课程详情
			detailModel = event.getDetailModel();
			
			if (detailModel != null) {
				
				// The catalog page gets the free and bought flags so it can tell which lessons are
				// open.
				if (mCatalogFragment != null) {
					mCatalogFragment.setIsFree(detailModel.getIsFree());
					mCatalogFragment.setIsBuy(detailModel.getIsBuy());
				}
				
				float price = detailModel.getCoursePrice();
				// The pay bar shows only when the course is not bought and costs more than 0; a
				// price of 0 goes to the comment branch even if unbought.
				if (!detailModel.getIsBuy() && detailModel.getCoursePrice() > 0) {

					ViewUtils.setVisible(view_bottom_container);
					ViewUtils.setVisible(view_pay_layout);
					// The price is shown as "￥" followed by the float's string form, for example
					// 128.0.
					tv_courses_price.setText("￥"+price);

				} else {
					//隐藏底部的价格Layout
					ViewUtils.setGone(view_bottom_container);
					ViewUtils.setGone(view_pay_layout);
					// Opened on the comment tab (current_item 2), the box shows at once.
					if (mViewPager.getCurrentItem() == 2) {
						ViewUtils.setVisible(view_bottom_container);
						ViewUtils.setVisible(view_comment_layout);
					}
				}
				
				if (StringUtils.notBlank(detailModel.getCoursePic())) {
					// The stored picture path is turned into a full API URL before loading; with
					// no picture, a bundled header image is used.
					ImageLoader.getInstance().displayImage(ApiHttpClient.getAbsoluteApiUrl(detailModel.getCoursePic()), iv_course_bg);
				} else {
					iv_course_bg.setImageResource(R.drawable.topics_detail_header);
				}
				
				// The dialog is rebuilt on each tag-1 event, so its collect and feedback states
				// follow the latest model.
				initDialog();
			}
			
			break;
		case 2://其他
			
			if (!AppContext.getInstance().isLogin()) {
				
				startActivity(new Intent(TopicsDetailActivity.this,UserLoginActivity.class));
				ToastUtils.showToast(TopicsDetailActivity.this, "请先登录");
				
			} else {
				
				// An unpaid priced course turns any tag-2 action into a pay alert showing the
				// event's message; like and comment run only for free or bought courses.
				if (!detailModel.getIsBuy() && detailModel.getCoursePrice() > 0) {
					mDialog = DialogUtil.showPayAlert(TopicsDetailActivity.this, event.getMessage(), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(TopicsDetailActivity.this, PaymentActivity.class);
							Bundle args = new Bundle();
							args.putString("course_id", topics_id);
							args.putString("order_price", detailModel.getCoursePrice()+"");
							args.putString("order_name", detailModel.getCourseTitle());
							args.putString("user_name", detailModel.getTeacherName());
							args.putString("user_id", detailModel.getTeacherId());
							args.putInt("order_type", 1);
							intent.putExtras(args);
							
							startActivity(intent);
							// The alert is kept in mDialog so that its own button listener can
							// close it after starting payment.
							mDialog.dismiss();
						}
					});
					
					mDialog.show();
					
				} else {
					//处理其他事件
					if (event.getPay_type() == 1) {
						//点赞
						addLike(event.getParentID());
					} else if (event.getPay_type() == 2) {
						//评论
						tousername = event.getTousername();
						parentID = event.getParentID();
						// The "@name " is inserted at the cursor, then the one character just
						// before the cursor is removed when it is an "@". For example, "ab@" with
						// the cursor at 3 becomes "ab@@name " and then "ab@name ". At cursor 0
						// nothing is removed.
						int curIndex = edit_comment_content.getSelectionStart();//获取焦点处坐标
						String nameStr = "@"+tousername+" ";
						edit_comment_content.getText().insert(curIndex, nameStr);
						
						if (curIndex >= 1 && edit_comment_content.getText().charAt(curIndex-1) == '@') {
							edit_comment_content.getText().replace(curIndex-1, curIndex, "");
						}
						
						// This redraws the mention in the text built above as a span; the draft
						// around it stays.
						setAtImageSpan(nameStr);
					}
				}
			}
			
			break;
		default:
			break;
		}
	}
    
    /**
     * Builds the quick-action dialog from detailModel: collect shows the current collection state,
     * and feedback is enabled only for a free or bought course.
     */
    private void initDialog() {
    	
    	dialog = new TopicsQuickDialog(this);
    	dialog.setCollect(detailModel.getIsCollection());
    	if (detailModel.getCoursePrice() == 0 || detailModel.getIsBuy()) {
    		dialog.setFeedback(true);
		} else {
			dialog.setFeedback(false);
		}
    	
    	dialog.setOnClickListenter(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Every action in the dialog needs a login; without one the login screen opens and
				// the dialog closes before any action runs.
				if (!AppContext.getInstance().isLogin()) {
					startActivity(new Intent(TopicsDetailActivity.this,UserLoginActivity.class));
					ToastUtils.showToast(TopicsDetailActivity.this, "请先登录");
					dialog.dismiss();
					return;
				}
				
				switch (v.getId()) {
				case R.id.tv_user_share:
					String title = topics_title;
					String message = "邀约名师，体验一对一在线点评教学";
					// The share link is built from this topic id and the logged-in user's id.
					String link = ShareUtils.getShareTopicsUrl(topics_id, AppContext.getInstance().getUserInfo().getId());
					ShareUtils.showShare(TopicsDetailActivity.this, "http://www.share-host.example/share/icon206.png", title, message, link);
					break;
				case R.id.tv_user_collect:
					//收藏
					sendCollectionRequest();
					break;
				case R.id.tv_user_feedback:
					//意见反馈
					Bundle bundle = new Bundle();
					bundle.putString("courseId", topics_id);
					// Feedback opens the simple-back page with the topic id and courseType 0.
					bundle.putInt("courseType", 0);
					UIHelper.showSimpleBack(TopicsDetailActivity.this, SimpleBackPage.CourseFeedback,bundle);
					break;
				}
				
				dialog.dismiss();
			}
		});
    }
    
    /**
     * Toggles the collection state with one addCollect call; the progress message is chosen from
     * the current flag, and only a success callback flips detailModel and the dialog.
     */
    private void sendCollectionRequest() {
    	
    	if (NetUtils.isConnected(TopicsDetailActivity.this)) {
    		
			if (detailModel.getIsCollection()) {
				DialogUtils.showProgressDialogWithMessage(TopicsDetailActivity.this, "正在取消收藏");
			} else {
				DialogUtils.showProgressDialogWithMessage(TopicsDetailActivity.this, "正在收藏");
			}
			
	    	QinshengApi.addCollect(AppContext.getInstance().getLoginUserId(), topics_id, 0, new JsonResponseCallback<BizResult>() {
				
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					
					// The flag is flipped on any success callback, whatever the body's state; a
					// failure only closes the progress dialog and leaves the flag as it was.
					if (detailModel.getIsCollection() == false) {
						dialog.setCollect(true);
						detailModel.setIsCollection(true);
					} else {
						dialog.setCollect(false);
						detailModel.setIsCollection(false);
					}
					ToastUtils.showToast(TopicsDetailActivity.this, body.getMessage());
					DialogUtils.dismiss();
				}
				
				@Override
				public void onFailure(String errorMsg) {
					DialogUtils.dismiss();
				}
			});
	    	
		} else {
			ToastUtils.showToast(TopicsDetailActivity.this, "当前无网络连接");
		}
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Title alpha grows as the bar collapses: offset 0 gives 0 (hidden), and offset -range
        // gives 1; with a range of 600, offset -300 gives 0.5.
        float alpha = -verticalOffset * 1f / appBarLayout.getTotalScrollRange();
        ViewHelper.setAlpha(mTvActionBarTitle, alpha);

        for (int k = 0; k < mPagerAdapter.getCount(); k++) {
            Fragment fragment = mPagerAdapter.getItemAt(k);
            if (fragment instanceof SwipeRefreshViewControl) {
            	MySwipeRefreshLayout view = ((SwipeRefreshViewControl)fragment).getSwipeRefreshView();
                if (view != null) {
                    // Pull-to-refresh works only while the header is fully expanded (offset 0), so
                    // a downward drag expands the bar before it can refresh a page.
                    view.setEnabled(verticalOffset == 0);
                }
            }
        }
    }
    
    /**
     * Three-tab adapter whose createItem hands out the activity's fragment fields, creating one
     * only when the field is null; any other position gets an empty Fragment.
     */
    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        final int PAGE_COUNT = 3;

        private String tabTitles[] = new String[] { "详情", "目录", "评论" };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the three titles get an empty title instead of an index error.
            return position >= 0 && position < tabTitles.length ? tabTitles[position] : "";
        }
        
        @Override
		protected Fragment createItem(int position) {
        	
        	Fragment fragment;
        	switch (position) {
			case 0:
				if (mDetailFragment == null)
					mDetailFragment = new DetailFragment(topics_id);
				fragment = mDetailFragment;
				break;
			case 1:
				if (mCatalogFragment == null)
					mCatalogFragment = new CatalogFragment(topics_id);
				fragment = mCatalogFragment;
				break;
			case 2:
				if (mCommentFragment == null)
					mCommentFragment = new CommentFragment(topics_id);
				fragment = mCommentFragment;
				break;
			default:
				fragment = new Fragment();
				break;
			}
        	return fragment;
		}
    }
    
    @Override
	protected void onDestroy() {
    	// Both registrations made in init are removed here, before the base class finishes
    	// destroying.
    	EventBus.getDefault().unregister(this);
    	unregisterReceiver(mReceiver);
		super.onDestroy();
	}
    
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Both payment-success actions are handled the same way, by moving to the catalog tab
			// at index 1, where the bought lessons can now be opened.
			if (intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success") ||
					intent.getAction().equalsIgnoreCase("com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success")) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(1);
				}
			}
		}
	};
	
	/**
	 * Likes the item with the given id as the current user; with no user info, UIHelper reports a
	 * login error instead.
	 */
	private void addLike(String id) {
		
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo != null) {
			
			if (NetUtils.isConnected(this)) {
					
					DialogUtils.showProgressDialogWithMessage(this, "正在点赞");
					QinshengApi.addLikeCourse(id, mUserInfo.getId(), 0, new JsonResponseCallback<BizResult>(){

						@Override
						public void onSuccess(int statusCode, BizResult body) {
							
							// The comment page reloads and the server message shows only when the
							// body reports success; the progress dialog closes in every callback.
							if (body != null && body.isState()) {
								mCommentFragment.refresh();
								ToastUtils.showToast(TopicsDetailActivity.this, body.getMessage());
							}
							
							DialogUtils.dismiss();
							
						}

						@Override
						public void onFailure(String errorMsg) {
							DialogUtils.dismiss();
						}
						
					});
				} else {
					ToastUtils.showToast(TopicsDetailActivity.this, "当前无网络连接");
				}
		} else {
			UIHelper.userLoginError(this);
		}
	}
	
	/**
	 * Posts the comment with the tousername and parentID fields as the reply target, which may be
	 * empty for a top-level comment.
	 */
	private void sendReply(String name, String commentContet) {
		
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo != null) {
			
			if (NetUtils.isConnected(this)) {
					
					DialogUtils.showProgressDialogWithMessage(this, "正在发表回复");
					QinshengApi.publishComment(topics_id, mUserInfo.getUsername(), commentContet, tousername, parentID, new JsonResponseCallback<BizResult>(){

						@Override
						public void onSuccess(int statusCode, BizResult body) {
							
							if (body != null && body.isState()) {
								// Refreshing and clearing happen only when the body's data equals
								// "false", ignoring case; other data with a true state just closes
								// the progress dialog.
								if (body.getData().equalsIgnoreCase("false")) {
									
									mCommentFragment.refresh();
									
									// Clearing the text also fires the text watcher, which empties
									// the reply target as well.
									edit_comment_content.setText("");
									edit_comment_content.setHint("我来说两句...");
									
									tousername = "";
									parentID = "";
									
									ToastUtils.showToast(TopicsDetailActivity.this, body.getMessage());
									
								}
							} else {
								// A missing body or a false state shows a failure toast and keeps
								// the draft and reply target.
								ToastUtils.showToast(TopicsDetailActivity.this, "发布评论失败!");
							}
							
							DialogUtils.dismiss();
							
						}

						@Override
						public void onFailure(String errorMsg) {
							DialogUtils.dismiss();
						}
						
					});
				} else {
					ToastUtils.showToast(TopicsDetailActivity.this, "当前无网络连接");
				}
		} else {
			UIHelper.userLoginError(this);
		}
	}
	
	/**
	 * Holds the pay alert from the latest tag-2 event so its button listener can dismiss it.
	 */
	private Dialog mDialog = null;
	
	/**
	 * Sets the comment box text again, dropping one trailing "@" or "＠". Each space-separated
	 * token of nameStr is drawn as a blue bitmap span over its first occurrence.
	 */
	private void setAtImageSpan(String nameStr) {

		String tempStr = String.valueOf(edit_comment_content.getText());
		String tmp = tempStr;
		// Only one trailing half-width or full-width "@" is dropped; for example "hi @li @"
		// becomes "hi @li ".
		if (tempStr.endsWith("@") || tempStr.endsWith("＠")) {
			tmp = tempStr.substring(0, tempStr.length() - 1);
		}
		SpannableString ss = new SpannableString(tmp);
		if (nameStr != null) {
			String[] names = nameStr.split(" ");
			if (names != null && names.length > 0) {
				for (String name : names) {
					if (name != null && name.trim().length() > 0) {
						final Bitmap bmp = getNameBitmap(name);
						// The span covers only the first match of the token; in "@li ok @li " the
						// token "@li" is drawn over indices 0 to 3 and the later copy stays plain
						// text.
						if (tmp.indexOf(name) >= 0
								&& (tmp.indexOf(name) + name.length()) <= tmp
										.length()) {
							ss.setSpan(new DynamicDrawableSpan(
									DynamicDrawableSpan.ALIGN_BASELINE) {
								@SuppressLint("NewApi")
								@Override
								public Drawable getDrawable() {
									BitmapDrawable drawable = new BitmapDrawable(
											getResources(), bmp);
									drawable.setBounds(0, 0, bmp.getWidth(),
											bmp.getHeight());
									return drawable;
								}
							}, tmp.indexOf(name), tmp.indexOf(name)
										+ name.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
		// setTextKeepState replaces the text but keeps the selection, so the cursor stays where
		// the mention was put.
		edit_comment_content.setTextKeepState(ss);
	}
	
	/**
	 * When the box becomes empty or only whitespace, the reply target is dropped so the next send
	 * is a top-level comment.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			String comment_content = edit_comment_content.getText().toString().trim();
			if (StringUtils.isEmpty(comment_content)) {
				tousername = "";
				parentID = "";
			}
			
		}
	};

	@SuppressWarnings("deprecation")
	private Bitmap getNameBitmap(String name) {
		String tempName = ""
				+ name;
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.color_blue));
		paint.setAntiAlias(true);
		paint.setTextSize(22f);
		Rect rect = new Rect();
		paint.getTextBounds(tempName, 0, tempName.length(), rect);
		int textWidth = (int) paint.measureText(tempName);
		int textHeight = rect.height();
		Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The baseline is set at textHeight minus rect.bottom so that descenders stay inside the
		// bitmap, and rect.left moves the text by its left bearing.
		canvas.drawText(tempName, rect.left, textHeight - rect.bottom, paint);
		return bmp;
	}

}
