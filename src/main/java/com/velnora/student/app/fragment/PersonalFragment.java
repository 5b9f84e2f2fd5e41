/*
 * Shows the signed-in user's profile on a tab page: name, avatar, focus and friend counts, a code
 * line and an unread-message badge, plus a menu of rows that each open another screen. The user
 * comes from the copy cached in AppContext. On each resume, when a user is cached and the network
 * is up, it is fetched again from the server, passed to AppContext.doLogin, and the views are
 * refilled through initData. When no user is cached, a MainTabEvent with index 0 is posted on the
 * default EventBus instead. initView must run before initData, initListener and onClick, since
 * they all use the view fields it looks up.
 */
package com.velnora.student.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.MainTabEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.module.personal.UserCollectActivity;
import com.velnora.student.app.module.personal.UserFocusActivity;
import com.velnora.student.app.module.personal.UserFriendsActivity;
import com.velnora.student.app.module.personal.UserInfoActivity;
import com.velnora.student.app.module.personal.UserMessageActivity;
import com.velnora.student.app.module.personal.UserVideoActivity;
import com.velnora.student.app.module.personal.order.UserOrderActivity;
import com.velnora.student.app.setting.SettingActivity;
import com.velnora.student.app.setting.SuggestActivity;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.utils.DialogUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * 首页个人信息
 */
public class PersonalFragment extends BaseFragmentV4 implements View.OnClickListener {

