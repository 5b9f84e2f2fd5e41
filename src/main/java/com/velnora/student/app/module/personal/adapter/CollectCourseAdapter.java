/*
 * Fills each row of a course list with an avatar, a person's name, the course title, a price and a
 * count line, reading items from the base adapter's mDatas list. The type given to the constructor
 * decides which person and which count appear. getRealView is the only binding path: it inflates
 * the row, wraps it in a ViewHolder and writes the model's fields into the holder's views.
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
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

@SuppressLint("InflateParams")
public class CollectCourseAdapter extends ListBaseAdapter<CoursesTopicsModel> {

	/**
	 * Fetched once in the constructor and reused for every row's avatar.
	 */
	private Imageloader imageloader = null;

	/**
	 * Any value other than 0 or 1 leaves the name and count views as the layout defines them.
	 */
	private int type = 0; // 0 显示用户名 1显示老师名字

	private Context context;

	public CollectCourseAdapter(Context context, int type) {
		this.context = context;
		imageloader = Imageloader.getInstance(context);
		this.type = type;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is reused only when convertView already carries one under a key derived from
		// position. Otherwise a fresh row is inflated without a parent, so it gets no layout
		// params from the list, which is why InflateParams is suppressed on the class.
		if (convertView != null && convertView.getTag(2130837606 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837606 + position);
		} else {
			convertView = getLayoutInflater(context).inflate(R.layout.item_listview_topics, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837606 + position);
		}

		CoursesTopicsModel mEntity = mDatas.get(position);
		// A null entry at this position returns the row without filling any view.
		if (null != mEntity) {
			// The avatar is loaded only when a picture path is present; the path is appended to
			// the backend's address, so it must begin with "/".
			if (StringUtils.notBlank(mEntity.getPic())) {
				imageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()), holder.iv_avatar);
			}
			if (type == 0) {// 显示用户名和学习人数
				holder.tv_username.setText(mEntity.getRealname());
				holder.tv_courseStudyNum.setText(mEntity.getCourseStudyNum() + "人已学");
			} else if (type == 1) {

				holder.tv_username.setText(mEntity.getTeachername());
				holder.tv_courseStudyNum.setText(mEntity.getCourseBuyNum() + "人购买");
			}

			holder.tv_courseTitle.setText(mEntity.getCourseTitle());
			// A price of zero or below shows "免费" (free); a price of 30 shows "￥" followed by 30.
			if (mEntity.getCoursePrice() <= 0) {
				holder.tv_coursePrice.setText("免费");
			} else {
				holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
			}

		}
		return convertView;
	}

	/**
	 * Holds the five row views after looking them up once, so binding does not search the view
	 * tree again for each field.
	 */
	class ViewHolder {
		private CircleImageView iv_avatar;
		private TextView tv_username;
		private TextView tv_courseTitle;
		private TextView tv_coursePrice;
		private TextView tv_courseStudyNum;

		public ViewHolder(View view) {
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
			tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
			tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
		}
	}
}
