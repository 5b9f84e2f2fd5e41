/*
 * Lets the user pick a video stored on the device and send it on to a preview screen. The teacher
 * and order strings come from the fragment arguments. A background task then queries the system
 * video store and keeps only files that exist and last at least 11000 ms. The result is shown as a
 * grid of square thumbnails. Tapping a cell builds a VideoModel from that entry's path and
 * duration, starts VideoPreviewActivity with the same five strings, and closes the host activity.
 * The task's onPostExecute assigns one result list to both videoList and the adapter, so a tap
 * position always indexes the list the grid shows.
 */
package com.velnora.student.app.ui.pay;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.LocalVideoModel;
import com.velnora.student.app.model.VideoModel;
import com.velnora.student.app.module.comment.record.VideoPreviewActivity;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoFragment extends BaseFragmentV4 {

	private GridView mGridView;
	private LinearLayout layout_empty_video;
	private LocalVideoAdapter mAdapter;
	/**
	 * Side length in pixels of each square thumbnail, computed once in initView and passed to the
	 * adapter.
	 */
	private int width;

	private HeaderLayout header_layout;

	private String teacherName = "";
	private String teacherId = "";
	private String teacherPic = "";
	private String teacherCompany = "";
	private String orderSn = "";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initIntent();
		return inflater.inflate(R.layout.fragment_select_local_video, container, false);
	}

	/**
	 * With no arguments, it shows a toast and finishes the activity, and the strings keep their
	 * empty defaults. When a bundle exists but lacks a key, getString returns null and replaces
	 * the empty default.
	 */
	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			ToastUtils.showToast(getActivity(), "数据传输错误！");
			getActivity().finish();
			return;
		}
		teacherId = bundle.getString("user_id");
		teacherName = bundle.getString("user_name");
		teacherPic = bundle.getString("user_pic");
		teacherCompany = bundle.getString("user_company");
		orderSn = bundle.getString("order_sn");

	}

	@Override
	public void initView(View currentView) {
		// The usable width is the screen width minus 40dp, split into three columns. For example,
		// a 1080 px screen where dp2px returns 120 gives (1080 - 120) / 3 = 320 px per cell.
		width = (getActivity().getWindowManager().getDefaultDisplay().getWidth() - DeviceUtils.dp2px(getActivity(), 40.0F)) / 3;
		videoList = new ArrayList<LocalVideoModel>();

		header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
		mGridView = (GridView) currentView.findViewById(R.id.gridview);
		// The adapter starts on the same empty list as videoList. It must exist before the load
		// task finishes, because onPostExecute calls it.
		mAdapter = new LocalVideoAdapter(getActivity(), videoList, width);
		mGridView.setAdapter(mAdapter);

		layout_empty_video = (LinearLayout) currentView.findViewById(R.id.layout_empty_video);

	}

	@Override
	public void initListener() {

		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				getActivity().finish();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the grid position. It is read from videoList, which holds the same list
				// the adapter displays.
				if (videoList != null && videoList.size() > 0) {
					LocalVideoModel model = videoList.get(arg2);
					VideoModel videoModel = new VideoModel();
					videoModel.setPath(model.getPath());
					videoModel.setTime(model.getDuration());

					Intent mIntent = new Intent(getActivity(), VideoPreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("user_id", teacherId);
					bundle.putString("user_name", teacherName);
					bundle.putString("user_pic", teacherPic);
					bundle.putString("user_company", teacherCompany);
					bundle.putString("order_sn", orderSn);
					bundle.putSerializable("video_model", videoModel);
					mIntent.putExtras(bundle);
					startActivity(mIntent);
					// Finishing after startActivity means Back from the preview skips this picker.
					getActivity().finish();
				}
			}
		});

	}

	private ArrayList<LocalVideoModel> videoList;

	@Override
	public void initData() {
		getLocalVideoList();
	}

	protected class LoadLocalVideoTask extends AsyncTask<Void, Void, ArrayList<LocalVideoModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showProgressDialogWithMessage(getActivity(), "正在加载本地视频");
		}

		@Override
		protected ArrayList<LocalVideoModel> doInBackground(Void... params) {
			// Stays null when the query returns no cursor, which makes onPostExecute show the
			// empty layout.
			ArrayList<LocalVideoModel> list = null;
			// Rows are gathered in a list of their own; the adapter's list changes only on the UI thread.
			ArrayList<LocalVideoModel> found = new ArrayList<LocalVideoModel>();
			Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = getActivity().getContentResolver();
			Cursor cursor = cr.query(originalUri, null, null, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The DATA column holds the file path. Entries whose file no longer exists on
					// disk are skipped.
					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
					File file = new File(filePath);
					if (!file.exists()) {
						continue;
					}
					LocalVideoModel bean = new LocalVideoModel();
					bean.set_id(cursor.getLong(cursor.getColumnIndex("_ID")));
					bean.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
					bean.setPath(filePath);
					bean.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH)));
					bean.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT)));
					bean.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
					// only keep videos longer than 10 seconds
					if (bean.getDuration() / 1000 > 10) {
						// Milliseconds are divided by 1000 with truncation, so 10999 ms gives 10
						// and is dropped, while 11000 ms gives 11 and is kept.
						found.add(bean);
					}

				}
				// The cursor is closed only after all rows are read.
				cursor.close();
				list = found;
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<LocalVideoModel> result) {
			super.onPostExecute(result);
			DialogUtils.dismiss();

			// A null result and an empty result are treated the same: the grid is hidden and the
			// empty-video layout is shown.
			if (result != null && result.size() > 0) {
				ViewUtils.setVisible(mGridView);
				ViewUtils.setGone(layout_empty_video);

				// videoList is replaced before the adapter is refreshed, so a later tap reads the
				// new entries.
				videoList = result;
				mAdapter.setData(result);
				mAdapter.notifyDataSetChanged();
			} else {
				ViewUtils.setGone(mGridView);
				ViewUtils.setVisible(layout_empty_video);
			}
		}
	}

	LoadLocalVideoTask loadVideoTask = null;

	/**
	 * Any earlier task that is still pending or running is cancelled before a new one starts. A
	 * cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest task
	 * updates the grid.
	 */
	private void getLocalVideoList() {
		if (loadVideoTask != null) {
			if (loadVideoTask.getStatus() == AsyncTask.Status.RUNNING || loadVideoTask.getStatus() == AsyncTask.Status.PENDING) {
				loadVideoTask.cancel(true);
			}
			loadVideoTask = null;
		}
		// Always true here, because the block above clears any earlier task.
		if (loadVideoTask == null) {
			loadVideoTask = new LoadLocalVideoTask();
			loadVideoTask.execute();
		}
	}

	/** GridView adapter for the local videos; width is the side length of each square thumbnail. */
	protected class LocalVideoAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<LocalVideoModel> localVideoList;
		private int width;

		/**
		 * The context is used to inflate cells, and width sets each thumbnail's size.
		 */
		public LocalVideoAdapter(Context context, ArrayList<LocalVideoModel> localVideoList, int width) {
			super();
			this.context = context;
			this.localVideoList = localVideoList;
			this.width = width;
		}

		/**
		 * Only swaps the list reference. The caller must call notifyDataSetChanged for the grid to
		 * redraw, as onPostExecute does.
		 */
		public void setData(ArrayList<LocalVideoModel> videoModels) {
			localVideoList = videoModels;
		}

		@Override
		public int getCount() {
			return localVideoList == null ? 0 : localVideoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return localVideoList == null ? null : localVideoList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position itself serves as the item id.
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LocalVideoModel bean = localVideoList.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A new cell is inflated only when there is no recycled view. Its child views are
				// cached in a ViewHolder stored as the view's tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_local_video_gridview, null);
				viewHolder.video_name = (TextView) convertView.findViewById(R.id.tv_local_video_name);
				viewHolder.video_image = (ImageView) convertView.findViewById(R.id.iv_local_video);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The cast assumes the image's parent in the item layout is a RelativeLayout. Width
			// and height are both set to width to make the cell square.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.video_image.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
			viewHolder.video_image.setLayoutParams(layoutParams);
			// The thumbnail is decoded synchronously on each bind, including for recycled cells.
			Bitmap bitmap = getVideoThumbnail(bean.getPath(), width, width, MediaStore.Images.Thumbnails.MICRO_KIND);
			// A video without a thumbnail clears the picture a reused cell still shows.
			viewHolder.video_image.setImageBitmap(bitmap);

			viewHolder.video_name.setText(bean.getName());
			return convertView;
		}

		/** Get video thumbnail */
		private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
			Bitmap bitmap = null;
			// createVideoThumbnail can return null. extractThumbnail then returns null too, which
			// leaves the cell without a picture. OPTIONS_RECYCLE_INPUT recycles the full-size
			// frame once it has been scaled and cropped to width by height.
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			return bitmap;
		}

		/**
		 * Holds the two child views looked up once per inflated cell, so recycled cells skip
		 * findViewById.
		 */
		private class ViewHolder {
			private ImageView video_image;
			private TextView video_name;
		}

	}

}
