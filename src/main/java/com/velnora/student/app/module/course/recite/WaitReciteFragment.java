/*
 * Shows the details of one student's performance video that is waiting for review and starts
 * playback. setContentView inflates the layout, initView reads the video id and message id from
 * the arguments and binds the views, and initListener attaches the click handlers, so initView
 * must run first. initData calls sendRequest, which loads the detail, stores it in reciteModel and
 * passes it to fillUI. The loading layout's state reflects each outcome. Tapping either video area
 * builds a play model from the three quality paths in reciteModel, and initVideoPlay plays a path
 * by first asking the resource service for an online URL.
 */
package com.velnora.student.app.module.course.recite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.model.course.WaitReciteModel;
import com.velnora.student.app.module.personal.homepage.StudentCenterActivity;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.utils.NetDailogUtil;
import com.velnora.student.app.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import io.vov.vitamio.utils.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.activity.VideoPlayActivity;

public class WaitReciteFragment extends BaseFragmentV4 implements
		View.OnClickListener {
	private ResourceManagement resourceManagement;
	private IPaasApplication iapp;
	private ImageView titleLeftView, iv_course_pic;
	private RelativeLayout view_review_layout;
	private RelativeLayout rl_video_player;
	private TextView tv_usertype_title, tv_user_name, tv_user_type, tv_learn_year,
			tv_learn_grade, tv_course_title, tv_create_at;
	private TweetTextView tv_courses_intro;
	private CircleImageView iv_avatar;
	private LoadingLayout loading_layout;
	/**
	 * Taken from the "video_id" argument; it is the only key the detail request uses.
	 */
	private String videoId = null;
	private RelativeLayout reciteVideo_top;
  private String messageId=null;
	/**
	 * Null until a detail load succeeds, and each load replaces it. The click handlers do nothing
	 * while it is null.
	 */
	private WaitReciteModel reciteModel = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_wait_comment, container,
				false);
	}

	public void initView(View currentView) {
		// getArguments() must not be null here, or the call throws before any view is bound.
		videoId = getArguments().getString("video_id");
		messageId=getArguments().getString("messageId");
		iapp = AppContext.getInstance();
		// Built from the application object. Only initVideoPlay uses it, to resolve playable URLs.
		resourceManagement = new ResourceManagement(iapp.GetApp());
		titleLeftView = (ImageView) currentView
				.findViewById(R.id.titleLeftView);
		reciteVideo_top = (RelativeLayout) currentView
				.findViewById(R.id.reciteVideo_top);
		view_review_layout = (RelativeLayout) currentView
				.findViewById(R.id.view_review_layout);
		rl_video_player = (RelativeLayout) currentView
				.findViewById(R.id.rl_video_player);
		tv_usertype_title = (TextView) currentView
				.findViewById(R.id.tv_usertype_title);
		iv_avatar = (CircleImageView) currentView.findViewById(R.id.iv_avatar);
		tv_create_at = (TextView) currentView.findViewById(R.id.tv_create_at);
		tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
		tv_user_type = (TextView) currentView.findViewById(R.id.tv_user_type);
		tv_learn_year = (TextView) currentView.findViewById(R.id.tv_learn_year);
		tv_learn_grade = (TextView) currentView
				.findViewById(R.id.tv_learn_grade);
		tv_course_title = (TextView) currentView
				.findViewById(R.id.tv_course_title);
		tv_courses_intro = (TweetTextView) currentView
				.findViewById(R.id.tv_courses_intro);
		iv_course_pic = (ImageView) currentView.findViewById(R.id.iv_bg);
		loading_layout = (LoadingLayout) currentView
				.findViewById(R.id.loading_layout);
	}

	public void initListener() {
		// Tapping the loading layout, for example after a network error, repeats the whole detail
		// request.
		loading_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		titleLeftView.setOnClickListener(this);
		reciteVideo_top.setOnClickListener(this);
		rl_video_player.setOnClickListener(this);
	}

	public void initData() {
		sendRequest();
	}

	// 加载状态: 1 网络错误, 2 加载中, 3 无数据, 4 隐藏
	private void sendRequest() {
		// The four outcomes map to layout states. A parsed model hides the layout and fills the
		// UI. A missing model or a false state gives NODATA. A request failure gives
		// NETWORK_ERROR. When offline, NETWORK_ERROR is set without sending a request.
		if (NetUtils.isConnected(getActivity())) {
			loading_layout.setErrorType(LoadingLayout.NETWORK_LOADING);
			QinshengApi.getWaitCommentDetail(videoId,
					new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int code, BizResult obj) {
							if (obj != null && obj.isState()) {
								// The data string of the business result is parsed with fastjson
								// into the model. Only a non-null result counts as loaded.
								reciteModel = JSON.parseObject(obj.getData(),
										WaitReciteModel.class);
								if (reciteModel != null) {
									loading_layout
											.setErrorType(LoadingLayout.HIDE_LAYOUT);
									fillUI(reciteModel);
								} else {
									loading_layout
											.setErrorType(LoadingLayout.NODATA);
								}
							} else {
								loading_layout
										.setErrorType(LoadingLayout.NODATA);
							}
						}

						@Override
						public void onFailure(String errorMsg) {
							loading_layout
									.setErrorType(LoadingLayout.NETWORK_ERROR);
						}
					});
		} else {
			loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
		}
	}

	private void fillUI(final WaitReciteModel reciteModel) {
		// The review section is made visible only once data has arrived, so it is never shown with
		// empty fields.
		ViewUtils.setVisible(view_review_layout);
		// The path is appended to the backend's address and only loaded when it is not blank.
		if (StringUtils.notBlank(reciteModel.getCoursePic())) {
			ImageLoader.getInstance().displayImage(
					ApiHttpClient.getAbsoluteApiUrl(reciteModel.getCoursePic()),
					iv_course_pic);
		}

		tv_usertype_title.setText("演奏学员");
		tv_user_name.setText(reciteModel.getUsername());
		// 演奏类型 默认:0普通学员 1教师学员
		tv_user_type.setText(reciteModel.getType() == 0 ? "普通学员" : "教师学员");
		tv_course_title.setText(reciteModel.getApplyTitle());
		// The apply time is parsed into a Date and formatted again with the library's own patterns
		// before display.
		Date date = DateUtils.String3Date(reciteModel.getApplyTime());
		tv_create_at.setText(DateUtils.date3String(date));
		tv_courses_intro.setText(reciteModel.getMessage());
		// Year and month are joined directly with no separator, and blank parts are skipped. If
		// both are blank, the label shows with nothing after it.
		String learnTime = "";
		if (StringUtils.notBlank(reciteModel.getLearnYear())) {
			learnTime += reciteModel.getLearnYear();
		}
		if (StringUtils.notBlank(reciteModel.getLearnMonth())) {
			learnTime += reciteModel.getLearnMonth();
		}
		tv_learn_year.setText("琴龄：" + learnTime);
		// A blank grade falls back to the fixed grade-one text instead of showing an empty value.
		if (StringUtils.notBlank(reciteModel.getPianoGrade())) {
			tv_learn_grade.setText("等级：" + reciteModel.getPianoGrade());
		} else {
			tv_learn_grade.setText("等级：钢琴一级");
		}
		Imageloader.getInstance(getActivity()).DisplayImage(
				ApiHttpClient.getAbsoluteApiUrl(reciteModel.getPic()), iv_avatar);

		// The listener captures the model passed in, so the student centre opens for the user from
		// the latest load.
		iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到个人中心
				Intent intent = new Intent(getActivity(),
						StudentCenterActivity.class);
				intent.putExtra("student_id", reciteModel.getUserId());
				startActivity(intent);
			}
		});

	}

	private void initVideoPlay(String videoPath) {
		// The service returns null data while the video is not ready. Toasts and the activity
		// launch are posted to the UI thread in the null and success branches.
		resourceManagement.GetOnlinePlayUrl(videoPath, new JsonDataListener() {
			@Override
			public void onReceiveData(JSONObject dataObj) {
				if (dataObj == null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(getActivity(), "视频正在转码中,请稍候");
						}
					});
				} else {
					try {
						// Only code 200 with a "data" string leads to playback. Any other code, or
						// a JSON error, shows the same transcoding message.
						if (dataObj.getInt("code") == 200) {
							final String url = dataObj.getString("data");
							Logger.e("TAG", "播放地址：" + url);
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 如果网络状态不能播放则不执行
									if (NetDailogUtil
											.showLookNetDialog(getActivity())) {
										Intent intent = new Intent(
												getActivity(),
												VideoPlayActivity.class);
										intent.putExtra("url", url);
										intent.putExtra("title", "学员演奏视频");
										intent.putExtra("isbuy", true);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								}
							});
						} else {
							ToastUtils.showToast(getActivity(), "视频正在转码中,请稍候");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToast(getActivity(), "视频正在转码中,请稍候");

					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Both video areas launch the same player and need a loaded reciteModel. The title's back
		// image closes the host activity.
		switch (v.getId()) {
		case R.id.reciteVideo_top:
			if (reciteModel != null) {
				Log.d("TAG", "isBuy = commentModel.getIsBuy() ");
				// 如果网络状态不能播放则不执行
				if (NetDailogUtil.showLookNetDialog(getActivity())) {
					Intent intent = new Intent(getActivity(),
							VideoPlayActivity.class);
					VideoPlayModel playModel = new VideoPlayModel();
					// The play model is marked free and gets the high, medium and low paths as the
					// model gives them, leaving the choice of quality to the player.
					playModel.setIsFree(true);
					playModel.setCourseHighPath(reciteModel.getHigh());
					playModel.setCourseMediumPath(reciteModel.getMedium());
					playModel.setCourseLowPath(reciteModel.getLow());
					intent.putExtra("title", "学员演奏视频");
					intent.putExtra("playModel", playModel);
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_video_player:
			if (reciteModel != null) {
				Log.d("TAG", "isBuy = rl_video_player");
				// 如果网络状态不能播放则不执行
				if (NetDailogUtil.showLookNetDialog(getActivity())) {
					Intent intent = new Intent(getActivity(),
							VideoPlayActivity.class);
					VideoPlayModel playModel = new VideoPlayModel();
					playModel.setIsFree(true);
					playModel.setCourseHighPath(reciteModel.getHigh());
					playModel.setCourseMediumPath(reciteModel.getMedium());
					playModel.setCourseLowPath(reciteModel.getLow());
					intent.putExtra("title", "学员演奏视频");
					intent.putExtra("playModel", playModel);
					startActivity(intent);
				}
			}
			break;
		case R.id.titleLeftView:
			getActivity().finish();
			break;

		default:
			break;
		}
	}
}
