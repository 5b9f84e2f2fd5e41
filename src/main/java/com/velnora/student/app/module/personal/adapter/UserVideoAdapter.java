/*
 * Lists a user's uploaded videos with their name, creation time, review or upload state, upload
 * progress and an optional selection checkbox. The list is held by the reference passed to the
 * constructor or to setVideoBeans. Selection is kept apart in delMap, keyed by video id, so it
 * does not depend on row positions. setShowCheckbox, setShowCheckBox, setChecked and the row
 * checkbox click each change this state and then call notifyDataSetChanged, so getView redraws the
 * rows from the list and delMap. selectCount, isSelect and getDelMap let the calling screen read
 * the selection.
 */
package com.velnora.student.app.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.db.model.VideoBean;
import com.velnora.student.app.ui.widget.MySeekBar;
import com.velnora.student.app.utils.ViewInvalidateListener;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频上传的adapter
 */
public class UserVideoAdapter extends BaseAdapter {

	private List<VideoBean> mVideoBeans;
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Maps a video id to its selected flag; an id mapped to false is treated the same as an absent
	 * id, as not selected.
	 */
	private Map<Integer, Boolean> delMap = new HashMap<Integer, Boolean>();

	/**
	 * Called from getView each time a row with a non-null video is bound.
	 */
	private ViewInvalidateListener mListener;

	public UserVideoAdapter(Context context, List<VideoBean> mVideoBeans) {
		this.context = context;
		this.mVideoBeans = mVideoBeans;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mVideoBeans == null ? 0 : mVideoBeans.size();
	}

