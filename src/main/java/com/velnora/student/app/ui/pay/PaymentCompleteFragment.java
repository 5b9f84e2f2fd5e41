/*
 * Shows the page reached after a payment and lets the user go on to upload a video for the teacher
 * whose details arrive in the fragment arguments. initView finds the header and upload button,
 * then initIntent copies five strings from the arguments into fields, or hides the upload button
 * when there are no arguments. Tapping upload opens a chooser. Recording goes to VideoNewActivity,
 * possibly after a hint dialog gated by the "first_record" preference, while picking a local file
 * opens the LocalVideoList page. Both paths forward the same five keys and finish the host
 * activity.
 */
package com.velnora.student.app.ui.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.velnora.student.app.R;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.module.comment.record.VideoNewActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.UIHelper;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.HeaderLayout.OnLeftClickListener;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * 支付完成后的页面
 */
public class PaymentCompleteFragment extends BaseFragmentV4 implements OnClickListener{

	private HeaderLayout header_layout;
	private Button btn_upload_video;

	private String teacherName = "";
	private String teacherId = "";
	private String teacherPic = "";
	private String teacherCompany = "";
	private String orderSn = "";

	/**
	 * Kept as a field so the hint dialog's own click listener can read it and dismiss it; it is
	 * assigned before show(), so it is set before any click can arrive.
	 */
	Dialog hintDialog = null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_payment_result, container, false);
	}

	/**
	 * Runs from initView after the button lookup, so btn_upload_video is already set when it may
	 * be hidden. Bundle.getString returns null for an absent key, so any of the five fields can
	 * end up null rather than keeping its empty default.
	 */
	private void initIntent(){
		Bundle bundle = getArguments();
		if(bundle == null){
			ViewUtils.setGone(btn_upload_video);
		}else{
			teacherId = bundle.getString("user_id");
			teacherName = bundle.getString("user_name");
			teacherPic = bundle.getString("user_pic");
			teacherCompany = bundle.getString("user_company");
			orderSn = bundle.getString("order_sn");
		}
	}

	@Override
	public void initView(View currentView) {
		header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
		btn_upload_video = (Button) currentView.findViewById(R.id.btn_upload_video);
		initIntent();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		// Relies on initView having set header_layout; the back arrow closes the whole host
		// activity.
		header_layout.setOnLeftImageViewClickListener(new OnLeftClickListener() {
			@Override
			public void onClick() {
				getActivity().finish();
			}
		});

		btn_upload_video.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload_video:
			chooseCameraDialog();
			break;
		default:
			break;
		}
	}



	/**
	 * 选择上传视频方式，本地或者拍摄
	 */
	private void chooseCameraDialog() {
		DialogUtils.chooseCameraDialog(getActivity(), new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_camera_video:{
					// Defaults to true, so the hint is shown until the user confirms it once;
					// nothing here sets the preference back to true.
					boolean isFirstRecord = Preference.getBoolPreferences(getActivity(), "first_record", true);

					if (isFirstRecord) {
						hintDialog = DialogUtils.showRecordHint(getActivity(), new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only the confirm button clears the flag. The close icon
								// dismisses without recording. Any other id dismisses and records
								// but leaves the flag set, so the hint appears again next time.
								if (v.getId() == R.id.tv_dialog_sure) {
									Preference.saveBoolPreferences(getActivity(), "first_record", false);
								}else if(v.getId() == R.id.iv_dialog_close){
									hintDialog.dismiss();
									return;
								}
								hintDialog.dismiss();
								openRecordVideo();
							}
						});
						hintDialog.show();
					}else{
						openRecordVideo();
					}

					break;
				}
				case R.id.button_local_video:{
					Bundle bundle = new Bundle();
					bundle.putString("user_id", teacherId);
					bundle.putString("user_name", teacherName);
					bundle.putString("user_pic", teacherPic);
					bundle.putString("user_company", teacherCompany);
					bundle.putString("order_sn", orderSn);
					UIHelper.showSimpleBack(getActivity(), SimpleBackPage.LocalVideoList, bundle);
					getActivity().finish();
				}

				break;
				default:
					break;
				}
				// Called after every branch of the chooser switch, including the default case.
				DialogUtils.dismiss();
			}
		});

	}

	/**
	 * 打开录制视频
	 */
	public void openRecordVideo() {
		// Passes the same five keys as the local-video path, so either upload route receives
		// identical teacher and order data. Finishing the host afterwards means the payment page
		// is not returned to from the recorder.
		Intent intent = new Intent(getActivity(),VideoNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", teacherId);
		bundle.putString("user_name", teacherName);
		bundle.putString("user_pic", teacherPic);
		bundle.putString("user_company", teacherCompany);
		bundle.putString("order_sn", orderSn);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().finish();
	}
}
