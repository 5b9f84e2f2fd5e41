/*
 * Shows one teacher-introduction row that displays a network error, a loading indicator or the
 * intro text, depending on a state value. Callers pass the model to setDetailModel and then call
 * setState. setState calls notifyDataSetChanged so that onBindViewHolder redraws the single row;
 * setDetailModel alone does not refresh it. Taps on the loading layout go to the listener given at
 * construction, which the field's comment describes as a retry hook.
 */
package com.velnora.student.app.module.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.comment.TeacherDetailModel;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.ui.widget.TweetTextView;

/**
 * 老师介绍的单项adapter，根据状态显示加载、错误或介绍内容
 */
public class TeacherIntroduceAdapter extends RecyclerView.Adapter<TeacherIntroduceAdapter.ViewHolder>{

	public static final int STATE_INFO = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;
	private static final String TAG = "TopicsDetailAdapter";

	private TeacherDetailModel detailModel;
	/**
	 * Starts at 0, which is STATE_INFO, until setState is called.
	 */
	private int state;
	private OnSingleViewClickListener mListener;// 数据加载时重试

	/**
	 * The listener may be null, in which case onBindViewHolder attaches no click handler.
	 */
	public TeacherIntroduceAdapter(Context context,OnSingleViewClickListener lis){
		mListener = lis;
	}
	
	public void setDetailModel(TeacherDetailModel detailModel){
		this.detailModel = detailModel;
	}

	public void setState(int state) {
		this.state = state;
		// Logs each state change at error level.
		Log.e(TAG, "set state :" + state);
		this.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_introduce, parent, false);
		return new ViewHolder(view);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder{
		
		private TextView tv_course_name;
		private TweetTextView tv_teacher_intro;
		private LoadingLayout loading_layout;
		private LinearLayout ll_teacher_info;
		
		public ViewHolder(View currentView) {
			super(currentView);
			ll_teacher_info = (LinearLayout) currentView.findViewById(R.id.ll_teacher_info);
			tv_course_name = (TextView) currentView.findViewById(R.id.tv_course_name);
			tv_teacher_intro = (TweetTextView) currentView.findViewById(R.id.tv_teacher_intro);
			loading_layout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Each case sets both the loading layout's mode and the info block's visibility, so a
		// rebind fully replaces the previous state's display.
		switch (state) {

		case STATE_ERROR:
			holder.loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
			holder.ll_teacher_info.setVisibility(View.GONE);
			break;

		case STATE_INFO:
			holder.loading_layout.setErrorType(LoadingLayout.HIDE_LAYOUT);
			holder.ll_teacher_info.setVisibility(View.VISIBLE);
			// With no model set, the intro view keeps whatever text it held before.
			if(detailModel != null){
				// Two full-width spaces are prepended to indent the first line of the intro.
				holder.tv_teacher_intro.setText("　　" + detailModel.getIntro());
			}
				
			break;
		case STATE_LOADING:
			holder.loading_layout.setErrorType(LoadingLayout.NETWORK_LOADING);
			holder.ll_teacher_info.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// A new click listener is created and attached on every bind.
		if (mListener != null) {
			holder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onSingleViewClick(v);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// The row count is always one, whatever the state or model.
		return 1;
	}

	public interface OnSingleViewClickListener {
		public void onSingleViewClick(View v);
	}

}