	@Override
	public VideoBean getItem(int position) {
		return mVideoBeans == null ? null : mVideoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	public void setViewInvalidateListener(ViewInvalidateListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setVideoBeans(List<VideoBean> mVideoBeans) {
		this.mVideoBeans = mVideoBeans;
	}

	/**
	 * Applies to every row: while true, each bound row shows its checkbox area.
	 */
	private boolean showCheckBox = false;

	/**
	 * Flips the current visibility, while setShowCheckBox sets it outright.
	 */
	public void setShowCheckbox() {
		showCheckBox = !showCheckBox;
		this.notifyDataSetChanged();
	}

	public void setShowCheckBox(boolean show) {
		showCheckBox = show;
		this.notifyDataSetChanged();
	}

	/**
	 * Counts only entries set to true, so {5:true, 8:false, 9:true} gives 2.
	 */
	public int selectCount() {
		int i = 0;
		for (Integer key : delMap.keySet()) {
			if (delMap.get(key)) {
				i++;
			}
		}
		return i;
	}

	/**
	 * false removes every entry; true marks each video now in the list and leaves entries for
	 * other ids as they were. The list must not be null when b is true.
	 */
	public void setChecked(boolean b) {
		if (!b) {
			delMap.clear();
		} else {
			for (int i = 0; i < mVideoBeans.size(); i++) {
				delMap.put(mVideoBeans.get(i).getId(), true);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own map rather than a copy, so a caller's changes alter the selection
	 * directly.
	 */
	public Map<Integer, Boolean> getDelMap() {
		return delMap;
	}

	/**
	 * An id with no entry counts as not selected.
	 */
	public boolean isSelect(Integer id) {
		if (delMap.containsKey(id)) {
			return delMap.get(id);
		} else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null && convertView.getTag(2130837606 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837606 + position);
		} else {
			convertView = mInflater.inflate(R.layout.item_video_upload_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837606 + position);
		}

		final VideoBean videoBean = mVideoBeans.get(position);
		if (videoBean != null) {
			holder.tv_video_name.setText(StringUtils.notBlank(videoBean.getCourseTitle()) ? videoBean.getCourseTitle() : "未命名");
			// States 0, 1 and 6 hide both progress views, and 2 resets the bar to 0 and hides only
			// the percentage. States 3 and 4 show the stored progress, so 42 gives "42%" and moves
			// the bar to 42. State 5 or any other value leaves the state text and the progress
			// views as they were.
			switch (videoBean.getState()) {
			case 0: // 审核未通过
				holder.tv_video_state.setText("审核未通过");
				holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.red));
				ViewUtils.setGone(holder.tv_upload_progress);
				ViewUtils.setGone(holder.seekbar_play_progress);
				break;
			case 1: // 审核中
				holder.tv_video_state.setText("审核中");
				holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.text_color_gray));
				ViewUtils.setGone(holder.tv_upload_progress);
				ViewUtils.setGone(holder.seekbar_play_progress);
				break;
			case 2: // 等待上传
				holder.tv_video_state.setText("等待上传");
				holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.text_color_gray));
				ViewUtils.setGone(holder.tv_upload_progress);
				holder.seekbar_play_progress.setProgress(0);
				break;
			case 3: // 上传中
				holder.tv_video_state.setText("视频上传中");
				holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.blue));
				holder.tv_upload_progress.setText(videoBean.getVideo_progress() + "%");
				holder.seekbar_play_progress.setProgress(videoBean.getVideo_progress());
				break;
			case 4: // 暂停上传
				holder.tv_video_state.setText("视频上传暂停，点击继续");
				holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.text_color_gray));
				holder.tv_upload_progress.setText(videoBean.getVideo_progress() + "%");
				holder.seekbar_play_progress.setProgress(videoBean.getVideo_progress());
				break;
			case 6: // 未上传
				holder.tv_video_state.setText("未上传");
				holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.text_color_gray));
				holder.seekbar_play_progress.setProgress(0);
				ViewUtils.setGone(holder.tv_upload_progress);
				ViewUtils.setGone(holder.seekbar_play_progress);
				break;
			}
			// The created_at string is used when present; when it is blank, create_time is read as
			// epoch milliseconds and formatted by DateUtils.
			if (StringUtils.notBlank(videoBean.getCreated_at())) {
				holder.tv_create_time.setText(videoBean.getCreated_at());
			} else {
				holder.tv_create_time.setText(DateUtils.getDateString(new java.sql.Date(videoBean.getCreate_time())));
			}
			if (showCheckBox) {
				holder.mCheckLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mCheckLayout.setVisibility(View.GONE);
			}

			if (mListener != null) {
				mListener.invaidate();
			}

			// The icon is chosen from delMap on each bind, so it follows any selection change
			// after notifyDataSetChanged.
			if (isSelect(videoBean.getId())) {
				holder.mCheckIV.setImageDrawable(context.getResources().getDrawable(R.drawable.item_checkbox_pressed));
			} else {
				holder.mCheckIV.setImageDrawable(context.getResources().getDrawable(R.drawable.item_checkbox_normal));
			}

			// videoBean is final, so the listener keeps this row's video; a click flips its id in
			// delMap and redraws the rows, which updates the icon.
			holder.mCheckLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isSelect(videoBean.getId())) {
						delMap.put(videoBean.getId(), false);
					} else {
						delMap.put(videoBean.getId(), true);
					}
					notifyDataSetChanged();

				}
			});

		}
		return convertView;
	}

	/**
	 * Holds the seven row views, each looked up once when the row is inflated.
	 */
	public class ViewHolder {
		private RelativeLayout mCheckLayout;
		private ImageView mCheckIV;
		private TextView tv_video_name;
		private TextView tv_create_time;
		private MySeekBar seekbar_play_progress;
		private TextView tv_video_state;
		private TextView tv_upload_progress;

		public ViewHolder(View view) {
			mCheckLayout = (RelativeLayout) view.findViewById(R.id.rl_checkbox);
			mCheckIV = (ImageView) view.findViewById(R.id.iv_checkbox);
			tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
			tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
			seekbar_play_progress = (MySeekBar) view.findViewById(R.id.seekbar_play_progress);
			tv_video_state = (TextView) view.findViewById(R.id.tv_video_state);
			tv_upload_progress = (TextView) view.findViewById(R.id.tv_upload_progress);
		}
	}
}
