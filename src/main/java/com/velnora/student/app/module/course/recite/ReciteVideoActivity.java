/*
 * Hosts a course page with three tabs in a ViewPager: the student performance video, the teacher's
 * comment video and a discussion thread. It also runs a shared header cover image and a bottom bar
 * that switches between a price/pay bar and a comment input. The tab fragments push course data in
 * as EventBus events, which fill reciteModel and commentModel. Broadcasts report trial-end and
 * payment success, which change isPayFont and the bought flags. InitShowPage recomputes bar
 * visibility from currViewPosition, commentModel and isPayFont after each change. Replies travel
 * from a TopicsDetailEvent into stored reply fields, an "@name" image span in the input, and
 * finally sendReply.
 */
package com.velnora.student.app.module.course.recite;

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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.BaseEvent;
import com.velnora.student.app.event.PaySuccessEvent;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.event.VideoReciteEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.model.course.recite.VideoCommentModel;
import com.velnora.student.app.model.course.recite.VideoReciteModel;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.ui.dialog.TopicsQuickDialog;
import com.velnora.student.app.ui.pay.PaymentActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.NetDailogUtil;
import com.velnora.student.app.utils.ShareUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.base.adapter.ViewPageFragmentAdapter;
import com.seldeno.mayi.base.interf.OnTabReselectListener;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.PagerSlidingTabStrip;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.utils.Log;

import org.melvetor.danmaku.activity.VideoPlayActivity;

/**
 * 视频讲堂
 * 
 */
