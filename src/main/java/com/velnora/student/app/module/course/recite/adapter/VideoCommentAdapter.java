/*
 * Drives a RecyclerView that always has exactly one row, showing a loading view, an error view, or
 * a teacher profile with a list of recommended courses, chosen by the state field. Callers pass in
 * the teacher model and the course list through the two setters, then call setState, the only
 * method that triggers a rebind. onBindViewHolder reads all three fields on each bind, so data set
 * after the last setState call stays undrawn until the next one. Taps on the avatar and on course
 * rows start activities directly; taps on the loading layout go to the listener given to the
 * constructor.
 */
package com.velnora.student.app.module.course.recite.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.comment.homepage.CoursesCommentModel;
import com.velnora.student.app.model.course.recite.VideoCommentModel;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.ViewHolder> {

	private static final String TAG = "TopicsDetailAdapter";

	private Imageloader mImageloader = null;

	private Context context;
	private OnSingleViewClickListener mListener;
	private VideoCommentModel commentModel;
	private List<CoursesCommentModel> courseList = null;
	/**
	 * Holds one of the three STATE_ constants. It starts at 0, so a new adapter binds as
	 * STATE_INFO until setState is called. Any other value matches no case, so the visibilities
	 * stay as the last bind left them.
	 */
	private int state;
	public static final int STATE_INFO = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;

	/**
	 * Receives the view tapped inside the loading/error layout, whichever state is showing.
	 */
	public interface OnSingleViewClickListener {
		void onSingleViewClick(View view);
	}

	public VideoCommentAdapter(Context context, OnSingleViewClickListener lis) {
		this.context = context;
		this.mListener = lis;
		this.mImageloader = Imageloader.getInstance(context);
	}

	/**
	 * Only stores the model and does not notify, so it is drawn only after setState triggers a
	 * rebind.
	 */
	public void setCommentModel(VideoCommentModel commentModel) {
		this.commentModel = commentModel;
	}

	public void setRecommendList(List<CoursesCommentModel> courseList) {
		this.courseList = courseList;
	}

	/**
	 * This is the only place that calls notifyDataSetChanged, so it must come after
	 * setCommentModel and setRecommendList for their data to appear.
	 */
	public void setState(int state) {
		this.state = state;
		Log.e(TAG, "set state :" + state);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The view is inflated against the parent for its layout params, but not attached, because
		// RecyclerView attaches it itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_video_comment, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		// Each case sets both the LoadingLayout mode and the visibility of the info container.
		// Going from error back to info therefore hides the error view and shows the content
		// again.
		switch (state) {
		case STATE_INFO:
			holder.loading_layout.setErrorType(LoadingLayout.HIDE_LAYOUT);
			holder.ll_topics_info.setVisibility(View.VISIBLE);
			// With a null model in STATE_INFO, the container is shown but its views keep whatever
			// they held before.
			if (commentModel != null) {

				// A blank pic skips loading, so the avatar keeps its previous image.
				if (StringUtils.notBlank(commentModel.getPic())) {
					mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(
							commentModel.getPic()), holder.iv_avatar);
				}

				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								TeacherCenterActivity.class);
						intent.putExtra("teacher_id",
								commentModel.getTeacherId());
						context.startActivity(intent);
					}
				});

				holder.tv_user_name.setText(commentModel.getTeachername());
				holder.tv_user_company.setText(commentModel.getCompany());

				// The intro is prefixed with two full-width spaces, which act as a first-line
				// indent.
				holder.tv_teacher_intro.setText("　　" + commentModel.getIntro());

				// A null or empty list collapses the recommendation container with GONE, so it
				// takes no space.
				if (courseList != null && courseList.size() > 0) {
					holder.ll_recommend_list.setVisibility(View.VISIBLE);
					// Clearing first keeps rebinds from stacking rows: binding a 3-course list
					// twice would otherwise leave 6 rows.
					holder.ll_recommend_list.removeAllViews();
					for (int i = 0; i < courseList.size(); i++) {
						// Inflated with a null root, so the layout params are supplied explicitly
						// at addView below.
						View itemView = LayoutInflater
								.from(context)
								.inflate(
										com.velnora.student.app.R.layout.item_listview_topics,
										null);

						LinearLayout ll_recommend_item = (LinearLayout) itemView
								.findViewById(R.id.ll_recommend_item);
						CircleImageView iv_avatar = (CircleImageView) itemView
								.findViewById(R.id.iv_avatar);
						TextView tv_username = (TextView) itemView
								.findViewById(R.id.tv_username);
						TextView tv_courseTitle = (TextView) itemView
								.findViewById(R.id.tv_courseTitle);
						TextView tv_coursePrice = (TextView) itemView
								.findViewById(R.id.tv_coursePrice);
						TextView tv_courseStudyNum = (TextView) itemView
								.findViewById(R.id.tv_courseStudyNum);

						// This local shadows the field of the same name, so the click handler
						// below captures this row's course and not the teacher model.
						final CoursesCommentModel commentModel = courseList
								.get(i);

						if (StringUtils.notBlank(commentModel.getPic())) {
							mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(
									commentModel.getPic()), iv_avatar);
						}
						tv_username.setText(commentModel.getTeachername());
						tv_courseTitle.setText(commentModel.getCourseTitle());

						// A zero or negative price shows fixed text instead of a number. For
						// example, 0 gives that text and 25 gives "￥25".
						if (commentModel.getCoursePrice() <= 0) {
							tv_coursePrice.setText("免费");
						} else {
							tv_coursePrice
									.setText("￥" + commentModel.getCoursePrice());
						}

						tv_courseStudyNum.setText(commentModel
								.getCoursePlayView() + "人已学");

						ll_recommend_item.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The constructor's context is cast to Activity. The code starts a
								// video screen for this course id, then finishes the current one,
								// so Back does not return here.
								Activity activity = (Activity) context;
								Intent intent = new Intent(activity,
										ReciteVideoActivity.class);
								intent.putExtra("id", commentModel.getId());
								activity.startActivity(intent);
								activity.finish();
							}
						});

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// 20 dp is converted to pixels for the screen density, putting a gap under
						// each course row.
						params.bottomMargin = DeviceUtils.dp2px(context, 20);
						holder.ll_recommend_list.addView(itemView, params);
					}
				} else {
					holder.ll_recommend_list.setVisibility(View.GONE);
				}
			}

			break;
		case STATE_LOADING:
			holder.loading_layout.setErrorType(LoadingLayout.NETWORK_LOADING);
			holder.ll_topics_info.setVisibility(View.GONE);
			break;

		case STATE_ERROR:
			holder.loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
			holder.ll_topics_info.setVisibility(View.GONE);
			break;
		}

		// Attached after the switch in every state, replacing the previous listener on each bind.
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
		// Always one row; the profile, the course list and the loading/error views all live inside
		// it.
		return 1;
	}

	@SuppressWarnings("unused")
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout ll_topics_info;
		private CircleImageView iv_avatar;

		private TextView tv_create_at;
		private TextView tv_user_name;
		private TextView tv_user_company;

		private TweetTextView tv_teacher_intro;

		private LinearLayout ll_recommend_list;

		private LoadingLayout loading_layout;

		public ViewHolder(View currentView) {
			super(currentView);

			ll_topics_info = (LinearLayout) currentView
					.findViewById(R.id.ll_topics_info);
			iv_avatar = (CircleImageView) currentView
					.findViewById(R.id.iv_avatar);
			tv_create_at = (TextView) currentView.findViewById(R.id.tv_create_at);
			tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
			tv_user_company = (TextView) currentView
					.findViewById(R.id.tv_user_company);
			tv_teacher_intro = (TweetTextView) currentView
					.findViewById(R.id.tv_teacher_intro);

			ll_recommend_list = (LinearLayout) currentView
					.findViewById(R.id.ll_recommend_list);

			loading_layout = (LoadingLayout) currentView
					.findViewById(R.id.loading_layout);
		}
	}
}
