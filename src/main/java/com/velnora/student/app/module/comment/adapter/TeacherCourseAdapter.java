/*
 * Shows a list of teacher courses, one row each with an avatar, a teacher name, a course title, a
 * price and a count line. The base adapter calls onCreateItemView to inflate a row and
 * onCreateItemViewHolder to wrap it. It then calls onBindItemViewHolder, which fills the holder
 * from the entry at that position in the inherited _data list. The type given to the constructor
 * chooses the count line's suffix for every row.
 */
package com.velnora.student.app.module.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.comment.TeacherCourseModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

public class TeacherCourseAdapter extends RecycleBaseAdapter {

	/**
	 * Fetched once in the constructor with Imageloader.getInstance and reused by every bind.
	 */
	private Imageloader mImageloader = null;
	
	private int type;  // 0：显示学过人数，1：显示购买人数

	public TeacherCourseAdapter(Context context ,int type) {
		super();
		mImageloader = Imageloader.getInstance(context);
		this.type = type;
	}

	/**
	 * @see com.seldeno.mayi.design.base.RecycleBaseAdapter#onCreateItemView(android.view.ViewGroup, int)
	 */
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		return getLayoutInflater(parent.getContext()).inflate(
				R.layout.item_listview_teacher_course, parent, false);
	}

	/**
	 * @see com.seldeno.mayi.design.base.RecycleBaseAdapter#onCreateItemViewHolder(android.view.View, int)
	 */
	@Override
	protected ViewHolder onCreateItemViewHolder(View v, int viewType) {
		// The view type is passed first, matching the ViewHolder constructor's parameter order.
		return new ViewHolder(viewType, v);
	}

	/**
	 * Looks up the row's child views once, so each later bind uses the stored references instead
	 * of calling findViewById.
	 */
	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
		
		private CircleImageView iv_avatar;
		private TextView tv_username;
		private TextView tv_courseTitle;
		private TextView tv_coursePrice; 
		private TextView tv_courseStudyNum;
		
		public ViewHolder(int type, View view) {
			super(type, view);
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
			tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
			tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
		}
	}

	/**
	 * @see com.seldeno.mayi.design.base.RecycleBaseAdapter#onBindItemViewHolder(com.seldeno.mayi.design.base.RecycleBaseAdapter.ViewHolder, int)
	 */
	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, int position) {
		// The base class binds first, then the row fields are filled.
		super.onBindItemViewHolder(holder, position);
		ViewHolder mHolder = (ViewHolder) holder;
		// The cast expects every entry in _data to be a TeacherCourseModel; a null entry leaves
		// the recycled row showing its previous contents.
		TeacherCourseModel mEntity = (TeacherCourseModel) _data.get(position);
		if (mEntity != null) {
			// A blank pic skips the image load, so a recycled row keeps the avatar it last showed.
			if (StringUtils.notBlank(mEntity.getPic())) {
				// pic is appended to the backend's address, so it is used as a path on the backend.
				mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()), mHolder.iv_avatar);
			}
			mHolder.tv_username.setText(mEntity.getUsername());
			mHolder.tv_courseTitle.setText(mEntity.getCourseTitle());
			// A zero or negative price shows the "free" label; a price of 25 shows "￥25".
			if (mEntity.getCoursePrice() <= 0) {
				mHolder.tv_coursePrice.setText("免费");
			} else {
				mHolder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
			}
			// Any type other than 0 or 1 leaves the count text unchanged from the recycled row.
			if (type == 0) {
				mHolder.tv_courseStudyNum.setText(mEntity.getStudyNum() + "人学过");
			} else if(type == 1){
				mHolder.tv_courseStudyNum.setText(mEntity.getStudyNum() + "人购买");
			}
		}
	}
}
