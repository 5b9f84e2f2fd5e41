/*
 * Binds comment rows from the base adapter's _data list, one CommentModel per position, showing
 * avatar, name, like count, message and time. Buttons do not act on their own: the like, reply and
 * delete taps each build a TopicsDetailEvent and post it to the default EventBus, leaving the
 * handling to subscribers. Whether a row offers reply or delete depends on comparing the comment's
 * username with the logged-in user's name, which is read fresh on every bind.
 */
package com.velnora.student.app.module.course.recite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.model.comment.homepage.CommentModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class VideoReviewAdapter extends RecycleBaseAdapter {

	private Imageloader mImageloader = null;
	private Context mContext;

	public VideoReviewAdapter(Context context) {
		this.mContext = context;
		this.mImageloader = Imageloader.getInstance(context);
	}

	/**
	 * Override of the base adapter's hook; it inflates against the parent without attaching.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		return getLayoutInflater(parent.getContext()).inflate(
				R.layout.item_topics_comment, parent, false);
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(
			com.seldeno.mayi.design.base.RecycleBaseAdapter.ViewHolder holder,
			int position) {
		// The base binding runs first, before the fields of this holder are filled.
		super.onBindItemViewHolder(holder, position);

		ViewHolder vh = (ViewHolder) holder;
		// The item at this position in the base list is cast to CommentModel, so _data must hold
		// only that type.
		final CommentModel item = (CommentModel) _data.get(position);

		// Stays null when nobody is logged in. Then equals(null) below is false, so every row
		// shows reply.
		String mUserName = null;

		if (AppContext.getInstance().isLogin()) {
			mUserName = AppContext.getInstance().getUserInfo().getUsername();
		}

		// A null item leaves the holder's views as they were from their last use.
		if (item != null) {
			if (StringUtils.notBlank(item.getPic())) {
				mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(
						item.getPic()), vh.iv_avatar);
			}
			vh.tv_name.setText(item.getUsername());

			vh.tv_like_num.setText(item.getLikeNum());
			// Tag 2 with pay_type 1 marks a like. The reply button below also uses tag 2, but with
			// pay_type 2.
			vh.tv_like_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					TopicsDetailEvent event = new TopicsDetailEvent();
					event.setTag(2);
					event.setPay_type(1);
					event.setType("communit");
					event.setParentID(item.getId());
					event.setMessage(mContext
							.getString(R.string.dialog_pay_like_message));
					EventBus.getDefault().post(event);
				}
			});

			// Own comments can be deleted, others can be replied to
			if (StringUtils.notBlank(item.getUsername())
					&& item.getUsername().equals(mUserName)) {
				// Both visibilities are set in each branch, because recycled holders may carry the
				// other branch's state.
				ViewUtils.setGone(vh.tv_user_reply);
				ViewUtils.setVisible(vh.iv_delete_comment);
				vh.iv_delete_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tag 3 carries only the comment id.
						TopicsDetailEvent event = new TopicsDetailEvent();
						event.setTag(3);
						event.setParentID(item.getId());
						EventBus.getDefault().post(event);
					}
				});
			} else {
				ViewUtils.setGone(vh.iv_delete_comment);
				ViewUtils.setVisible(vh.tv_user_reply);
				vh.tv_user_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicsDetailEvent event = new TopicsDetailEvent();
						event.setTag(2);
						event.setType("communit");
						event.setPay_type(2);
						// The comment id, the author's user id and the author's username are sent
						// so the reply can address that author.
						event.setCommentId(item.getId());
						event.setParentID(item.getId());
						event.setToUserId(item.getFromUserId());
						event.setTousername(item.getUsername());
						event.setMessage(mContext
								.getString(R.string.dialog_pay_comment_message));
						EventBus.getDefault().post(event);
					}
				});
			}
			// With a target name, the message is shown as "@name：content", using a full-width
			// colon. Otherwise only the content is shown.
			if (StringUtils.notBlank(item.getToUserName())) {
				vh.tv_comment_message.setText("@" + item.getToUserName() + "："
						+ item.getCommentContent());
			} else {
				vh.tv_comment_message.setText(item.getCommentContent());
			}

			// The created_at string is shown as received, without the date parsing used elsewhere.
			vh.tv_comment_time.setText(item.getCreated_at());
		}
	}

	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
		private CircleImageView iv_avatar;

		private TextView tv_like_num;
		private TextView tv_name;

		private TweetTextView tv_comment_message;

		private TextView tv_comment_time;

		private TextView tv_user_reply;
		private ImageView iv_delete_comment;

		public ViewHolder(int viewType, View view) {
			super(viewType, view);
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			// The name field is bound to the tv_nickname view id.
			tv_name = (TextView) view.findViewById(R.id.tv_nickname);
			
			tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);

			tv_comment_message = (TweetTextView) view
					.findViewById(R.id.tv_comment_message);

			tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);

			tv_user_reply = (TextView) view.findViewById(R.id.tv_user_reply);

			iv_delete_comment = (ImageView) view
					.findViewById(R.id.iv_delete_comment);
		}
	}
}
