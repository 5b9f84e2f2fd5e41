/*
 * Binds one comment per row and, instead of acting itself, reports each user action on a comment
 * to the host as a TopicsDetailEvent on the default EventBus. Each bind compares the comment's
 * username with the logged-in user's name. A match shows a delete button; any other comment shows
 * a reply button. Likes and replies post tag 2 events carrying a dialog message, and deletes post
 * tag 3 events carrying the comment id.
 */
package com.velnora.student.app.module.home.topics.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.model.comment.homepage.CommentModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.ApiHttpClient;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * 类名：TopicsCommentAdapter</p>
 */
public class TopicsCommentAdapter extends RecycleBaseAdapter {

	private Context mContext;
	/**
	 * Shared loader obtained through getInstance and used for avatars.
	 */
	private Imageloader mImageloader=null;
	
	public TopicsCommentAdapter(Context context) {
		this.mContext = context;
		mImageloader=Imageloader.getInstance(mContext);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		return getLayoutInflater(parent.getContext()).inflate(R.layout.item_topics_comment, parent, false);
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, int position) {
		super.onBindItemViewHolder(holder, position);
		ViewHolder vh = (ViewHolder) holder;
		final CommentModel item = (CommentModel) _data.get(position);

		// Stays null when logged out, so no comment matches and every row offers reply.
		String mUserName=null;
				if(AppContext.getInstance().isLogin()){
					mUserName=AppContext.getInstance().getUserInfo().getUsername();
				}
		
		if (null != item) {
			// The avatar is requested only for a non-blank picture value.
			if (StringUtils.notBlank(item.getPic())) {
				// The stored pic value is a path on the API host.
				mImageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(item.getPic()), vh.iv_avatar);
			}
			vh.tv_name.setText(item.getRealname());//昵称
			vh.tv_like_num.setText(item.getLikeNum());//点赞数量
			// A like tap goes to the host with pay_type 1, type "communit", the comment id as
			// parentID, and the like message for its dialog.
			vh.tv_like_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						//点赞，返回父类进行处理
						TopicsDetailEvent event=new TopicsDetailEvent();
						event.setTag(2);
						event.setType("communit");
						event.setPay_type(1);
						event.setParentID(item.getId());
						event.setMessage(mContext.getString(R.string.dialog_pay_like_message));
						EventBus.getDefault().post(event);
				}
			});
			
			//可以删除自己的评论
			if(StringUtils.notBlank(item.getUsername())&&item.getUsername().equals(mUserName)){
				// Ownership needs a non-blank username equal to the current user's. Both branches
				// set the visibility of both buttons because a reused row may have shown the other
				// one.
				ViewUtils.setGone(vh.tv_user_reply);
				ViewUtils.setVisible(vh.iv_delete_comment);
				vh.iv_delete_comment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//删除评论，返回父类进行处理
						TopicsDetailEvent event=new TopicsDetailEvent();
						// Tag 3 carries only the comment id; the host carries out the deletion.
						event.setTag(3);
						event.setParentID(item.getId());
						EventBus.getDefault().post(event);
					}
				});
			//回复他人
			}else{
				ViewUtils.setGone(vh.iv_delete_comment);
				ViewUtils.setVisible(vh.tv_user_reply);
				vh.tv_user_reply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//回复一条评论
						TopicsDetailEvent event=new TopicsDetailEvent();
						// A reply sets both commentId and parentID to this comment's id and
						// addresses its author through toUserId and tousername, with pay_type 2
						// telling it apart from a like.
						event.setTag(2);
						event.setPay_type(2);
						event.setCommentId(item.getId());
						event.setParentID(item.getId());
						event.setType("communit");
						event.setToUserId(item.getFromUserId());
						event.setTousername(item.getUsername());
						event.setMessage(mContext.getString(R.string.dialog_pay_comment_message));
						EventBus.getDefault().post(event);
					}
				});
			}
			
			
			// A non-blank target name prefixes the text; for example, target "A" and content "hi"
			// give "@A：hi".
			if(StringUtils.notBlank(item.getToRealname())){
				vh.tv_comment_message.setText("@"+item.getToRealname()+"："+item.getCommentContent());//评论消息
			}else{
				vh.tv_comment_message.setText(item.getCommentContent());//评论消息
			}
			
			vh.tv_comment_time.setText(item.getCreated_at());//时间
		}

	}

	/**
	 * Looks up every row view once per holder; tv_name is bound to the tv_nickname view.
	 */
	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
		private CircleImageView iv_avatar;
		private TextView tv_name,tv_user_reply;
		private TextView tv_like_num;
		private TweetTextView tv_comment_message;
		private TextView tv_comment_time;
		private ImageView iv_delete_comment;
		public ViewHolder(int viewType, View view) {
			super(viewType, view);
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_nickname);
			tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
			tv_comment_message = (TweetTextView) view.findViewById(R.id.tv_comment_message);
			tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
			tv_user_reply=(TextView) view.findViewById(R.id.tv_user_reply);
			iv_delete_comment=(ImageView) view.findViewById(R.id.iv_delete_comment);
		}
	}
}
