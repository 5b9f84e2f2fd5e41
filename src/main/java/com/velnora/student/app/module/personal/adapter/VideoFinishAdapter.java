/*
 * Shows each video in a list with its name, review state and last-update time, reading items from
 * the base adapter's mDatas. Only state 0 counts as a rejected review; every other state is shown
 * as under review.
 */
package com.velnora.student.app.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.db.model.VideoBean;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;

public class VideoFinishAdapter extends ListBaseAdapter<VideoBean> {

	private LayoutInflater mInflater = null;

	public VideoFinishAdapter(Context context) {
		// mContext belongs to the base adapter; getRealView needs it to read colour resources.
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is reused only when convertView carries one under the key built from position;
		// otherwise a new row and holder are made.
		if (convertView != null && convertView.getTag(2130837606 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837606 + position);
		} else {
			convertView = mInflater.inflate(R.layout.item_video_finish_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837606 + position);
		}

		VideoBean videoEntity = mDatas.get(position);
		// A null entry leaves the row unfilled.
		if (videoEntity != null) {
			holder.tv_video_name.setText(videoEntity.getCourseTitle());
			// State 0 shows "审核未通过" (review failed) in red; any other value, such as 1 or 3, shows
			// "审核中" (under review) in blue.
			if (videoEntity.getState() == 0) {
				holder.tv_video_state.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.tv_video_state.setText("审核未通过");
			} else {
				holder.tv_video_state.setTextColor(mContext.getResources().getColor(R.color.blue));
				holder.tv_video_state.setText("审核中");
			}

			// The time shown is updated_at, not the creation time.
			holder.tv_create_time.setText(videoEntity.getUpdated_at());
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_video_name;
		private TextView tv_create_time;
		private TextView tv_video_state;

		public ViewHolder(View view) {
			tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
			tv_video_state = (TextView) view.findViewById(R.id.tv_video_state);
		}
	}
}
