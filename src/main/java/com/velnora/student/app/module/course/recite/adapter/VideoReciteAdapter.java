/*
 * Drives a RecyclerView that always has exactly one row, showing a loading view, an error view, or
 * a student's recital details with four star ratings and a list of recommended courses, chosen by
 * the state field. The recital model and the course list are passed in through setters that do not
 * notify, so callers follow them with setState, which triggers the rebind. onBindViewHolder reads
 * all three fields on each bind. Avatar and course-row taps start activities directly, while taps
 * on the loading layout go to the listener given to the constructor.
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
import com.velnora.student.app.model.course.recite.VideoReciteModel;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.personal.homepage.StudentCenterActivity;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.velnora.student.app.ui.widget.StarBar;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class VideoReciteAdapter extends RecyclerView.Adapter<VideoReciteAdapter.ViewHolder> {

	private static final String TAG = "TopicsDetailAdapter";

	private Imageloader mImageloader = null;

	private Context context;
	private OnSingleViewClickListener mListener;
	private List<CoursesCommentModel> courseList = null;
	private VideoReciteModel reciteModel;
	/**
	 * Holds one of the three STATE_ constants. It starts at 0, so a new adapter binds as
	 * STATE_INFO until setState is called. A value outside the three matches no case and changes
	 * no visibility.
	 */
	private int state;
	public static final int STATE_INFO = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;

	/**
	 * Receives the view tapped inside the loading/error layout.
	 */
	public interface OnSingleViewClickListener {
		void onSingleViewClick(View view);
	}

	public VideoReciteAdapter(Context context, OnSingleViewClickListener lis) {
		this.context = context;
		this.mListener = lis;
		this.mImageloader = Imageloader.getInstance(context);
	}

	/**
	 * Only stores the model; it is drawn once setState calls notifyDataSetChanged.
	 */
	public void setReciteModel(VideoReciteModel reciteModel) {
		this.reciteModel = reciteModel;
	}

	public void setRecommendList(List<CoursesCommentModel> courseList) {
		this.courseList = courseList;
	}

	/**
	 * This is the only method that rebinds, so it must follow setReciteModel and setRecommendList
	 * for their data to show.
	 */
	public void setState(int state) {
		this.state = state;
		Log.e(TAG, "set state :" + state);
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view is inflated with the parent for its layout params but not attached, because
		// RecyclerView attaches it.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_listview_video_recite, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Each case sets both the LoadingLayout mode and the visibility of the info container.
		// Leaving the error or loading state therefore reveals the content again.
		switch (state) {
		case STATE_INFO:
			holder.loading_layout.setErrorType(LoadingLayout.HIDE_LAYOUT);
			holder.ll_topics_info.setVisibility(View.VISIBLE);
			// With a null model in STATE_INFO, the container is shown with whatever its views held
			// before.
			if (reciteModel != null) {
				// A blank pic skips loading, so the avatar keeps its previous image.
				if (StringUtils.notBlank(reciteModel.getPic())) {
					mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(
							reciteModel.getPic()), holder.iv_avatar);
				}
				// The tap opens the student's page, passing the model's user id under
				// "student_id".
				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								StudentCenterActivity.class);
						intent.putExtra("student_id", reciteModel.getUserId());
						context.startActivity(intent);
					}
				});

				// The heading label is fixed text, written on every bind.
				holder.tv_usertype_title.setText("演奏学员");

				holder.tv_user_name.setText(reciteModel.getUsername());
				// A type of 0 picks the first label; every other value, including negatives, picks
				// the second.
				holder.tv_user_type
						.setText(reciteModel.getType() == 0 ? "普通学员" : "教师学员");
				holder.tv_course_title.setText(reciteModel.getCourseTitle());

				// The created_at string is parsed into a Date and reformatted through DateUtils
				// before display.
				Date date = DateUtils.String3Date(reciteModel.getCreated_at());
				holder.tv_create_at.setText(DateUtils.date3String(date));

				holder.tv_courses_intro.setText(reciteModel.getMessage());

				// The four star bars show the a, b, c and d counts in that order. They were set up
				// once in the ViewHolder, not on each bind.
				holder.starBar_01.setStarMark(reciteModel.getaNum());
				holder.starBar_02.setStarMark(reciteModel.getbNum());
				holder.starBar_03.setStarMark(reciteModel.getcNum());
				holder.starBar_04.setStarMark(reciteModel.getdNum());

				// A null or empty list collapses the recommendation container with GONE.
				if (courseList != null && courseList.size() > 0) {
					holder.ll_recommend_list.setVisibility(View.VISIBLE);
					// Clearing first keeps rebinds from stacking rows: binding a 4-course list
					// twice would otherwise leave 8 rows.
					holder.ll_recommend_list.removeAllViews();
					for (int i = 0; i < courseList.size(); i++) {
						// Inflated with a null root, so the layout params are given explicitly at
						// addView.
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

						// Final so the click handler below captures this row's course; each loop
						// pass gets its own reference.
						final CoursesCommentModel commentModel = courseList
								.get(i);

						if (StringUtils.notBlank(commentModel.getPic())) {
							mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(
									commentModel.getPic()), iv_avatar);
						}
						tv_username.setText(commentModel.getTeachername());
						tv_courseTitle.setText(commentModel.getCourseTitle());

						// A zero or negative price shows fixed text instead of a number. For
						// example, 0 gives that text and 12 gives "￥12".
						if (commentModel.getCoursePrice() <= 0) {
							tv_coursePrice.setText("免费");
						} else {
							tv_coursePrice
									.setText("￥" + commentModel.getCoursePrice());
						}

						// The play count is concatenated with a fixed suffix. For example, 37
						// plays gives "37" followed by that suffix.
						tv_courseStudyNum.setText(commentModel
								.getCoursePlayView() + "人已学");

						ll_recommend_item.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The context is cast to Activity to start a video screen for the
								// course id and finish the current one, so Back skips this screen.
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
						// 20 dp is converted to pixels for the device density, putting a gap under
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
		// Attached after the switch in every state, so the same click forwarding works for loading
		// and error alike.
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
		// Always one row; all content and the loading/error views live inside it.
		return 1;
	}

	@SuppressWarnings("unused")
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout ll_topics_info;
		private TextView tv_usertype_title;
		private CircleImageView iv_avatar;

		private TextView tv_create_at;
		private TextView tv_user_name;
		private TextView tv_user_type;

		private TextView tv_course_title;
		private TweetTextView tv_courses_intro;

		private LinearLayout ll_recommend_list;

		private LoadingLayout loading_layout;
		/**
		 * Four separate bars, filled from the a, b, c and d counts during binding.
		 */
		private StarBar starBar_01, starBar_02, starBar_03, starBar_04;

		public ViewHolder(View currentView) {
			super(currentView);

			ll_topics_info = (LinearLayout) currentView
					.findViewById(R.id.ll_topics_info);

			tv_usertype_title = (TextView) currentView
					.findViewById(R.id.tv_usertype_title);

			iv_avatar = (CircleImageView) currentView
					.findViewById(R.id.iv_avatar);

			tv_create_at = (TextView) currentView.findViewById(R.id.tv_create_at);
			tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
			tv_user_type = (TextView) currentView.findViewById(R.id.tv_user_type);

			tv_course_title = (TextView) currentView
					.findViewById(R.id.tv_course_title);
			tv_courses_intro = (TweetTextView) currentView
					.findViewById(R.id.tv_courses_intro);

			ll_recommend_list = (LinearLayout) currentView
					.findViewById(R.id.ll_recommend_list);

			loading_layout = (LoadingLayout) currentView
					.findViewById(R.id.loading_layout);

			// Each bar is found and then given setChangeBar(false) here, once per holder, not on
			// each bind.
			starBar_01 = (StarBar) currentView.findViewById(R.id.starBar_01);
			starBar_01.setChangeBar(false);

			starBar_02 = (StarBar) currentView.findViewById(R.id.starBar_02);
			starBar_02.setChangeBar(false);

			starBar_03 = (StarBar) currentView.findViewById(R.id.starBar_03);
			starBar_03.setChangeBar(false);

			starBar_04 = (StarBar) currentView.findViewById(R.id.starBar_04);
			starBar_04.setChangeBar(false);
		}
	}
}