	/**
	 * Click targets registered in initListener and told apart by view id in onClick.
	 */
	private RelativeLayout user_menu_order, user_menu_message,
			user_menu_collect, user_menu_video, user_menu_setting,
			user_menu_opinion;
	private LinearLayout ll_userinfo, ll_user_attention, ll_user_friend;
	private TextView tv_user_name,tv_focus_count,tv_friends_count,tv_yaoqingma,
			tv_unred_num,
			tv_menu_opinion, tv_menu_setting,
			tv_menu_video, tv_menu_collect, tv_menu_message, tv_menu_order;
	private CircleImageView iv_avatar;
	/**
	 * Last user read from AppContext or parsed from the server; it is null when none is cached,
	 * and then the count and code views are not filled.
	 */
	private UserInfo mUserInfo = null;
	private Imageloader mImageloader = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false returns the inflated layout without adding it to container, as a
		// fragment's view must not be attached here.
		return inflater.inflate(R.layout.fragment_index_04, container, false);
	}

	/**
	 * Without a cached user the login screen is opened as well; the views are looked up either way,
	 * since initData, initListener and onClick use these fields.
	 */
	@Override
	public void initView(View currentView) {
		mImageloader = Imageloader.getInstance(getActivity());
		mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo == null) {
			startActivity(new Intent(getActivity(), UserLoginActivity.class));
		}
		ll_userinfo = (LinearLayout) currentView
				.findViewById(R.id.ll_userinfo);
		ll_user_attention = (LinearLayout) currentView
				.findViewById(R.id.ll_user_attention);
		ll_user_friend = (LinearLayout) currentView
				.findViewById(R.id.ll_user_friend);
		tv_focus_count = (TextView) currentView.findViewById(R.id.tv_focus_count);
		tv_friends_count = (TextView) currentView.findViewById(R.id.tv_friends_count);
		tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
		tv_yaoqingma = (TextView) currentView.findViewById(R.id.tv_yaoqingma);
		iv_avatar = (CircleImageView) currentView
				.findViewById(R.id.iv_avatar);
		user_menu_order = (RelativeLayout) currentView
				.findViewById(R.id.user_menu_order);
		user_menu_message = (RelativeLayout) currentView
				.findViewById(R.id.user_menu_message);
		user_menu_collect = (RelativeLayout) currentView
				.findViewById(R.id.user_menu_collect);
		user_menu_video = (RelativeLayout) currentView
				.findViewById(R.id.user_menu_video);
		user_menu_setting = (RelativeLayout) currentView
				.findViewById(R.id.user_menu_setting);
		user_menu_opinion = (RelativeLayout) currentView
				.findViewById(R.id.user_menu_opinion);
		// Every menu row holds a label with the same id user_menu_left_text, so each label has to
		// be found from its own row, not from the root view.
		tv_menu_order = (TextView) user_menu_order
				.findViewById(R.id.user_menu_left_text);
		tv_menu_message = (TextView) user_menu_message
				.findViewById(R.id.user_menu_left_text);
		// The unread badge exists only in the message row; initUserInfo shows, fills or hides it.
		tv_unred_num = (TextView) user_menu_message
				.findViewById(R.id.tv_unred_num);
		tv_menu_collect = (TextView) user_menu_collect
				.findViewById(R.id.user_menu_left_text);
		tv_menu_video = (TextView) user_menu_video
				.findViewById(R.id.user_menu_left_text);
		tv_menu_setting = (TextView) user_menu_setting
				.findViewById(R.id.user_menu_left_text);
		tv_menu_opinion = (TextView) user_menu_opinion
				.findViewById(R.id.user_menu_left_text);		
	}

	@Override
	public void initData() {
		// initUserInfo runs first because it refreshes mUserInfo from AppContext, and the lines
		// below read that value. The menu icons and labels are set even with no user, so the rows
		// are never left blank.
		initUserInfo();
		if (mUserInfo != null) {
			tv_focus_count.setText(mUserInfo.getMyFocus());
			tv_friends_count.setText(mUserInfo.getMyFriends());
			// A blank or null code falls back to a fixed placeholder after the same label.
			if(StringUtils.notBlank(mUserInfo.getYaoqingma())){
				tv_yaoqingma.setText("邀请码："+mUserInfo.getYaoqingma());
			}else{
				tv_yaoqingma.setText("邀请码："+"暂无");
			}			
		}
		// Each row gets an icon on the left only; the three zeros clear the top, right and bottom
		// drawables.
		tv_menu_order.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.userinfo_menu_order, 0, 0, 0);
		tv_menu_message.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.userinfo_menu_message, 0, 0, 0);
		tv_menu_collect.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.userinfo_menu_collect, 0, 0, 0);
		tv_menu_video.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.userinfo_menu_video, 0, 0, 0);
		tv_menu_setting.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.userinfo_menu_setting, 0, 0, 0);
		tv_menu_opinion.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.userinfo_menu_opinion, 0, 0, 0);
		tv_menu_order.setText(getActivity().getString(
				R.string.tv_user_order_hint));
		tv_menu_message.setText(getActivity().getString(
				R.string.tv_user_message_messa));
		tv_menu_collect.setText(getActivity().getString(
				R.string.tv_user_collect_hint));
		tv_menu_video.setText(getActivity().getString(
				R.string.tv_user_video_hint));
		tv_menu_setting.setText(getActivity().getString(
				R.string.tv_user_setting_hint));
		tv_menu_opinion.setText(getActivity().getString(
				R.string.tv_user_opinion_hint));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so a user cleared from AppContext while the fragment was
		// away is noticed.
		if (AppContext.getInstance().getUserInfo() == null) {
			MainTabEvent mainTabEvent = new MainTabEvent();
			mainTabEvent.setIndex(0);
			EventBus.getDefault().post(mainTabEvent);
		} else {
			// loadUserInfo checks the network and the cached user again itself, so when either
			// check fails the views keep what initData last wrote.
			loadUserInfo();
		}
	}

	/** 初始化获取用户信息显示信息 **/
	private void initUserInfo() {
		mUserInfo = AppContext.getInstance().getUserInfo();
		if (mUserInfo == null) {
			// Posted for whichever EventBus subscriber handles MainTabEvent; the views are left
			// unchanged in this branch.
			MainTabEvent mainTabEvent = new MainTabEvent();
			mainTabEvent.setIndex(0);
			EventBus.getDefault().post(mainTabEvent);
		} else {
			tv_user_name.setText(mUserInfo.getUsername());
			if (StringUtils.notBlank(mUserInfo.getPic())) {
				// getPic is appended straight to the backend's address, so it must be a path on that
				// host. A blank path keeps whatever image the view already had.
				mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(
						mUserInfo.getPic()), iv_avatar);
			}
			// Zero or a negative count hides the badge entirely rather than showing 0.
			int unRedNum = mUserInfo.getMessageNum();
			if (unRedNum > 0) {
				ViewUtils.setVisible(tv_unred_num);
				// Counts above 99 are capped, so 120 shows as "99+"; 1 to 99 show as the
				// plain number, e.g. 7 shows "7".
				if (unRedNum > 99) {
					tv_unred_num.setText("99+");
				} else {
					tv_unred_num.setText(unRedNum + "");
				}
			} else {
				ViewUtils.setGone(tv_unred_num);
			}
		}
	}

	/** 获取用户个人信息 **/
	private void loadUserInfo() {
		// When offline nothing is requested and no callback runs, so the views keep the cached
		// values.
		if (NetUtils.isConnected(getActivity())) {
			mUserInfo = AppContext.getInstance().getUserInfo();
			if (mUserInfo != null) {
				QinshengApi.getUserInfo(0, mUserInfo.getId(),
						new JsonResponseCallback<BizResult>() {
							@Override
							public void onSuccess(int statusCode,
									BizResult result) {
								try {
									Logger.e("TAG",
											"获取个人信息："
													+ JSON.toJSONString(result));
									// Only a non-null result whose state flag is true is applied;
									// any other result just dismisses the dialog.
									if (result != null && result.isState()) {
										mUserInfo = JSON
												.parseObject(result.getData(),
														UserInfo.class);
										// The parsed user is stored through AppContext.doLogin
										// before initData, because initData re-reads the user from
										// AppContext in initUserInfo and overwrites mUserInfo with
										// whatever AppContext then holds.
										AppContext.doLogin(mUserInfo);
										Logger.e(
												"TAG",
												"获取个人信息2："
														+ JSON.toJSONString(mUserInfo));
										initData();
									}
									// Runs whether or not the state flag was set, but is skipped
									// if parsing, storing or initData throws, since the catch only
									// prints the stack trace.
									DialogUtils.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String error) {
								
							}
						});
			}
		}
	}

	@Override
	public void initListener() {
		// All nine targets share this fragment as their listener.
		ll_userinfo.setOnClickListener(this);
		ll_user_attention.setOnClickListener(this);
		ll_user_friend.setOnClickListener(this);
		user_menu_order.setOnClickListener(this);
		user_menu_message.setOnClickListener(this);
		user_menu_collect.setOnClickListener(this);
		user_menu_video.setOnClickListener(this);
		user_menu_setting.setOnClickListener(this);
		user_menu_opinion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id not listed below falls through the switch with no effect.
		switch (v.getId()) {
		case R.id.ll_userinfo:// 个人资料
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			// The current mUserInfo is sent under the key user_info, so the profile screen gets
			// the last value read or fetched here, which is null when no user was cached.
			intent.putExtra("user_info", mUserInfo);
			startActivity(intent);
			break;
		case R.id.ll_user_attention:// 关注
			startActivity(new Intent(getActivity(), UserFocusActivity.class));
			break;
		case R.id.ll_user_friend:// 朋友
			startActivity(new Intent(getActivity(), UserFriendsActivity.class));
			break;
		case R.id.user_menu_order:// 我的订单
			Intent orderIntent = new Intent(getActivity(),
					UserOrderActivity.class);
			// The id is read from mUserInfo at click time and sent under the key user_id.
			orderIntent.putExtra("user_id", mUserInfo.getId());
			startActivity(orderIntent);
			break;
		case R.id.user_menu_message:// 消息
			startActivity(new Intent(getActivity(), UserMessageActivity.class));
			break;
		case R.id.user_menu_collect:// 我的收藏
			startActivity(new Intent(getActivity(), UserCollectActivity.class));
			break;
		case R.id.user_menu_video:// 我的视频
			startActivity(new Intent(getActivity(), UserVideoActivity.class));
			break;
		case R.id.user_menu_setting:// 设置
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.user_menu_opinion:// 意见反馈
			startActivity(new Intent(getActivity(), SuggestActivity.class));
			break;
		}
	}
}