@ContentView(R.layout.activity_recite_video)
public class ReciteVideoActivity extends BaseActivity implements
		View.OnClickListener, OnTabReselectListener {
	/**
	 * Bundle key under which every tab fragment receives the course id built by getBundle,
	 * whatever the name suggests.
	 */
	public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
	@ViewInject(R.id.pager_tabstrip)
	protected PagerSlidingTabStrip mTabStrip;
	/**
	 * Binds the tab strip to the pager; created in initIntent before onSetupTabAdapter adds the
	 * three tabs.
	 */
	protected ViewPageFragmentAdapter mTabsAdapter;

	@ViewInject(R.id.pager)
	protected ViewPager mViewPager;
	/**
	 * Container for both the comment input and the pay bar; it must be visible for either child to
	 * show.
	 */
	@ViewInject(R.id.reciteVideo_bottom)
	private RelativeLayout reciteVideo_bottom;
	
	
	@ViewInject(R.id.view_comment_layout)
	private RelativeLayout view_comment_layout;
	@ViewInject(R.id.btn_send_comment)
	private Button btn_send_comment;
	@ViewInject(R.id.edit_comment_content)
	private EditText edit_comment_content;
	
	
	/**
	 * Pay bar with the price; shown only off the discussion tab, for an unbought, priced comment
	 * course opened without a "type" extra.
	 */
	@ViewInject(R.id.view_pay_layout)
	private RelativeLayout view_pay_layout;
	@ViewInject(R.id.tv_courses_price)
	private TextView tv_courses_price;
	@ViewInject(R.id.btn_entry_pay)
	private Button btn_entry_pay;

	private IPaasApplication iapp;
	private ResourceManagement resourceManagement;
	/**
	 * Course id from the "id" intent extra, reused for tab arguments, payment, sharing, feedback,
	 * collecting and replies.
	 */
	private String id;
	/**
	 * Pay alert built by showPayDialog; its confirm listener dismisses it through this field.
	 */
	private Dialog mDialog = null;
	@ViewInject(R.id.iv_hot_play)
	private ImageView iv_hot_play;
	@ViewInject(R.id.iv_video_bg)
	private ImageView iv_video_bg;

	@ViewInject(R.id.tv_try_learn)
	private TextView tv_try_learn;

	@ViewInject(R.id.titleLeftView)
	private ImageView titleLeftView;
	@ViewInject(R.id.titleRightView)
	private ImageView titleRightView;

	/**
	 * Selected tab index: 0 performance video, 1 comment video, 2 discussion. It is seeded from
	 * the "current_item" extra, updated on page selection, and read by InitShowPage, the receiver
	 * and onClick.
	 */
	private int currViewPosition = 0;

	@Override
	public void initIntent() {
		// The EventBus registration and the receiver registered here are released in onDestroy, so
		// the two places must stay paired.
		EventBus.getDefault().register(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.velnora.student.app.module.course.recite.Action_Try_Learn_End");
		mFilter.addAction("com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success");
		mFilter.addAction("com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success");
		registerReceiver(mReceiver, mFilter);
		
		id = getIntent().getStringExtra("id");
		// Defaults to the first tab when the caller passes no "current_item".
		currViewPosition = getIntent().getIntExtra("current_item", 0);
		iapp = AppContext.getInstance();
		resourceManagement = new ResourceManagement(iapp.GetApp());

		mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
				mTabStrip, mViewPager);
		setScreenPageLimit();
		onSetupTabAdapter(mTabsAdapter);
		// Keeps currViewPosition in step with the pager, refreshes the bottom bar, then swaps the
		// cover to the picture of the model behind the new tab.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currViewPosition = position;
				InitShowPage();
				// The discussion tab has no case, so the cover keeps whatever image the previous
				// tab set.
				switch (position) {
				case 0:
					if (reciteModel != null
							&& StringUtils.notBlank(reciteModel.getCoursePic())) {
						ImageLoader.getInstance().displayImage(
								ApiHttpClient.getAbsoluteApiUrl(
										reciteModel.getCoursePic()),
								iv_video_bg);
					} else {
						// Falls back to the bundled cover when the model has not arrived yet or
						// has no picture.
						iv_video_bg
								.setImageResource(R.drawable.video_cover_img_bg);
					}
					break;
				case 1:
					if (commentModel != null
							&& StringUtils.notBlank(commentModel
									.getCoursePic())) {
						ImageLoader.getInstance().displayImage(
								ApiHttpClient.getAbsoluteApiUrl(
										commentModel.getCoursePic()),
								iv_video_bg);
					} else {
						iv_video_bg
								.setImageResource(R.drawable.video_cover_img_bg);
					}
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void initListener() {
		titleLeftView.setOnClickListener(this);
		titleRightView.setOnClickListener(this);
		tv_try_learn.setOnClickListener(this);
		edit_comment_content.addTextChangedListener(textWatcher);
	}

	@Override
	public void initData() {
		// Jumps to the tab requested by the caller before the first bottom-bar layout is applied.
		mViewPager.setCurrentItem(currViewPosition);
		tv_try_learn.setText(Html
				.fromHtml("<font color= '#209EEA'>立即购买，</font>观看完整点评视频"));
		// Applies the starting bottom-bar layout; on the discussion tab the comment input is
		// forced visible.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InitShowPage();
				if (currViewPosition == 2) {
					ViewUtils.setVisible(reciteVideo_bottom);
					
					ViewUtils.setVisible(view_comment_layout);
				}
			}
		});

	}

	/**
	 * Derives every bottom-bar and play-icon visibility from current state. For example, on tab 0
	 * with an unbought comment course priced 30 and no "type" extra, the bar and the pay layout
	 * show and the comment input hides. On tab 2 the comment input always shows.
	 */
	private void InitShowPage() {
		try {
			if (currViewPosition == 2) {
				ViewUtils.setVisible(reciteVideo_bottom);
				ViewUtils.setVisible(view_comment_layout);
				ViewUtils.setGone(view_pay_layout);
			} else {
				ViewUtils.setGone(view_comment_layout);
				// Until the comment event arrives, commentModel is null and the whole bar stays
				// hidden on tabs 0 and 1.
				if(commentModel==null||commentModel.getIsBuy()||commentModel.getCoursePrice()==0.0f){
					ViewUtils.setGone(reciteVideo_bottom);
					ViewUtils.setGone(view_pay_layout);
				}else if(TextUtils.isEmpty(getIntent().getStringExtra("type")))
				{
					ViewUtils.setVisible(reciteVideo_bottom);
					ViewUtils.setVisible(view_pay_layout);
				}else
				{
					ViewUtils.setGone(reciteVideo_bottom);
					ViewUtils.setGone(view_pay_layout);
				}
				
			}

			 // The "buy to watch" hint replaces the play icon only after a trial has ended and
			 // only on the comment-video tab.
			 if(isPayFont&&(currViewPosition==1)) {
				 ViewUtils.setVisible(tv_try_learn);
				 ViewUtils.setGone(iv_hot_play);
			 } else {
				 ViewUtils.setGone(tv_try_learn);
				 ViewUtils.setVisible(iv_hot_play);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置缓存(越大越密集)
	 */
	protected void setScreenPageLimit() {
		// A limit of 3 covers all three tabs, so no fragment is destroyed while swiping and their
		// data events are not lost.
		mViewPager.setOffscreenPageLimit(3);
	}

	/**
	 * The title array needs at least three entries, or indexing throws. The order of addTab calls
	 * fixes which fragment sits at positions 0, 1 and 2.
	 */
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		String[] title = getResources()
				.getStringArray(R.array.recite_header_labels);
		adapter.addTab(title[0], "video_play", VideoReciteFragment.class,
				getBundle(id));
		adapter.addTab(title[1], "video_comment", VideoCommentFragment.class,
				getBundle(id));
		adapter.addTab(title[2], "video_discuss", VideoReviewFragment.class,
				getBundle(id));
	}

	private Bundle getBundle(String id) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_TYPE, id);
		return bundle;
	}

	@Override
	public void onTabReselect() {
		try {
			int currentIndex = mViewPager.getCurrentItem();
			Fragment currentFragment = getSupportFragmentManager()
					.getFragments().get(currentIndex);
			if (currentFragment != null
					&& currentFragment instanceof OnTabReselectListener) {
				OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
				listener.onTabReselect();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both models stay null until the matching fragment posts its event; every reader checks for
	 * null first.
	 */
	private VideoReciteModel reciteModel = null;
	private VideoCommentModel commentModel = null;

	/**
	 * EventBus delivers to this method by its onEvent name for BaseEvent subclasses. Tag 1 carries
	 * the performance video model and sets the cover. Tag 2 carries the comment video model, sets
	 * the price text and rebuilds the more-menu dialog. Both tags end by recomputing the bar
	 * layout.
	 */
	public void onEvent(BaseEvent baseEvent) {
		if (baseEvent instanceof VideoReciteEvent) {
			VideoReciteEvent event = (VideoReciteEvent) baseEvent;
			switch (event.getTag()) {
			case 1:
				reciteModel = event.getReciteModel();
				if (reciteModel != null
						&& StringUtils.notBlank(reciteModel.getCoursePic())) {
					ImageLoader.getInstance().displayImage(
							ApiHttpClient.getAbsoluteApiUrl(
									reciteModel.getCoursePic()), iv_video_bg);
				} else {
					iv_video_bg.setImageResource(R.drawable.video_cover_img_bg);
				}

				break;
			case 2:
				commentModel = event.getCommentModel();
				float price = commentModel.getCoursePrice();
				if (commentModel != null && commentModel.getIsBuy() == false
						&& price > 0) {
					ViewUtils.setVisible(view_pay_layout);
					// A float price concatenates with its decimal, so 30 shows as "￥30.0".
					tv_courses_price.setText("￥" + price);
				} else {
					ViewUtils.setGone(view_pay_layout);
				}
				// Rebuilding on every tag-2 event makes the menu reflect the latest bought and
				// collected flags.
				initDialog();
				break;
			}
			InitShowPage();
		} else if (baseEvent instanceof PaySuccessEvent) {
		}
	}
	
	/**
	 * Handles actions from the discussion list; only tag 2 is acted on. A logged-out user is sent
	 * to login. After that, an unbought, priced comment course prompts payment unless the event
	 * carries a type. Then pay_type 1 likes a comment and pay_type 2 starts a reply.
	 */
	public void onEvent(TopicsDetailEvent event) {
		Logger.d("TAG", "event.getType() = "+event.getType());
		switch (event.getTag()) {
		case 2:
			if (!AppContext.getInstance().isLogin()) {
				startActivity(new Intent(context, UserLoginActivity.class));
				ToastUtils.showToast(context, "请先登录");
				return;
			}
			
			if (commentModel != null && commentModel.getIsBuy() == false
					&& commentModel.getCoursePrice()>0 && event.getType() == null) {
				showPayDialog(getString(R.string.dialog_pay_comment_message));
				return;
			}
			
			if (event.getPay_type() == 1) {
				addLike(event.getParentID());
			} else if (event.getPay_type() == 2) {// 回复评论
				// Stores the reply target that sendReply later posts with and that the send button
				// strips from the text.
				toUserId = event.getToUserId();
				tousername = event.getTousername();
				parentID = event.getParentID();
				Logger.d("TAG", "toUserId:"+toUserId);
				// Inserts "@name " at the cursor, then removes an '@' the user already typed just
				// before it. For example, with text "@" and the cursor at 1, the insert gives
				// "@@abc ", and removing index 0 leaves "@abc ".
				int curIndex = edit_comment_content.getSelectionStart();
				String nameStr = "@" + tousername + " ";
				edit_comment_content.getText()
						.insert(curIndex, nameStr);
				
				if (curIndex >= 1 && edit_comment_content.getText().charAt(curIndex - 1) == '@') {
					edit_comment_content.getText()
					.replace(curIndex - 1, curIndex, "");
				}
				
				// Redraws the inserted name as an image so it reads as a single tag.
				setAtImageSpan(nameStr);
				
			}
			break;
		}

	}
	/**
	 * Builds the pay prompt. Confirming opens PaymentActivity with the course id and the
	 * performance model's title, teacher and price, using order type 2. Without that model the
	 * dialog only closes.
	 */
	private void showPayDialog(String message){
		mDialog = DialogUtil.showPayAlert(this, message,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (reciteModel == null) {
							mDialog.dismiss();
							return;
						}
						Intent intent = new Intent(ReciteVideoActivity.this,
								PaymentActivity.class);
						Bundle args = new Bundle();
						args.putString("course_id", id);
						args.putString("order_name",
								reciteModel.getCourseTitle());
						args.putString("user_name",
								reciteModel.getTeacherName());
						args.putString("user_id",
								reciteModel.getTeacherId());
						args.putInt("order_type", 2);
						// The price is passed as text; a float price of 30 becomes "30.0".
						args.putString("order_price", reciteModel
								.getCoursePrice()
								+ "");
						intent.putExtras(args);
						startActivity(intent);
						mDialog.dismiss();
					}
				});
		mDialog.show();
	}
	private TopicsQuickDialog dialog = null;

	/**
	 * Builds the more-menu but does not show it. Feedback is disabled for an unbought, priced
	 * course, and the collect icon mirrors the current flag. Every item needs login, and the menu
	 * closes after any handled click.
	 */
	private void initDialog() {
		if (commentModel != null) {
			dialog = new TopicsQuickDialog(this);
			if (!commentModel.getIsBuy()
					&& commentModel.getCoursePrice() != 0.0f) {
				dialog.setFeedback(false);
			} else {
				dialog.setFeedback(true);
			}

			dialog.setCollect(commentModel.getIsCollection());
			dialog.setOnClickListenter(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!AppContext.getInstance().isLogin()) {
						startActivity(new Intent(context,
								UserLoginActivity.class));
						ToastUtils.showToast(context, "请先登录");
						dialog.dismiss();
						return;
					}
					switch (v.getId()) {
					case R.id.tv_user_share:
						String title;
						if (reciteModel != null
								&& reciteModel.getCourseTitle() != null) {
							// The share title combines the performance model's user name and
							// course title, with a generic title when no course title is known.
							title = reciteModel.getUsername() + "老师点评课程--"
									+ reciteModel.getCourseTitle();
						} else {
							title = "点评课程分享";
						}
						String text = "邀约名师，体验一对一在线点评教学";
						String url = ShareUtils.getShareReciteVideoUrl(id,
								AppContext.getInstance().getLoginUserId());
						ShareUtils
								.showShare(
										ReciteVideoActivity.this,
										"http://www.share-host.example/share/icon206.png",
										title, text, url);
						break;
					case R.id.tv_user_feedback:
						// Opens the feedback page for this course, with course type 1.
						Bundle bundle = new Bundle();
						bundle.putString("courseId", id);
						bundle.putInt("courseType", 1);
						UIHelper.showSimpleBack(ReciteVideoActivity.this,
								SimpleBackPage.CourseFeedback, bundle);
						break;
					case R.id.tv_user_collect:
						sendCollectionRequest();
						break;
					}
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Reply target user; sent with each reply and set only by a pay_type 2 event.
	 */
	private String toUserId = "";// 回复的用户ID
	private String tousername = "";// 回复的用户名
	/**
	 * Parent comment id; empty means the post is a top-level comment.
	 */
	private String parentID = "";// 父评论ID
	/**
	 * 回复点赞
	 */
	private void addLike(String id) {
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo != null) {
			if (NetUtils.isConnected(this)) {
				DialogUtils.showProgressDialogWithMessage(this, "正在点赞");
				QinshengApi.addLikeCourse(id,
						mUserInfo.getId(), 1,
						new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode,
									BizResult body) {
								if (body != null && body.isState()) {
									sendBroadcast(new Intent(
											"com.velnora.student.app.module.home.course.Action_Updtae_Comment_List"));
									ToastUtils.showToast(ReciteVideoActivity.this,
											body.getMessage());
								}
								DialogUtils.dismiss();
							}

							@Override
							public void onFailure(String errorMsg) {
								DialogUtils.dismiss();
							}

						});
			} else {
				ToastUtils.showToast(ReciteVideoActivity.this, "当前无网络连接");
			}
		} else {
			UIHelper.userLoginError(this);
		}
	}

	/**
	 * 发表用户回复
	 */
	private void sendReply(final String name, final String commentContet) {
		UserInfo mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo != null) {
			if (NetUtils.isConnected(this)) {
				DialogUtils.showProgressDialogWithMessage(this, "正在发表回复");
				QinshengApi.publishCommentComment(id, mUserInfo.getId(),
						commentContet, toUserId, 
						parentID,
						new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode,
									BizResult body) {
								Logger.e("TAG",
										"评论返回信息："
												+ JSON.toJSONString(body));
								if (body != null && body.isState()) {
									// Only when the result data reads "false", ignoring case, are
									// the list refresh, input reset and reply-target reset done;
									// any other data value leaves the input as typed.
									if(body.getData().equalsIgnoreCase("false")){
										sendBroadcast(new Intent(
												"com.velnora.student.app.module.home.course.Action_Updtae_Comment_List"));
										edit_comment_content.setText("");
										edit_comment_content.setHint("我来说两句...");
										tousername = "";
										parentID = "";
										ToastUtils.showToast(ReciteVideoActivity.this,
												body.getMessage());
									}
									
								} else {
									// A missing or false-state body reports failure, and the typed
									// text stays for another try.
									ToastUtils.showToast(ReciteVideoActivity.this,
											"发布评论失败!");
								}
								DialogUtils.dismiss();
							}

							@Override
							public void onFailure(String errorMsg) {
								DialogUtils.dismiss();
							}

						});

			} else {
				ToastUtils.showToast(ReciteVideoActivity.this, "当前无网络连接");
			}
		} else {
			UIHelper.userLoginError(this);
		}
	}

	/**
	 * The same addCollect request is sent whether collecting or uncollecting; only the progress
	 * message differs. On a success callback the local flag and the menu icon are flipped together
	 * so they stay in agreement.
	 */
	private void sendCollectionRequest() {
		if (NetUtils.isConnected(this)) {
			if (commentModel.getIsCollection()) {
				DialogUtils.showProgressDialogWithMessage(this, "正在取消收藏");
			} else {
				DialogUtils.showProgressDialogWithMessage(this, "正在收藏");
			}

			QinshengApi.addCollect(
					AppContext.getInstance().getLoginUserId(), id, 1,
					new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
							if (commentModel.getIsCollection() == false) {
								dialog.setCollect(true);
								commentModel.setIsCollection(true);
							} else {
								dialog.setCollect(false);
								commentModel.setIsCollection(false);
							}
							ToastUtils.showToast(ReciteVideoActivity.this,
									body.getMessage());
							DialogUtils.dismiss();
						}

						@Override
						public void onFailure(String errorMsg) {
							DialogUtils.dismiss();
						}
					});
		} else {
			ToastUtils.showToast(ReciteVideoActivity.this, "当前无网络连接");
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the EventBus and receiver registrations made in initIntent before the base
		// class tears down.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * True after a trial playback ends and until a payment succeeds; InitShowPage reads it to show
	 * the buy hint.
	 */
	private boolean isPayFont = false;
	/**
	 * Reacts to trial-end and to either payment-success action; action names are compared ignoring
	 * case.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.velnora.student.app.module.course.recite.Action_Try_Learn_End")) {
				Logger.d("TAG", "试看结束....");
				isPayFont = true;
				// Here the hint appears at once on tab 1 or 2, while InitShowPage later keeps it
				// only on tab 1.
				if (currViewPosition == 1 || currViewPosition == 2) {
					 ViewUtils.setVisible(tv_try_learn);
					 ViewUtils.setGone(iv_hot_play);
				}
			} else if(intent.getAction().equalsIgnoreCase(
					"com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success")||
					intent.getAction().equalsIgnoreCase(
							"com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success")){
				
				// After payment the pager moves to the comment video, which triggers
				// onPageSelected and a layout refresh when the tab changes. Both models are then
				// marked bought and the trial hint is cleared.
				if(mViewPager!=null){
					mViewPager.setCurrentItem(1);
				}
				Log.d("TAG", "PaySuccessEvent======");
				if (reciteModel != null) {
					reciteModel.setIsBuy(true);
				}
				if (commentModel != null) {
					commentModel.setIsBuy(true);
				}
				isPayFont = false;
				ViewUtils.setVisible(iv_hot_play);
				ViewUtils.setGone(tv_try_learn);
			}

		}
	};

	@Override
	@OnClick({2131361960, 2131361961, 2131361956, 2131361967, 2131361965})
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转视频播放
		case R.id.rl_video_player:
			// On the comment tab, playback needs login and a non-blank low-quality path. An
			// unbought, priced course plays as not free; otherwise it plays as free. Both paths
			// start only if NetDailogUtil.showLookNetDialog returns true.
			if (currViewPosition == 1) {
				if (!AppContext.getInstance().isLogin()) {
					startActivity(new Intent(context, UserLoginActivity.class));
					return;
				}
					 Logger.d("TAG", "试看结束....");
					 if (commentModel!=null&&StringUtils.notBlank(commentModel
							 .getCourseLowPath())){
						 if(commentModel
								 .getIsBuy()
								 == false
								 && commentModel.getCoursePrice() > 0){
							 Logger.d("TAG", "试看结束....1");
							 if (NetDailogUtil.showLookNetDialog(context)) {
								 Intent intent = new Intent(this,
										 VideoPlayActivity.class);
								 VideoPlayModel playModel = new VideoPlayModel();
								 playModel.setIsFree(false);
								 playModel
								 .setCourseHighPath(commentModel
										 .getCourseHighPath());
								 playModel
								 .setCourseMediumPath(commentModel
										 .getCourseMediumPath());
								 playModel.setCourseLowPath(commentModel
										 .getCourseLowPath());
								 if(commentModel != null) {
									 intent.putExtra("courseId", commentModel.getId());
								 }
								 intent.putExtra("title", "名师点评视频");
								 intent.putExtra("isbuy", commentModel.getIsBuy());
								 intent.putExtra("playModel", playModel);
								 startActivity(intent);
							 }
						 } else{
							 Logger.d("TAG", "试看结束....2");
							 if (NetDailogUtil.showLookNetDialog(context)) {
								 Intent intent = new Intent(this,
										 VideoPlayActivity.class);
								 VideoPlayModel playModel = new VideoPlayModel();
								 playModel
								 .setIsFree(true);
								 playModel
								 .setCourseHighPath(commentModel
										 .getCourseHighPath());
								 playModel
								 .setCourseMediumPath(commentModel
										 .getCourseMediumPath());
							 playModel.setCourseLowPath(commentModel
										 .getCourseLowPath());
								 if(commentModel!= null) {
									 intent.putExtra("courseId", commentModel.getId());
								 }
								 intent.putExtra("title", "名师点评视频");
								 intent.putExtra("isbuy", commentModel.getIsBuy());
								 intent.putExtra("playModel", playModel);
								 startActivity(intent);
							 }
						 }
					 }
			} else {
				// On other tabs, the performance video plays as free exactly when that model is
				// marked bought.
				if (reciteModel!=null&&StringUtils.notBlank(reciteModel
						.getCourseLowPath())){
					Logger.d("TAG", "试看结束....3");
					if (NetDailogUtil.showLookNetDialog(context)) {
						Intent intent = new Intent(this,
								VideoPlayActivity.class);
						VideoPlayModel playModel = new VideoPlayModel();
						playModel.setIsFree(reciteModel.getIsBuy());
						playModel
						.setCourseHighPath(reciteModel
								.getCourseHighPath());
						playModel
						.setCourseMediumPath(reciteModel
								.getCourseMediumPath());
					playModel.setCourseLowPath(reciteModel
								.getCourseLowPath());
						// The course id sent to the player comes from the comment model, even for
						// the performance video.
						if(commentModel != null) {
							intent.putExtra("courseId", commentModel.getId());
						}
						intent.putExtra("title", "学生演奏视频");
						intent.putExtra("playModel", playModel);
						startActivity(intent);
					}
				}
			}

			break;
		case R.id.tv_try_learn:
		// The trial hint and the pay button share one handler: after a login check, they open
		// payment with the performance model's data, and they do nothing if that model is absent.
		case R.id.btn_entry_pay: 
			if (!AppContext.getInstance().isLogin()) {
				startActivity(new Intent(context, UserLoginActivity.class));
				ToastUtils.showToast(context, "请先登录");
				return;
			}
			
			if (reciteModel != null) {
				Intent intent = new Intent(this, PaymentActivity.class);
				Bundle args = new Bundle();
				args.putString("course_id", id);
				args.putString("order_name", reciteModel.getCourseTitle());
				args.putString("user_name", reciteModel.getTeacherName());
				args.putString("user_id",
						reciteModel.getTeacherId());
				args.putInt("order_type", 2);
				args.putString("order_price", reciteModel.getCoursePrice() + "");
				intent.putExtras(args);
				startActivity(intent);
			}
			break;
		case R.id.titleLeftView:
			finish();
			break;
		case R.id.titleRightView:
			// A menu not yet built is created here but not shown, so a second tap is needed; with
			// no comment model nothing is built.
			if (dialog != null) {
				dialog.show();
			} else {
				initDialog();
			}

			break;
		// Sends the comment input after a login check; blank or whitespace-only text is rejected.
		case R.id.btn_send_comment:
			if (!AppContext.getInstance().isLogin()) {
				startActivity(new Intent(context, UserLoginActivity.class));
				return;
			}
			String commentContet = edit_comment_content.getText().toString()
					.trim();
			if (StringUtils.isEmpty(commentContet)) {
				ToastUtils.showToast(this, "评论内容不能为空！");
				return;
			} else {
				// If the stored "@name " prefix is still present, it is removed and the rest is
				// sent as a reply. For example, "@abc nice" with tousername "abc" sends "nice". If
				// the prefix was deleted, the code falls through and posts a top-level comment.
				if (commentContet.contains("@"+tousername+" ")) {
					commentContet = commentContet.replace("@"+tousername+" ", "");
					if (StringUtils.isEmpty(commentContet)) {
						ToastUtils.showToast(this, "评论内容不能为空！");
						return;
					}
					this.sendReply(tousername,commentContet);
					return;
				}
			}
			// Clearing the target turns the post into a top-level comment.
			tousername = "";
			parentID = "";
			this.sendReply(tousername,commentContet);
			break;
		default:
			break;
		}
	}
	
	private void setAtImageSpan(String nameStr) {
		String content = edit_comment_content.getText() + "";
		if (content.endsWith("@")|| content.endsWith("＠")) {
			content = content.substring(0, content.length() - 1);
		}
		String tmp = content;
		// 创建一个 SpannableString对象
		SpannableString ss = new SpannableString(tmp);
		
		if (nameStr != null) {
			String[] names = nameStr.split(" ");
			if (names != null && names.length > 0) {
				for (final String name : names) {
					if (name != null && name.trim().length() > 0) {
						final Bitmap bmp = getNameBitmap(name);
						// The span is set only when the token is found and fits inside the text,
						// so setSpan never receives an out-of-range end.
						if (tmp.indexOf(name) >= 0
								&& tmp.indexOf(name) + name.length() <= tmp
										.length()) {
							// 用DynamicDrawableSpan替换@people
							ss.setSpan(new DynamicDrawableSpan(
									DynamicDrawableSpan.ALIGN_BASELINE) {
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
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
		// 设置给EditText的内容
		edit_comment_content.setTextKeepState(ss);
	}
	
	/**
	 * When the input is emptied, the reply target is dropped so the next send becomes a top-level
	 * comment.
	 */
	private TextWatcher textWatcher =new  TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String comment_content = edit_comment_content.getText().toString().trim();
			if(StringUtils.isEmpty(comment_content)){
				tousername = "";
				parentID = "";
			}
		}
	};
	
	/**
	 * Renders a name as blue anti-aliased text at 22 pixels. The width comes from measureText and
	 * the height from the text bounds. A blank name would give a zero-size bitmap, which is why
	 * setAtImageSpan skips blank tokens.
	 */
	private Bitmap getNameBitmap(String name) {
		String s = "" + name;
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.color_blue));
		paint.setAntiAlias(true);
		paint.setTextSize(22);
		Rect rect = new Rect();
		paint.getTextBounds(s, 0, s.length(), rect);
		int width = (int) paint.measureText(s);// 获取字符串的长度，该长度以像素为单位。
		// 创建一个指定宽度与高度的空位图
		Bitmap bmp = Bitmap.createBitmap(width, rect.height(),
				Bitmap.Config.ARGB_8888);
		// 将位图加入到画布中
		Canvas canvas = new Canvas(bmp);
		// 在空位图上写字符串
		canvas.drawText(s, rect.left, rect.height() - rect.bottom, paint);

		return bmp;
	}

}
