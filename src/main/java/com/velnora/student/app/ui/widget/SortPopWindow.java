/*
 * Shows a dropdown of three sort options below an anchor view. The constructor inflates the layout
 * and sizes the window. setClickListener then wires one listener to all three items, setItemColor
 * highlights the chosen item, and showPopupWindow opens or closes the popup. backgroundAlpha
 * separately dims whichever activity window it is given.
 */
package com.velnora.student.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnora.student.app.R;

/**
 * 排序条目选择的POPWindow
 */
public class SortPopWindow extends PopupWindow {

	/**
	 * Kept only to read colors in setItemColor.
	 */
	private Activity activity;
	private View conentView;
	private View.OnClickListener onClickListener;

	private TextView tv_sort_01, tv_sort_02, tv_sort_03;

	public SortPopWindow(Activity context) {
		super(context);

		activity = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_sort_choose, null);

		// The display height is applied, but the WRAP_CONTENT call after it replaces it, so the
		// popup spans the screen width and is as tall as its content.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();

		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(h);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A non-null but empty background lets outside touches and the back key dismiss a
		// focusable popup on older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				(Bitmap) null));
		this.setAnimationStyle(R.style.sort_menu_animstyle);
		// Focus lets the popup take key events such as back, and outside touches close it when the
		// user taps elsewhere.
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		initView();
	}

	private void initView() {
		tv_sort_01 = (TextView) conentView.findViewById(R.id.tv_sort_01);
		tv_sort_02 = (TextView) conentView.findViewById(R.id.tv_sort_02);
		tv_sort_03 = (TextView) conentView.findViewById(R.id.tv_sort_03);
	}

	/**
	 * One listener serves all three items, so it has to tell them apart by view id; the views
	 * exist as soon as the constructor has run.
	 */
	public void setClickListener(View.OnClickListener clickListener) {

		tv_sort_01.setOnClickListener(clickListener);
		tv_sort_02.setOnClickListener(clickListener);
		tv_sort_03.setOnClickListener(clickListener);
	}

	/**
	 * Types 1 to 3 turn that item blue and the other two black; any other value, such as 0, looks
	 * the same as type 1.
	 */
	public void setItemColor(int type) {

		switch (type) {
		case 1:
			tv_sort_01.setTextColor(activity.getResources().getColor(
					R.color.blue));
			tv_sort_02.setTextColor(activity.getResources().getColor(
					R.color.black));
			tv_sort_03.setTextColor(activity.getResources().getColor(
					R.color.black));
			break;
		case 2:
			tv_sort_01.setTextColor(activity.getResources().getColor(
					R.color.black));
			tv_sort_02.setTextColor(activity.getResources().getColor(
					R.color.blue));
			tv_sort_03.setTextColor(activity.getResources().getColor(
					R.color.black));
			break;
		case 3:
			tv_sort_01.setTextColor(activity.getResources().getColor(
					R.color.black));
			tv_sort_02.setTextColor(activity.getResources().getColor(
					R.color.black));
			tv_sort_03.setTextColor(activity.getResources().getColor(
					R.color.blue));
			break;
		default:
			tv_sort_01.setTextColor(activity.getResources().getColor(
					R.color.blue));
			tv_sort_02.setTextColor(activity.getResources().getColor(
					R.color.black));
			tv_sort_03.setTextColor(activity.getResources().getColor(
					R.color.black));
			break;
		}
	}

	/**
	 * Sets the alpha of the whole given window, so 0.5 dims it to half, and the value stays until
	 * it is set again, for example back to 1.0.
	 */
	public void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		// Opens below the anchor with an x offset of half its layout width, so 200 gives 100,
		// MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
		} else {
			// A call while the popup is showing closes it, so repeated calls switch it open and
			// closed.
			this.dismiss();
		}
	}
}
