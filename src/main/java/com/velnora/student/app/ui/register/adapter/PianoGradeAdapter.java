/*
 * Feeds grade strings to an AdapterView and marks one chosen row by disabling its TextView, so the
 * disabled-state styling shows the choice. setSelect_position stores the index, and getView
 * compares each position with it when binding a row.
 */
package com.velnora.student.app.ui.register.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnora.student.app.R;

import java.util.List;

/**
 * 教学级别适配器
 */
public class PianoGradeAdapter extends BaseAdapter {

	private Context context;
	private List<String> mListMaps = null;

	/**
	 * -1 means no row is chosen; getView disables only the row whose position equals this value.
	 */
	private int select_position = -1;

	public PianoGradeAdapter(Context context, List<String> mListMaps) {
		super();
		this.context = context;
		this.mListMaps = mListMaps;
	}

	public int getSelect_position() {
		return select_position;
	}

	public void setSelect_position(int select_position) {
		// Indexes out of range fall back to the first row: with 5 items, 7 becomes 0 while 3 is
		// kept; a negative value such as -1 passes the check and clears the selection.
		if (mListMaps.size() > select_position) {
			this.select_position = select_position;
		} else
			this.select_position = 0;
	}

	@Override
	public int getCount() {
		return mListMaps == null ? 0 : mListMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return mListMaps == null ? null : mListMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder mHolder;

		if (convertView == null || convertView.getTag(2130837606 + position) == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gridview_grade, null);

			mHolder = new ViewHolder(convertView);
			convertView.setTag(2130837606 + position);

		} else {
			mHolder = (ViewHolder) convertView.getTag(2130837606 + position);
		}

		// Enabled is set in both branches because a row view may be reused, so it must drop any
		// disabled state left from another position.
		if (position == select_position) {
			mHolder.tv_show_grade.setEnabled(false);
		} else {
			mHolder.tv_show_grade.setEnabled(true);
		}
		mHolder.tv_show_grade.setText(mListMaps.get(position));

		return convertView;
	}

	protected class ViewHolder {

		private TextView tv_show_grade;

		public ViewHolder(View view) {
			tv_show_grade = (TextView) view.findViewById(R.id.tv_show_grade);
		}
	}
}
