package com.velnora.student.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.ui.widget.pickerView.ConditionPickerView;
import com.seldeno.mayi.pickerView.DateDialog;

import java.util.ArrayList;

/**
 * App dialogs. One dialog at a time is "current": each show* / choose* method closes the previous
 * current dialog, shows its own and keeps it, and dismiss() closes it. The callers' click
 * listeners switch on the R ids the rows carry.
 */
public class DialogUtils {

	private static Dialog sDialog;

	private static void showCurrent(Context context, Dialog dialog) {
		dismiss();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		sDialog = dialog;
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismiss() {
		try {
			if (sDialog != null && sDialog.isShowing()) {
				sDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sDialog = null;
	}

	public static void showProgressDialogWithMessage(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		showCurrent(context, dialog);
	}

	/** Not shown; the caller shows it. */
	public static ConditionPickerView<String> getSexChooseDialog(Context context, ArrayList<String> items,
			int selectIndex, ConditionPickerView.OnOptionsSelectListener listener) {
		ConditionPickerView<String> picker = new ConditionPickerView<String>(context);
		picker.setPicker(items);
		picker.setCyclic(false);
		picker.setSelectOptions(selectIndex);
		picker.setOnoptionsSelectListener(listener);
		return picker;
	}

	/** Not shown; the caller sets the time and shows it. */
	public static DateDialog getDateDialog(Context context, DateDialog.Type type,
			DateDialog.OnTimeSelectListener listener) {
		DateDialog dialog = new DateDialog(context, type);
		dialog.setOnTimeSelectListener(listener);
		return dialog;
	}

	/** Rows btn_camera / btn_photo / btn_cancel; the listener closes the dialog. */
	public static void choosePortraitDialog(Activity activity, View.OnClickListener listener) {
		showCurrent(activity, sheet(activity, listener, -1, new int[] { R.id.btn_camera, R.id.btn_photo,
				R.id.btn_cancel }, "拍照", "从相册选择", "取消"));
	}

	/** Rows button_camera_video / button_local_video, and 取消. */
	public static void chooseCameraDialog(Activity activity, View.OnClickListener listener) {
		showCurrent(activity, sheet(activity, listener, -1, new int[] { R.id.button_camera_video,
				R.id.button_local_video, View.NO_ID }, "拍摄视频", "本地视频", "取消"));
	}

	/** Rows btn_video_01..03 (low, medium, high); currIndex is highlighted. */
	public static void chooseVideoDefinition(Activity activity, int currIndex, VideoPlayModel playModel,
			View.OnClickListener listener) {
		showCurrent(activity, sheet(activity, listener, currIndex, new int[] { R.id.btn_video_01,
				R.id.btn_video_02, R.id.btn_video_03 }, "标清", "高清", "超清"));
	}

	/** 已下架 notice: 取消 closes it, 取消收藏 calls the listener. */
	public static void showSoldOutDialog(Activity activity, String msg, View.OnClickListener listener) {
		showCurrent(activity, DialogUtil.showAlertDialog(activity, msg, "取消收藏", listener));
	}

	/**
	 * The recording hint, not shown and not kept as current: the caller shows and closes it.
	 * tv_dialog_sure confirms, iv_dialog_close closes.
	 */
	public static Dialog showRecordHint(Context context, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(context, 16);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(pad, pad, pad, pad);
		body.addView(text(context, "拍摄提示", 18, Color.BLACK, 0));
		body.addView(text(context, "请在光线充足、安静的环境中拍摄，保持手机稳定，完整演奏曲目，视频时长不超过8分钟。",
				15, 0xFF666666, pad));
		TextView sure = text(context, "我知道了", 16, 0xFF2C98F0, pad);
		sure.setId(R.id.tv_dialog_sure);
		sure.setOnClickListener(listener);
		body.addView(sure);
		ImageView close = new ImageView(context);
		close.setId(R.id.iv_dialog_close);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(listener);
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.WHITE);
		root.addView(body);
		root.addView(close, new FrameLayout.LayoutParams(dp(context, 40), dp(context, 40), Gravity.TOP | Gravity.END));
		dialog.setContentView(root);
		return dialog;
	}

	/** A bottom list of rows; a row with id View.NO_ID closes the current dialog itself. */
	private static Dialog sheet(Context context, View.OnClickListener listener, int checked, int[] ids,
			String... texts) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < ids.length; i++) {
			TextView row = text(context, texts[i], 16, i == checked ? 0xFF2C98F0 : 0xFF333333, 0);
			row.setGravity(Gravity.CENTER);
			row.setPadding(0, dp(context, 14), 0, dp(context, 14));
			if (ids[i] == View.NO_ID) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			} else {
				row.setId(ids[i]);
				row.setOnClickListener(listener);
			}
			root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	private static TextView text(Context context, String text, int sp, int color, int topPadding) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setPadding(0, topPadding, 0, 0);
		return tv;
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
