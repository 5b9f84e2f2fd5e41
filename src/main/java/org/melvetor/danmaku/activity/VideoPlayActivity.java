/*
 * Plays course video in a Vitamio VideoView from a direct URL, a single course item, or a list of
 * items played one after another. Course paths are turned into playable URLs by parseUrl through
 * ResourceManagement; its callback hops to the UI thread and either starts the item
 * (InitVideoPlayUrl) or reloads it at the saved position (onResumePlay). initListener relies on
 * the fields initIntent fills (isbuy, playModel, mUrlList) and creates the MediaController that
 * the URL-choosing methods label. Once the player is prepared, a one-second handler loop ends
 * trial viewing after 60 seconds or counts a view for a bought course. currIndex, currPlayPosition
 * and currPosition are shared by quality switching, screen-unlock reloads and auto-advance.
 */
package org.melvetor.danmaku.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.model.VideoPlayModelList;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ScreenListener;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面
 */
@ContentView(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	/**
	 * Views below are bound by the ViewInject annotations to ids in activity_video_play; the video
	 * view is the one with id buffer.
	 */
	@ViewInject(R.id.buffer)
	private VideoView mVideoView;
	@ViewInject(R.id.probar)
	private ProgressBar pb;
	@ViewInject(R.id.download_rate)
	private TextView downloadRateView;
	@ViewInject(R.id.load_rate)
	private TextView loadRateView;
	@ViewInject(R.id.bt_return)
	private ImageView iv_top_back;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.fl_controller)
	private FrameLayout fl_controller;
	@ViewInject(R.id.player_topControl)
	private FrameLayout player_topControl;

	private IPaasApplication iapp;
	/**
	 * Used only by parseUrl to turn a course path into a play URL.
	 */
	private ResourceManagement resourceManagement;

	private String urlStr, titleStr;
	private Uri uri;
	/**
	 * Position in milliseconds captured in onPause; onResume seeks to it once and resets it, so 0
	 * means no seek.
	 */
	private long mPosition = 0;
	/**
	 * False puts the player in trial mode, where mRunnable closes the screen once 60 seconds have
	 * played.
	 */
	private boolean isbuy = false;

	private Handler mHandler = new Handler();
	private String courseId = null;
	private boolean isFirst = true;// 是否第一次播放，如果是，则默认播放最清晰的路径
	private boolean isViewAdded = false;// 已购买课程的观看次数是否已添加
	/**
	 * Position is read in milliseconds and divided to whole seconds, e.g. 61500 ms gives 61, so
	 * both checks first pass on the tick after 60000 ms.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			long pos = mVideoView.getCurrentPosition(); // 返回当前位置到毫秒
			long time = pos / 1000;
			Logger.d("TAG", "VideoPlay-------------当前播放时间--->" + time);
			// Trial viewers get a toast, the trial-end broadcast and the activity is finished.
			if (!isbuy && time >= 60) {// 试学状态，试学结束
				ToastUtils.showToast(context, "试学一分钟结束");
				sendBroadcast(new Intent("com.velnora.student.app.module.course.recite.Action_Try_Learn_End"));
				finish();
			}
			// From 60 seconds on, the view is counted once for the screen while courseId is set.
			if (isbuy && time >= 60 && StringUtils.notBlank(courseId) && !isViewAdded) { // 添加已购买课程观看次数
				// The flag is set before the request goes out, so later ticks never send it again,
				// even if the request fails.
				isViewAdded = true;
				QinshengApi.addCommentCourseView(AppContext.getInstance().getLoginUserId(),
						courseId, new MyTextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String json, Throwable throwable) {
								super.onFailure(statusCode, headers, json, throwable);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, String json) {
								super.onSuccess(statusCode, headers, json);

							}
						});
			}
			// The loop reschedules itself; it stops only through removeCallbacks in onPrepared or
			// onDestroy.
			mHandler.postDelayed(this, 1000);// 在1s后再次执行mRunnable线程
		}
	};

	/**
	 * Null unless the url_list extra was given; currPlayPosition indexes it.
	 */
	private List<VideoPlayModel> mUrlList = null;

	ScreenListener screenListenerl;
	private VideoPlayModelList playModelList = null;
	/**
	 * Index of the list item now playing; onCompletion increments it.
	 */
	private int currPlayPosition = 0;
	private MediaController mc = null;
	private VideoPlayModel playModel = null;

	/**
	 * Millisecond position a reload should resume from, set by the quality dialog and onPause and
	 * read by onResumePlay.
	 */
	private long currPosition = 0;
	private int currIndex = 2;//对应视频清晰度0是标清，1是高清，2是超清

	@Override
	public void initIntent() {
		iapp = AppContext.getInstance();
		resourceManagement = new ResourceManagement(iapp.GetApp());

		courseId = getIntent().getStringExtra("courseId");

		// A present url_list switches the activity into list mode, which initListener checks after
		// the url extra.
		playModelList = (VideoPlayModelList) getIntent().getSerializableExtra(
				"url_list");

		if (playModelList != null) {
			mUrlList = playModelList.getPlayModels();
			Logger.d("TAG",
					"连续播放视频：" + JSON.toJSONString(mUrlList));
			Logger.d("TAG", "连续播放视频数：" + mUrlList.size());
		}

		screenListenerl = new ScreenListener(this);
		// On unlock the current item's path is resolved again at the current quality with isStart
		// false, so onResumePlay reloads it at currPosition; currIndex 1 picks the medium path,
		// and any value other than 0 or 1 falls to the high path.
		screenListenerl.begin(new ScreenListener.ScreenStateListener() {

					@Override
					public void onUserPresent() {// 点亮屏幕，获取新的播放地址
						Log.e("screenListenerl", "onUserPresent");
						// 连续播放时取当前播放的视频
						if (mUrlList != null && currPlayPosition < mUrlList.size()) {
							playModel = mUrlList.get(currPlayPosition);
						}
						if (playModel == null) {
							return;
						}
						if (currIndex == 0) { // 标清
							parseUrl(playModel.getCourseLowPath(), false);
						} else if (currIndex == 1) {// 高清
							parseUrl(playModel.getCourseMediumPath(), false);
						} else {// 超清
							parseUrl(playModel.getCourseHighPath(), false);
						}
					}

					@Override
					public void onScreenOn() {
						Log.e("screenListenerl", "onScreenOn");
					}

					@Override
					public void onScreenOff() {
						Log.e("screenListenerl", "onScreenOff");
						Log.e("screenListenerl","mPosition = " + mPosition);
					}
				});

		playModel = (VideoPlayModel) getIntent().getSerializableExtra(
				"playModel");
		titleStr = getIntent().getStringExtra("title");
		urlStr = getIntent().getStringExtra("url");
		// In course mode the flag comes from the model's getIsFree; otherwise from the isbuy
		// extra, defaulting to false.
		if (playModel != null) {// ************课程进入
			isbuy = playModel.getIsFree();
		} else {// **********练习册进入
			isbuy = getIntent().getBooleanExtra("isbuy", false);
		}
		if (!LibsChecker.checkVitamioLibs(this))
			return;
	}

	@Override
	public void initListener() {
		tv_name.setText(titleStr);
		iv_top_back.setOnClickListener(this);

		// The controller must exist before any play URL is chosen, because chooseVideoUrl and
		// InitVideoPlayUrl call setQualitySwitch on it.
		mc = new MediaController(this, true, fl_controller);
		mc.setOnShownListener(new MediaController.OnShownListener() {
			@Override
			public void onShown() {
				Logger.d("TAG", "onShown");
				ViewUtils.setVisible(player_topControl);
			}
		});
		mc.setOnHiddenListener(new MediaController.OnHiddenListener() {
			@Override
			public void onHidden() {
				Logger.d("TAG", "onHidden");
				ViewUtils.setGone(player_topControl);
			}
		});
		mc.setOnControllerClick(new MediaController.OnControllerClick() {
			@Override
			public void OnClick(int type) {
				// Only controller click type 2 is handled: the controller is hidden and the
				// quality dialog opened.
				if (type == 2) {
					if (mc != null) {
						mc.hide();
					}
					showVideoDefinition();// 切换清晰度，其实就是重新设置播放地址
				}
			}
		});

		
		mVideoView.setMediaController(mc);
		mVideoView.requestFocus();

		// 设置监听
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);

		// Priority is a direct url, then the list starting at index 0, then the single model.
		if (StringUtils.notBlank(urlStr)) { // 跳转字符串地址
			InitVideoPlayUrl(urlStr);
		} else if (playModelList != null) { // 播放连续视频（复习影像）
			chooseVideoUrl(this.mUrlList.get(currPlayPosition));
		} else { // 播放单个视频
			chooseVideoUrl(this.playModel);
		}
	}
	
	
	/**
	 * Opens the quality dialog with currIndex preselected; each choice reloads the same item at
	 * the saved position.
	 */
	private void showVideoDefinition() {
		// In list mode the list item playing now is taken, so a switch after auto-advance loads it.
		if (this.mUrlList != null) {
			this.playModel = this.mUrlList.get(currPlayPosition);
		}
		DialogUtils.chooseVideoDefinition(VideoPlayActivity.this,currIndex, this.playModel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each button saves the position before anything else, but changes
						// currIndex and the label only when that path is non-blank; the dialog is
						// dismissed either way, and parseUrl with false sends the new URL to
						// onResumePlay.
						switch (v.getId()) {
						case R.id.btn_video_01://标清
							currPosition = mVideoView.getCurrentPosition();
							if (StringUtils.notBlank(VideoPlayActivity.this.playModel.getCourseLowPath())) {
								currIndex = 0; //标清
								mc.setQualitySwitch("标清");
								parseUrl(VideoPlayActivity.this.playModel.getCourseLowPath(), false);
							}
							DialogUtils.dismiss();
							break;
						case R.id.btn_video_02:
							currPosition = mVideoView.getCurrentPosition();
							if (StringUtils.notBlank(VideoPlayActivity.this.playModel.getCourseMediumPath())) {
								currIndex = 1; //高清
								mc.setQualitySwitch("高清");
								parseUrl(VideoPlayActivity.this.playModel.getCourseMediumPath(), false);
							}
							DialogUtils.dismiss();
							break;
						case R.id.btn_video_03:
							currPosition = mVideoView.getCurrentPosition();
							if (StringUtils.notBlank(VideoPlayActivity.this.playModel.getCourseHighPath())) {
								currIndex = 2; //超清
								mc.setQualitySwitch("超清");
								parseUrl(VideoPlayActivity.this.playModel.getCourseHighPath(), false);
							}
							DialogUtils.dismiss();
							break;
						}
					}
				});
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initData() {
	}

	/**
	 * An empty url means advance to the item at currPlayPosition, as onCompletion does by passing
	 * null; that item's path is resolved asynchronously and comes back here with a non-empty URL.
	 */
	private void InitVideoPlayUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			if (mUrlList != null && mUrlList.size() > 0) {
				chooseVideoUrl(mUrlList.get(currPlayPosition));
				isbuy = mUrlList.get(currPlayPosition).getIsFree();
			}
		} else {
			uri = Uri.parse(url);
			mVideoView.setVideoURI(uri); // 设置视频地址
			mVideoView.setVideoQuality(16); // 设置视频质量，参数越高，质量越好
			
			// Only on the first URL, the label is set to the best non-blank path of playModel;
			// when playModel is null nothing here changes and currIndex stays at its initial 2.
			if(isFirst){
				if (this.playModel != null && StringUtils.notBlank(this.playModel.getCourseHighPath())) { // 超清
					currIndex = 2;
					mc.setQualitySwitch("超清");
				} else if (this.playModel != null && !StringUtils.notBlank(this.playModel.getCourseHighPath())
						&& StringUtils.notBlank(this.playModel.getCourseMediumPath())) { // 高清
					currIndex = 1;
					mc.setQualitySwitch("高清");
				} else if (this.playModel != null && !StringUtils.notBlank(this.playModel.getCourseHighPath()) &&
						!StringUtils.notBlank(this.playModel.getCourseMediumPath()) && StringUtils.notBlank(this.playModel.getCourseLowPath()) ) { // 标清
					currIndex = 0;
					mc.setQualitySwitch("标清");
				}
				isFirst = false;
			}
		}
	}

	/**
	 * Picks the best non-blank path: with high blank and medium set, currIndex becomes 1 and the
	 * medium path is resolved; a null model or all three blank shows an error toast and finishes.
	 */
	private void chooseVideoUrl(VideoPlayModel playModel) {
		if (playModel != null && StringUtils.notBlank(playModel.getCourseHighPath())) { // 超清
			currIndex = 2;
			mc.setQualitySwitch("超清");
			parseUrl(playModel.getCourseHighPath(), true);
		} else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath()) && 
				StringUtils.notBlank(playModel.getCourseMediumPath())) { // 高清
			currIndex = 1;
			mc.setQualitySwitch("高清");
			parseUrl(playModel.getCourseMediumPath(), true);
		} else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath()) && 
				!StringUtils.notBlank(playModel.getCourseMediumPath()) && StringUtils.notBlank(playModel.getCourseLowPath()) ) { // 标清
			currIndex = 0;
			mc.setQualitySwitch("标清");
			parseUrl(playModel.getCourseLowPath(), true);
		} else {
			ToastUtils.showToast(context, "视频地址出错，请联系客服");
			finish();
			return;
		}
	}
	
	/**
	 * Reloads a new URL and seeks to currPosition, the position saved by the quality dialog or
	 * onPause.
	 */
	private void onResumePlay(String url, long position) {
		Log.e("screenListenerl", "onResumePlay");
		uri = Uri.parse(url);
		mVideoView.setVideoURI(uri); // 设置视频地址
		mVideoView.setVideoQuality(16); // 设置视频质量，参数越高，质量越好
		mVideoView.seekTo(currPosition); // 跳转到上次播放的位置
	}

	/**
	 * A response code of 200 means data holds the play URL; any other code or a null response
	 * shows a transcoding toast instead. isStart true starts the item, false resumes at
	 * currPosition.
	 */
	private void parseUrl(String path, final boolean isStart) {
		resourceManagement.GetOnlinePlayUrl(path, new JsonDataListener() {
			@Override
			public void onReceiveData(JSONObject json) {
				if (json != null) {
					try {
						if (json.getInt("code") == 200) {
							final String url = json.getString("data");
							Logger.e("TAG", "播放地址：" + url);
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									if (isStart) {
										InitVideoPlayUrl(url);
									} else {
										onResumePlay(url, currPosition);
									}
								}
							});
						} else {
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									ToastUtils.showToast(context, "视频正在转码中,请稍候");
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showToast(context, "视频正在转码中,请稍候");
					}
				} else {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							ToastUtils.showToast(context, "视频正在转码中,请稍候");
						}
					});
				}
			}
		});
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the buffer percentage, e.g. 45 becomes "45%".
		loadRateView.setText(new StringBuilder().append(percent).append("%"));
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Playback is paused and the spinner and rate views shown only if the video was playing.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.e("screenListenerl", "MEDIA_INFO_BUFFERING_END");
			// Playback restarts and the loading views are hidden whether or not the start case
			// paused it.
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			Log.e("screenListenerl", "MEDIA_INFO_DOWNLOAD_RATE_CHANGED");
			// extra is shown as a rate, e.g. 120 becomes "120kb/s  ".
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		// Every info event is reported as handled.
		return true;
	}

	@Override
	protected void onPause() {
		Log.e("screenListenerl", "onPause");
		// The position is kept twice: currPosition for reloads through onResumePlay, mPosition for
		// the seek in onResume.
		this.currPosition = mVideoView.getCurrentPosition();
		this.mPosition = mVideoView.getCurrentPosition();
		this.mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e("screenListenerl", "onResume = " + this.mPosition);
		// Seeks only when a position was saved, then clears it so a later resume does not seek
		// again.
		if (this.mPosition > 0) {
			this.mVideoView.seekTo(this.mPosition);
			this.mPosition = 0;
		}
		super.onResume();
		this.mVideoView.start();
	}

	// 点击退出
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_return:
			finish();
			break;
		default:
			break;
		}
	}

	// 播放完毕
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Advances to the next item; with three items, finishing index 2 makes it 3, which is not
		// below 3, so the activity ends. Without a list it always ends.
		currPlayPosition++;
		if (mUrlList != null && mUrlList.size() > 0	&& currPlayPosition < mUrlList.size()) {
			InitVideoPlayUrl(null);
		} else {
			ToastUtils.showToast(context, "播放结束!");
			finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("screenListenerl", "onPrepared");
		Logger.d("TAG", "MediaPlayer ------> onPrepared()");
		mp.setPlaybackSpeed(1.0f);  
		// The per-second trial and view-count check begins 1 second after the player is prepared;
		// a check still pending from an earlier preparation is removed first, so only one loop runs.
		mHandler.removeCallbacks(mRunnable);
		// The per-second trial and view-count check begins 1 second after the player is prepared;
		// a check still pending from an earlier preparation is removed first, so only one loop
		// runs.
		mHandler.postDelayed(mRunnable, 1000);// 计时(1s为一单位)
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("screenListenerl", "onStart");
	}

	@Override
	protected void onDestroy() {
		// Stops the screen-state listener and the per-second loop before the activity goes away.
		screenListenerl.unregisterListener();
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
}
