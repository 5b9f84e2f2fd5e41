/*
 * Binds course entries, read as CoursesTopicsModel, to recycled rows in the same row layout that
 * StudentCommentAdapter uses. The base adapter calls onCreateItemView, then
 * onCreateItemViewHolder, then onBindItemViewHolder for each position of _data. Each row shows the
 * avatar, real name, course title, price, and the buy count labelled "人已学过" (have studied).
 */
package com.velnora.student.app.module.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

public class StudentSpecialAdapter extends RecycleBaseAdapter {
	/**
	 * Created once from the context and shared by all binds.
	 */
	private Imageloader mImageloader = null;

	public StudentSpecialAdapter(Context mContext) {
		mImageloader = Imageloader.getInstance(mContext);
	}

	@Override
	@SuppressLint("InflateParams")
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching it keeps the parent's layout params; the
		// list adds the row itself.
		return getLayoutInflater(parent.getContext()).inflate(R.layout.item_listview_student_course, parent, false);
	}

	@Override
	protected StudentSpecialAdapter.ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new StudentSpecialAdapter.ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder mHolder, int position) {
		// The base bind runs before this row's fields are written.
		super.onBindItemViewHolder(mHolder, position);
		StudentSpecialAdapter.ViewHolder holder = (ViewHolder) mHolder;
		// Each item in _data has to be a CoursesTopicsModel, or the cast fails.
		CoursesTopicsModel mEntity = (CoursesTopicsModel) _data.get(position);
		// A blank picture path skips the load, so a recycled row keeps the avatar it had before.
		if (StringUtils.notBlank(mEntity.getPic())) {
			mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()), holder.iv_avatar);
		}
		holder.tv_username.setText(mEntity.getRealname());
		holder.tv_courseTitle.setText(mEntity.getCourseTitle());
		// A price of zero or below shows "免费" (free); a price of 99 shows "￥" followed by 99.
		if (mEntity.getCoursePrice() <= 0) {
			holder.tv_coursePrice.setText("免费");
		} else {
			holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
		}
		holder.tv_courseStudyNum.setText(mEntity.getCourseBuyNum() + "人已学过");
	}

	/**
	 * Keeps the five row views found once, when the holder is created.
	 */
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
