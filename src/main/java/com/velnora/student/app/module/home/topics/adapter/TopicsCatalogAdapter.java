/*
 * Renders a topic's catalog as a list of chapters, where each CatalogModel row expands its
 * sections into freshly inflated sub-rows, and turns a tap on a section into either playback or a
 * purchase prompt. The host sets isFree and isBuy through the setters; these are read when a row
 * is tapped, while each section's learned and trial flags are captured when it is bound. A
 * playable tap builds a play list from the tapped section to the end of the catalog and starts
 * VideoPlayActivity. For an unlearned section it also records the view, which leads to a catalog
 * refresh broadcast. Without a login, the tap opens the login screen instead.
 */
package com.velnora.student.app.module.home.topics.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.model.VideoPlayModelList;
import com.velnora.student.app.model.comment.homepage.CatalogModel;
import com.velnora.student.app.model.comment.homepage.SubCatalogModel;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.utils.NetDailogUtil;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;

import org.apache.http.Header;
import org.melvetor.danmaku.activity.VideoPlayActivity;

/**
 * 类名：TopicsCatalogAdapter</p>
 */
@SuppressLint("InflateParams")
public class TopicsCatalogAdapter extends RecycleBaseAdapter {

	/**
	 * Topic-wide flag, paired with isBuy below. Both stay false until the host sets them, and
	 * together they decide which sections can be played and how play-list entries are flagged.
	 */
	private boolean isFree=false;
	private boolean isBuy=false;
	/**
	 * Course id sent with addCourseView when a section is recorded as viewed.
	 */
	private String topics_id;
	
	
	private Context context;
	public TopicsCatalogAdapter(Context context, String topics_id) {
		this.context = context;
		this.topics_id = topics_id;
	}

	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		return getLayoutInflater(parent.getContext()).inflate(R.layout.item_topics_catalog, null);
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new ViewHolder(viewType, view);
	}

	/**是否免费设置*/
	public void setTopicsIsFree(boolean isFree){
		this.isFree=isFree;
	}
	
	/**设置全集是否购买*/
	public void setTopicsIsBuy(boolean isBuy){
		this.isBuy=isBuy;
	}
	
	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder holder, final int position) {
		super.onBindItemViewHolder(holder, position);
		ViewHolder vh = (ViewHolder) holder;
		final CatalogModel item = (CatalogModel) _data.get(position);
		vh.tv_root_catalog.setText(item.getTitle());
		// Rows are recycled, so old sub-rows are removed before the sections are added again;
		// without this, each rebind would append another copy.
		vh.ll_sub_catalog.removeAllViews();
		for (int i = 0; i < item.getSection().size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_topics_subcatalog, null);
			RelativeLayout rl_item_subcatalog=(RelativeLayout) view.findViewById(R.id.rl_item_subcatalog);
			TextView tv_sub_catalog = (TextView) view.findViewById(R.id.tv_sub_catalog);
			TextView tv_catalog_num = (TextView) view.findViewById(R.id.tv_catalog_num);
			TextView tv_is_learn = (TextView) view.findViewById(R.id.tv_is_learn);
			TextView tv_is_trylearn = (TextView) view.findViewById(R.id.tv_is_trylearn);
			View view_line=view.findViewById(R.id.view_line);
			tv_sub_catalog.setText(item.getSection().get(i).getTitle());

			// Gives two-digit numbering: index 0 shows "01", index 8 shows "09" and index 9 shows
			// "10".
			if (i + 1 < 10) {
				tv_catalog_num.setText("0" + (i + 1));
			} else {
				tv_catalog_num.setText(i + 1 + "");
			}
			
			// Only a trial flag of exactly 1 shows the trial tag.
			if(item.getSection().get(i).getIsTryLearn()==1){
				ViewUtils.setVisible(tv_is_trylearn);
			}else{
				ViewUtils.setGone(tv_is_trylearn);
			}
			
			// Learned sections get the learned tag and a blue title; all other sections get a
			// black title with no tag.
			if (item.getSection().get(i).isLearn()) {
				ViewUtils.setVisible(tv_is_learn);
				tv_sub_catalog.setTextColor(context.getResources().getColor(R.color.blue));
			} else {
				ViewUtils.setGone(tv_is_learn);
				tv_sub_catalog.setTextColor(context.getResources().getColor(R.color.black));
			}
			
			// The divider is hidden only under the last section; every other row keeps the
			// layout's default.
			if (i == item.getSection().size() - 1) {
				ViewUtils.setGone(view_line);
			}
			vh.ll_sub_catalog.addView(view);
			//需要监听播放的视频列表
			playTopicsVideo(rl_item_subcatalog, position,i);
		}
	}

	
	/**
	 * Holds the chapter title view and the container that the section rows are added to.
	 */
	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
		private TextView tv_root_catalog;
		private LinearLayout ll_sub_catalog;
		public ViewHolder(int viewType, View view) {
			super(viewType, view);
			tv_root_catalog = (TextView) view.findViewById(R.id.tv_root_catalog);
			ll_sub_catalog = (LinearLayout) view.findViewById(R.id.ll_sub_catalog);
		}
	}
	
	/**播放专题课程集中的视频
	 * @param position
	 */
	public void playTopicsVideo(RelativeLayout view,final int position,final int index){
		// The chapter position and section index come from binding, so the listener always refers
		// to the section this row was bound with.
		final CatalogModel item = (CatalogModel) _data.get(position);
		if(item==null){
			ToastUtils.showToast(context,"数据错误！");
			return;
		}
		// isLearn and isTryLearn are snapshots taken at bind time; a later data change reaches
		// this listener only after the row is bound again.
		final boolean isLearn=item.getSection().get(index).isLearn();
		final int isTryLearn=item.getSection().get(index).getIsTryLearn();
		final SubCatalogModel catalogModel=item.getSection().get(index);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// A tap without a login opens the login screen and does nothing else.
					if(!AppContext.getInstance().isLogin()){
						context.startActivity(new Intent(context,UserLoginActivity.class));
						return;
					}
					// A section is playable when the topic is bought, the topic is free, or this
					// section allows a trial. Otherwise a tag 2 event carrying the pay message
					// goes to the bus for the host to show a prompt.
					if(isBuy||isFree||isTryLearn==1){
						// Only unlearned sections are recorded, so a later tap on a learned
						// section sends no request.
						if(!isLearn){
							addCourseView(AppContext.getInstance().getUserInfo().getId(),topics_id, catalogModel.getId());
						}
						Log.d("TAG", "isBuy = "+isBuy);
						Log.d("TAG", "isFree = "+isFree);
						VideoPlayModelList playModelList=getPlayVideoListUrl(position,index,isTryLearn);
						// The player starts only when showLookNetDialog returns true; otherwise
						// the prepared list is dropped.
						if (NetDailogUtil.showLookNetDialog(context)) {
							Intent intent=new Intent(context,VideoPlayActivity.class);
							//传递视频地址
							intent.putExtra("url_list", playModelList);
							//免费，可以试学,直接传入TRUE
							if(isTryLearn==1){
								// The isbuy extra is true for a trial section; otherwise it is the
								// bought flag when bought, else the free flag. For example, a
								// not-bought free topic gives true, and a section that is neither
								// bought, free nor trial never reaches this point.
								intent.putExtra("isbuy", true);
							}else{
								if(isBuy){
									//已经购买的直接传入
									intent.putExtra("isbuy", isBuy);
								}else{
									//是否免费传入
									intent.putExtra("isbuy", isFree);
								}
							}
							intent.putExtra("title", "专题视频");
							context.startActivity(intent);
						}
					}else{
						//没有全集购买、没有免费专题、不可以试学，购买全集或者试学视频
						TopicsDetailEvent event=new TopicsDetailEvent();
						// Tag 2 with a message asks the host to show a payment dialog; no purchase
						// data is attached.
						event.setTag(2);
						event.setMessage(context.getString(R.string.dialog_pay_catalog_message));
						EventBus.getDefault().post(event);
					}
					
					
			}
		});
	}
	
	/**
	 * Builds the list that the player walks through from the tapped section onward. The isTryLearn
	 * parameter is the tapped section's flag and applies to the whole list, while each entry's own
	 * trial flag is checked separately.
	 */
	private VideoPlayModelList getPlayVideoListUrl(int position,int index,int isTryLearn){
		VideoPlayModelList playModelList=new VideoPlayModelList();
		ArrayList<VideoPlayModel> mUrlList=new ArrayList<VideoPlayModel>();
		VideoPlayModel playModel;
			// Starts at the tapped chapter and continues through every later chapter.
			for(int i=position;i<getDataSize();i++){
				CatalogModel catalogModel=(CatalogModel)_data.get(i);
				for(int j=index;j<catalogModel.getSection().size();j++){
					// Resetting index does not change the running j, but every following chapter
					// starts at section 0. For example, a tap on chapter 1, section 2, where
					// chapter 1 has 4 sections and chapter 2 has 3, gives sections 2–3 of chapter
					// 1 and then 0–2 of chapter 2: five entries.
					index=0;
					SubCatalogModel subCatalogModel=catalogModel.getSection().get(j);
					
					// For a bought topic, every remaining section is added and marked free.
					if(isBuy){
						//已经购买专题
						playModel=new VideoPlayModel();
						playModel.setCourseHighPath(subCatalogModel.getCourseHighPath());
						playModel.setCourseMediumPath(subCatalogModel.getCourseMediumPath());
						playModel.setCourseLowPath(subCatalogModel.getCourseLowPath());
						playModel.setIsFree(isBuy);
						mUrlList.add(playModel);
					}else{
						// For a topic that is not bought, the topic's free flag or the tapped
						// section's trial flag admits every remaining section; with neither,
						// nothing is added. The click handler only calls this method when at least
						// one of the flags holds.
						if(isFree||isTryLearn==1){
							playModel=new VideoPlayModel();
							playModel.setCourseHighPath(subCatalogModel.getCourseHighPath());
							playModel.setCourseMediumPath(subCatalogModel.getCourseMediumPath());
							playModel.setCourseLowPath(subCatalogModel.getCourseLowPath());
								if(isFree){
									playModel.setIsFree(isFree);
								}else{
									playModel.setIsFree(false);
								}
							// The entry's own trial flag overrides the value set just above and marks
							// the entry free; later unbought sections stay unfree (player trial cap).
							if(subCatalogModel.getIsTryLearn()==1){
								playModel.setIsFree(true);
							}
							mUrlList.add(playModel);
						}
					}
				}
			}
		playModelList.setPlayModels(mUrlList);
		return playModelList;
	}
	

	/**可以看的设置已学的状态
	 * @param courseId
	 * @param chapterId
	 */
	private void addCourseView(String userId,String courseId,String chapterId){
		// Records the section as viewed for this user and course. Transport failures only reach
		// the base handler, and nothing is shown to the user.
		QinshengApi.addCourseView(userId,courseId, chapterId,new MyTextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				super.onSuccess(arg0, arg1, arg2);
				try {
					BizResult bizResult=JSON.parseObject(arg2, BizResult.class);
					// Only a parsed result with a true state sends the refresh broadcast, so a
					// listener can reload the learned marks; parse errors are printed and ignored.
					if(null!=bizResult&&bizResult.isState()){
						context.sendBroadcast(new Intent("com.velnora.student.app.module.home.topics.ACTION_REFRESH_CATALOG_LIST"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
