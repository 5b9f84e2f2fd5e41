/*
 * Lets a student name and describe a recorded comment video, stores it locally as a VideoBean,
 * then moves on to the user's video list. Input comes either from a saved VideoBean passed under
 * "videoBean" or from separate extras written by the recorder screen. initIntent copies either
 * source into the teacher, order, title, message and video fields. initData shows those fields,
 * the header and buttons lead to onClick or releaseVideo, and releaseVideo updates the passed bean
 * or inserts a new one, posts two EventBus events and closes this screen. Restarting deletes the
 * current file and reopens VideoNewActivity with the same extras.
 */
package com.velnora.student.app.module.comment.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.db.QinshengDB;
import com.velnora.student.app.db.model.VideoBean;
import com.velnora.student.app.event.MainTabEvent;
import com.velnora.student.app.event.VideoFinishEvent;
import com.velnora.student.app.model.VideoModel;
import com.velnora.student.app.module.personal.UserVideoActivity;
import com.velnora.student.app.module.webview.JumpWebView;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.utils.NetDailogUtil;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 视频点评发布
 */
@ContentView(R.layout.activity_video_release)
public class VideoReleaseActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.header_layout)
	private HeaderLayout header_layout;
	@ViewInject(R.id.btn_restart_camera)
	private Button btn_restart_camera;
	@ViewInject(R.id.btn_release_works)
	private Button btn_release_works;
	@ViewInject(R.id.iv_avatar)
	private CircleImageView iv_avatar;
	@ViewInject(R.id.edit_works_name)
	private EditText edit_works_name;
	@ViewInject(R.id.edit_works_message)
	private EditText edit_works_message;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	
	@ViewInject(R.id.tv_comment_type)
	private TextView tv_comment_type;
	
	@ViewInject(R.id.tv_department_name)
	private TextView tv_department_name;
	@ViewInject(R.id.tv_record_agreement)
	private TextView tv_record_agreement;
	// --------------------------------------//
	private String videoPath = null;
	private String teacherName = "";
	private String teacherId = "";
	private String teacherPic = "";
	private String teacherCompany = "";
	private String orderSn = "";
	private VideoModel mVideoModel = null;
	private Imageloader mImageloader=null;
	/**
	 * Non-null when this screen was opened with a saved VideoBean; releaseVideo then updates this
	 * same object instead of inserting a new one, and restart forwards its stored title and
	 * message.
	 */
	private VideoBean mVideoBean=null;
	private String title = "";
	private String message = "";
	/**
	 * Unlike the other text fields it defaults to null, and it is copied unchanged into every
	 * saved bean and into the restart extras.
	 */
	private String messageId= null;

	public void initIntent() {
		// A passed VideoBean takes priority; the bundle branch below is only read when no bean is
		// present.
		mVideoBean=(VideoBean) getIntent().getSerializableExtra("videoBean");
		if(mVideoBean!=null){
			teacherId =mVideoBean.getTeacherId();
			teacherName =mVideoBean.getTeacherName();
			teacherPic = mVideoBean.getTeacherPic();
			teacherCompany =mVideoBean.getCompany();
			orderSn = mVideoBean.getOrderSn();
			title = mVideoBean.getCourseTitle();
			message = mVideoBean.getMessage();
			messageId= mVideoBean.getMessageId();
		    // The video model is kept in the bean as a JSON string; if that string is blank,
		    // mVideoModel and videoPath stay null and both release paths refuse with a toast.
		    if(StringUtils.notBlank(mVideoBean.getVideo_model())){
				mVideoModel=JSON.parseObject(mVideoBean.getVideo_model(),VideoModel.class);
				videoPath = mVideoModel.getPath();
			}
		}else{
			Bundle bundle = getIntent().getExtras();
			// Without extras there is nothing to show, so the screen closes right after the toast;
			// the return also skips the image loader setup below.
			if (bundle == null) {
				ToastUtils.showToast(context, "数据传输错误！");
				finish();
				return;
			}
			teacherId = bundle.getString("user_id");
			teacherName = bundle.getString("user_name");
			teacherPic = bundle.getString("user_pic");
			teacherCompany = bundle.getString("user_company");
			orderSn = bundle.getString("order_sn");
			// Only title and message get an empty default; the other getString calls return null
			// when their key is absent.
			title = bundle.getString("course_title", "");
			message = bundle.getString("message", "");
			mVideoModel = (VideoModel) bundle.getSerializable("video_model");
			// getStringExtra reads the same extras, so this is just the "messageId" key; restart
			// writes it back under that key.
			messageId=getIntent().getStringExtra("messageId");
			videoPath = mVideoModel.getPath();
		}
		// Set on both successful paths; initData uses it, so initIntent has to run before
		// initData.
		mImageloader=Imageloader.getInstance(context);
	}

	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
		header_layout
				.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
					@Override
					public void onClick() {
						// The header's right button saves the current text with state 6 and tab 2,
						// without the empty-text checks or the network dialog that the release
						// button uses.
						if (StringUtils.notBlank(videoPath)) {
							title=edit_works_name.getText().toString().trim();
							message=edit_works_message.getText().toString().trim();
							releaseVideo(title, message,6,2);
						} else {
							ToastUtils.showToast(context, "视频文件不存在，请重新拍摄！");
						}
					}
				});
		btn_restart_camera.setOnClickListener(this);
		btn_release_works.setOnClickListener(this);
		tv_record_agreement.setOnClickListener(this);
	}

	/**
	 * Reads the fields and image loader that initIntent filled, so it depends on initIntent having
	 * run first.
	 */
	public void initData() {
		// The avatar path is relative and is prefixed with the backend's address here.
		mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(teacherPic), iv_avatar);
		tv_user_name.setText(teacherName);
		tv_department_name.setText(teacherCompany);
		edit_works_name.setText(title);
		edit_works_message.setText(message);
	}

	@OnClick({ R.id.btn_restart_camera, R.id.btn_release_works,
			R.id.tv_record_agreement })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_restart_camera:
			// The old recording is deleted before recording again; a blank path or a missing file
			// just skips the delete.
			if (StringUtils.notBlank(videoPath)) {
				File mFile = new File(videoPath);
				if (mFile.exists()) {
					mFile.delete();
				}
			}
			// The extras use the same keys that initIntent's bundle branch reads, carrying the
			// teacher, order, texts and current video model forward.
			Intent intent = new Intent(context, VideoNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", teacherId);
			bundle.putString("user_name", teacherName);
			bundle.putString("user_pic", teacherPic);
			bundle.putString("user_company", teacherCompany);
			bundle.putString("order_sn", orderSn);
			// When editing a saved bean its stored title and message are forwarded, otherwise the
			// ones from the intent; text typed into the edit fields is not carried over in either
			// case.
			if(mVideoBean!=null){
				bundle.putString("course_title", mVideoBean.getCourseTitle());
				bundle.putString("message", mVideoBean.getMessage());
			}else{
				bundle.putString("course_title", title);
				bundle.putString("message", message);
			}
			bundle.putString("messageId", messageId);
			bundle.putSerializable("video_model", mVideoModel);
			intent.putExtras(bundle);
			startActivity(intent);
			// This screen closes so only the new recorder stays on top.
			finish();
			break;
		case R.id.tv_record_agreement:// 上传服务协议
			Intent mIntent = new Intent(context, JumpWebView.class);
			// Opens the service agreement page in the in-app web view; the page address is passed
			// under the key "contact".
			mIntent.putExtra("title", "上传服务协议");
			mIntent.putExtra("contact", "http://www.studio.example/about/fwxy.html");
			startActivity(mIntent);
			break;
		case R.id.btn_release_works:
			String works_name = edit_works_name.getText().toString().trim();
			String works_message = edit_works_message.getText().toString()
					.trim();
			// Both texts are trimmed first, so input made only of spaces counts as empty and stops
			// the release.
			if (StringUtils.isEmpty(works_name)) {
				ToastUtils.showToast(context, "作品名称不能为空!");
				return;
			}
			if (StringUtils.isEmpty(works_message)) {
				ToastUtils.showToast(context, "作品留言不能为空!");
				return;
			}
			if (StringUtils.notBlank(videoPath)) {
				// The dialog helper returns whether to go on; when it returns false nothing is
				// saved here.
				boolean isFinish = NetDailogUtil.showUploadNetDialog(context);
				if (isFinish) {
					releaseVideo(works_name, works_message,2,0);
				}
				
			} else {
				ToastUtils.showToast(context, "视频文件不存在，请重新拍摄！");
			}
			break;
		default:
			break;
		}
	}



	/**
	 * 作品发布
	 * @param works_name 作品名称
	 * @param works_message 作品留言
	 * @param state 视频记录状态
	 * @param currentItem 跳转后选中的页签
	 */
	private void releaseVideo(String works_name, String works_message,int state,int currentItem) {
		// Both branches fill the same fields; the passed bean goes to updateVideoBean, while a
		// fresh bean goes to saveVideoBean.
		if(mVideoBean!=null){
			String uid= AppContext.getInstance().getUserInfo().getId();
			// Integer.valueOf throws NumberFormatException when the user id is null or not a
			// decimal integer; nothing is then saved, posted or opened.
			mVideoBean.setUserId(Integer.valueOf(uid));
			mVideoBean.setOrderSn(orderSn);
			mVideoBean.setCourseTitle(works_name);
			mVideoBean.setMessage(works_message);
			mVideoBean.setMessageId(messageId);
			mVideoBean.setCompany(teacherCompany);
			mVideoBean.setTeacherId(teacherId);
			mVideoBean.setTeacherName(teacherName);
			mVideoBean.setTeacherPic(teacherPic);
			// The model is stored as JSON, the form initIntent parses back when this bean is
			// reopened.
			mVideoBean.setVideo_model(JSON.toJSONString(mVideoModel));
			mVideoBean.setVideo_path(videoPath);
			mVideoBean.setState(state);
			// The timestamp is reset to now on every save, edits included.
			mVideoBean.setCreate_time(System.currentTimeMillis());
			QinshengDB.updateVideoBean(mVideoBean);	
		}else{
			VideoBean videoBean = new VideoBean();
			
			String uid= AppContext.getInstance().getUserInfo().getId();
			videoBean.setUserId(Integer.valueOf(uid));
			videoBean.setOrderSn(orderSn);
			videoBean.setCourseTitle(works_name);
			videoBean.setMessage(works_message);
			videoBean.setMessageId(messageId);
			videoBean.setCompany(teacherCompany);
			videoBean.setTeacherId(teacherId);
			videoBean.setTeacherName(teacherName);
			videoBean.setTeacherPic(teacherPic);
			videoBean.setVideo_model(JSON.toJSONString(mVideoModel));
			videoBean.setVideo_path(videoPath);
			videoBean.setState(state);
			videoBean.setCreate_time(System.currentTimeMillis());
			QinshengDB.saveVideoBean(videoBean);	
		}
		// Both events are posted before UserVideoActivity starts and this screen finishes;
		// current_item tells that screen which tab to select.
		MainTabEvent event = new MainTabEvent();
		event.setTag(3);
		event.setIndex(3);
		EventBus.getDefault().post(event);
		EventBus.getDefault().post(new VideoFinishEvent());
		Intent intent = new Intent(context, UserVideoActivity.class);
		intent.putExtra("current_item", currentItem);
		startActivity(intent);
		finish();
	}

}
