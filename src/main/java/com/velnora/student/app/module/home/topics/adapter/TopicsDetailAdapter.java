/*
 * Shows a course's detail screen as a RecyclerView adapter with exactly one item, whose content
 * depends on the state field: course info, a network error or loading. Callers set detailModel and
 * dataModels through the setters, then call setState, which rebinds the single item. In the info
 * state it fills in the teacher and course text and adds one row per courseware entry, each marked
 * by whether its local file already exists. A row click goes to login, posts a purchase-prompt
 * event on EventBus, opens the local file, or calls downloadFile, which saves the file under the
 * same computed name and then opens it.
 */
package com.velnora.student.app.module.home.topics.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.model.comment.homepage.DownLoadDateModel;
import com.velnora.student.app.model.comment.homepage.TopicsDetailModel;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.http.ApiHttpClient;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class TopicsDetailAdapter extends RecyclerView.Adapter<TopicsDetailAdapter.ViewHolder> {
	/**
	 * These three values are the cases handled in onBindViewHolder; any other state matches no
	 * case, so only the reload listener is set on the item.
	 */
	public static final int STATE_INFO = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;
	private Context context;
	private OnSingleViewClickListener mListener;
	private Imageloader mImageloader = null;
	private TopicsDetailModel detailModel;
	/**
	 * Null means there is no courseware list and the info state shows tv_courses_download instead;
	 * an empty list shows the container with no rows.
	 */
	private List<DownLoadDateModel> dataModels = null;
	private static final String TAG = "TopicsDetailAdapter";
	/**
	 * Defaults to 0, which is STATE_INFO, until setState is called.
	 */
	private int state;

	// 加载布局点击（重新加载）回调接口
	public interface OnSingleViewClickListener {
		void onSingleViewClick(View v);
	}

	public TopicsDetailAdapter(Context context, OnSingleViewClickListener listener) {
		this.context = context;
		this.mListener = listener;
		mImageloader = Imageloader.getInstance(context);
	}

	/**
	 * Does not notify the adapter; a following setState call is what rebinds the item with the new
	 * model.
	 */
	public void setDetailModel(TopicsDetailModel detailModel) {
		this.detailModel = detailModel;
	}

	/**
	 * This is the only method here that calls notifyDataSetChanged, so it must follow the data
	 * setters for their values to appear.
	 */
	public void setState(int state) {
		this.state = state;
		Log.e(TAG, "set state :" + state);
		notifyDataSetChanged();
	}

	public List<DownLoadDateModel> getDataModels() {
		return dataModels;
	}

	public void setDataModels(List<DownLoadDateModel> dataModels) {
		this.dataModels = dataModels;
	}

	@Override
	public TopicsDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every item uses the same layout, which holds both the loading layout and the info panel;
		// the state only toggles which one is visible.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_topics_intro, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final TopicsDetailAdapter.ViewHolder holder, int position) {
		switch (state) {
		case STATE_INFO:
			holder.loading_layout.setErrorType(LoadingLayout.HIDE_LAYOUT);
			holder.ll_topics_info.setVisibility(View.VISIBLE);
			// With a null model in the info state, the loading layout is hidden and the info panel
			// is shown, but its views keep whatever they held before.
			if (detailModel != null) {
				if (StringUtils.notBlank(detailModel.getPic())) {
					mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(detailModel.getPic()), holder.iv_avatar);
				}

				holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, TeacherCenterActivity.class);
						// detailModel is read from the field when the avatar is clicked, not at
						// bind time, so it passes the teacher id of the model current at that
						// moment.
						intent.putExtra("teacher_id", detailModel.getTeacherId());
						context.startActivity(intent);
					}
				});
				holder.tv_user_name.setText(detailModel.getTeacherName());
				holder.tv_company_name.setText(detailModel.getCompany());
				String courseIntro = detailModel.getCourseIntro();
				holder.tv_courses_intro.setText(StringUtils.notBlank(courseIntro) ? courseIntro : "暂无描述");
				String courseNotice = detailModel.getCourseNotice();
				holder.tv_courses_notice.setText(StringUtils.notBlank(courseNotice) ? courseNotice : "暂无公告");
				// 课件信息
				if (getDataModels() != null) {
					holder.ll_course_download.setVisibility(View.VISIBLE);
					// Each rebind appends the rows again, so clearing first stops the list from
					// growing by one full set on every setState call.
					holder.ll_course_download.removeAllViews();
					// 初始化布局

					for (int i = 0; i < dataModels.size(); i++) {
						// With a null parent, the row root's own layout_ attributes are not
						// applied when it is added to the container.
						View itemView = LayoutInflater.from(context).inflate(R.layout.item_topics_download, null);

						RelativeLayout view_item_download = (RelativeLayout) itemView.findViewById(R.id.view_item_download);
						TextView tv_download_title = (TextView) itemView.findViewById(R.id.tv_download_title);
						final TextView tv_download_progress = (TextView) itemView.findViewById(R.id.tv_download_progress);
						final DownLoadDateModel loadDateModel = dataModels.get(i);
						// A null entry still gets a row added below, with the title and progress
						// text as the layout defines them.
						if (loadDateModel != null) {
							// 下载布局配置
							tv_download_title.setText(loadDateModel.getDataName());
							String fileUrl = ApiHttpClient.getAbsoluteApiUrl(loadDateModel.getDataPath());
							// The local name is the hashCode of the file's full URL plus its
							// suffix, e.g. "<hash>.pdf", and the hash may be negative.
							// downloadFile builds the same name from the same URL string, so the
							// two must stay identical or finished downloads are never found.
							final String filePath = PathUtils.getDownloadPath() + fileUrl.hashCode() + "." + FileUtils.parseSuffix(fileUrl);
							final File mFile = new File(filePath);
							// The file is checked once at bind time for the label, and again
							// inside the click handler, so a download finished after binding opens
							// on the next tap without a rebind.
							if (mFile.exists()) {
								tv_download_progress.setText("已下载");
							} else {
								tv_download_progress.setText("未下载");
							}

							view_item_download.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 是否登录
									if (!AppContext.getInstance().isLogin()) {
										context.startActivity(new Intent(context, UserLoginActivity.class));
									} else if (!detailModel.getIsBuy() && !(detailModel.getCoursePrice() <= 0.0F)) {
										// 未购买的付费课程，提示购买
										TopicsDetailEvent event = new TopicsDetailEvent();
										// Reached when logged in, isBuy is false and the price is
										// above zero, such as 9.9; a price of 0 or below skips
										// this branch. The adapter only posts tag 2 with the
										// message, and a subscriber on the default bus shows the
										// prompt.
										event.setTag(2);
										event.setMessage(context.getString(R.string.dialog_pay_course_message));
										EventBus.getDefault().post(event);
									} else {
										// 免费课程或已经购买课程，可直接点击下载或者查看课件
										if (mFile.exists()) {
											// 文件存在，直接打开
											if (filePath.endsWith(".docx")) {
												// Only these five suffixes open. A stored file with
												// any other suffix, such as .pptx, does nothing on
												// tap, and since it exists, it is not downloaded
												// again either.
												openFile(filePath, "application/msword");
											} else if (filePath.endsWith(".pdf")) {
												openFile(filePath, "application/pdf");
											} else if (filePath.endsWith(".txt")) {
												openFile(filePath, "text/plain");
											} else if (filePath.endsWith(".ppt")) {
												openFile(filePath, "application/vnd.ms-powerpoint");
											} else if (filePath.endsWith(".xls")) {
												openFile(filePath, "application/vnd.ms-excel");
											}
										} else {
											// 下载文件并打开
											downloadFile(tv_download_progress, ApiHttpClient.getAbsoluteApiUrl(loadDateModel.getDataPath()));
										}
									}

								}
							});
						}

						holder.ll_course_download.addView(itemView);
					}
				} else {
					// Only this branch sets tv_courses_download's visibility; the branch with data
					// leaves it as it was.
					holder.tv_courses_download.setVisibility(View.VISIBLE);
					holder.ll_course_download.setVisibility(View.GONE);
				}
			}
			break;
		case STATE_ERROR:
			// The error and loading states hide the info panel and let LoadingLayout show its own
			// view for the given type.
			holder.loading_layout.setErrorType(LoadingLayout.NETWORK_ERROR);
			holder.ll_topics_info.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			holder.loading_layout.setErrorType(LoadingLayout.NETWORK_LOADING);
			holder.ll_topics_info.setVisibility(View.GONE);
			break;
		}
		//设置重新加载数据点击事件
		if (mListener!=null){
			// The listener is attached on every bind but only when one was given to the
			// constructor; the click is passed straight to it for a reload.
			holder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onSingleViewClick(v);
				}
			});
		}

	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	private void downloadFile(final TextView tv_progress, String url) {
		HttpUtils httpUtils = new HttpUtils();
		// This must build exactly the name used in onBindViewHolder from the same URL string, so
		// the exists check there finds the finished file.
		final String filePath = PathUtils.getDownloadPath() + url.hashCode() + "." + FileUtils.parseSuffix(url);
		httpUtils.download(url, filePath, new RequestCallBack<File>() {
			// 下载进度
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// 更新进度
				int progress = (int) (100 * (current * 1.0 / total));
				if (progress == 100) {
					tv_progress.setText("已下载");
				} else {
					tv_progress.setText(progress + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// 更新进度
				tv_progress.setText("已下载");
				// Uses the same suffix-to-MIME mapping as the click handler, so other suffixes are
				// saved but not opened.
				if (filePath.endsWith(".docx")) {
					openFile(filePath, "application/msword");
				} else if (filePath.endsWith(".pdf")) {
					openFile(filePath, "application/pdf");
				} else if (filePath.endsWith(".txt")) {
					openFile(filePath, "text/plain");
				} else if (filePath.endsWith(".ppt")) {
					openFile(filePath, "application/vnd.ms-powerpoint");
				} else if (filePath.endsWith(".xls")) {
					openFile(filePath, "application/vnd.ms-excel");
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				// Only the label changes; a later tap re-checks the file and tries again if it is
				// absent.
				tv_progress.setText("下载失败");
			}
		});
	}

	/**
	 * 打开本地文件
	 * 
	 * @param filePath
	 * @param MIMEType
	 */
	private void openFile(String filePath, String MIMEType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri path = Uri.fromFile(new File(filePath));
		intent.setDataAndType(path, MIMEType);
		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		// The whole screen is one item; the state decides what that item shows.
		return 1;
	}

	/**
	 * Looks up each view once per inflated item so that rebinding after setState reuses them.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout ll_topics_info;
		private CircleImageView iv_avatar;
		private TextView tv_user_name;
		private TextView tv_company_name;
		private TweetTextView tv_courses_intro;
		private TweetTextView tv_courses_notice;
		private LinearLayout ll_course_download;
		private TweetTextView tv_courses_download;
		private LoadingLayout loading_layout;

		public ViewHolder(View currentView) {
			super(currentView);
			//加载中布局
			loading_layout=(LoadingLayout)currentView.findViewById(R.id.loading_layout);
			ll_topics_info = (LinearLayout) currentView.findViewById(R.id.ll_topics_info);
			iv_avatar = (CircleImageView) currentView.findViewById(R.id.iv_avatar);
			tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
			tv_company_name = (TextView) currentView.findViewById(R.id.tv_company_name);
			tv_courses_intro = (TweetTextView) currentView.findViewById(R.id.tv_courses_intro);
			tv_courses_notice = (TweetTextView) currentView.findViewById(R.id.tv_courses_notice);
			ll_course_download = (LinearLayout) currentView.findViewById(R.id.ll_course_download);
			tv_courses_download = (TweetTextView) currentView.findViewById(R.id.tv_courses_download);
		}
	}
}
