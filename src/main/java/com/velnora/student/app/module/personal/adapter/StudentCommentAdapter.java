/*
 * Binds course-comment entries to RecyclerView-style rows: onCreateItemView inflates the row,
 * onCreateItemViewHolder wraps it, and onBindItemViewHolder fills it from the base adapter's _data
 * list. Each entry is read as a VideoCommentModel and shows its avatar, teacher name, course title
 * and price. The row also shows the play-view count, labelled as a purchase count ("人购买").
 */
package com.velnora.student.app.module.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.course.VideoCommentModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

public class StudentCommentAdapter extends RecycleBaseAdapter {
	/**
	 * Obtained once from the context in the constructor and reused on every bind.
	 */
	private Imageloader mImageloader = null;

	public StudentCommentAdapter(Context mContext) {
		mImageloader = Imageloader.getInstance(mContext);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		// Passing parent with false gives the row the parent's layout params without attaching it;
		// the list attaches the row itself.
		return getLayoutInflater(parent.getContext()).inflate(R.layout.item_listview_student_course, parent, false);
	}

	@Override
	protected StudentCommentAdapter.ViewHolder onCreateItemViewHolder(View view, int viewType) {

		// The view type is passed on to the base holder.
		return new StudentCommentAdapter.ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder mHolder, int position) {

		// The base bind runs first; the lines below then write this row's own fields.
		super.onBindItemViewHolder(mHolder, position);
		StudentCommentAdapter.ViewHolder holder = (ViewHolder) mHolder;
		// Every item in _data must be a VideoCommentModel, or this cast throws ClassCastException.
		VideoCommentModel mEntity = (VideoCommentModel) _data.get(position);
		// With a blank picture path the avatar view is not touched, so a recycled row keeps the
		// image it showed before.
		if (StringUtils.notBlank(mEntity.getPic())) {
			mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()), holder.iv_avatar);
		}
		holder.tv_username.setText(mEntity.getTeacherName());
		holder.tv_courseTitle.setText(mEntity.getCourseTitle());
		// A price of zero or below shows "免费" (free); otherwise the row shows "￥" and the price,
		// so 25 gives "￥25".
		if (mEntity.getCoursePrice() <= 0) {
			holder.tv_coursePrice.setText("免费");
		} else {
			holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
		}
		holder.tv_courseStudyNum.setText(mEntity.getCoursePlayView() + "人购买");

	}

	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
		private CircleImageView iv_avatar;
		private TextView tv_username;
		private TextView tv_courseTitle;
		private TextView tv_coursePrice;
		private TextView tv_courseStudyNum;

		public ViewHolder(int viewType, View view) {
			super(viewType, view);
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
			tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
			tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
		}
	}

}
