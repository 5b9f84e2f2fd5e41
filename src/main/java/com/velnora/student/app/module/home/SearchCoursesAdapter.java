/*
 * Binds each search result to an item_listview_topics row: teacher avatar, teacher name, course
 * title, price and learner count. A ViewHolder keeps the row's child views. getRealView either
 * inflates a row with a new holder or reads the holder back from the row's tag, then fills it from
 * mDatas at that position.
 */
package com.velnora.student.app.module.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.course.SearchModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

/**
 * 搜索课程列表适配器
 * 
 */
public class SearchCoursesAdapter extends ListBaseAdapter<SearchModel> {
	private Context    context    = null;
	private Imageloader imageloader = null;
	
	public SearchCoursesAdapter(Context context) {
		this.context = context;
		// Imageloader.getInstance supplies the loader that displays every avatar in this adapter.
		imageloader = Imageloader.getInstance(context);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// 以资源 id 加位置作为标签键
		if (convertView == null || convertView.getTag(2130837606 + position) == null) {
			convertView = getLayoutInflater(context).inflate(R.layout.item_listview_topics, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(2130837606 + position);
		} else {
			mHolder = (ViewHolder) convertView.getTag(2130837606 + position);
		}

		SearchModel mEntity = mDatas.get(position);
		// The avatar loads only when a picture path is present. The path is appended to the backend's
		// address. A blank path leaves the image view untouched.
		if(StringUtils.notBlank(mEntity.getTeacherPic())){
			imageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getTeacherPic()), mHolder.iv_avatar);
		}
		mHolder.tv_username.setText(mEntity.getTeacherName());
		mHolder.tv_courseTitle.setText(mEntity.getTitle());
		// Prices of zero or below show 免费. A price of 99 is shown with the ￥ sign in front of the
		// number.
		if(mEntity.getPrice()<=0){
			mHolder.tv_coursePrice.setText("免费");
		} else {
			mHolder.tv_coursePrice.setText("￥"+mEntity.getPrice());
		}
		// The count is followed by 人已学, so 120 becomes 120人已学.
		mHolder.tv_courseStudyNum.setText(mEntity.getCountpeople()+"人已学");
		return convertView;
	}

	/**
	 * Built once per inflated row, so binding does not repeat the findViewById lookups.
	 */
	class ViewHolder {
		private CircleImageView iv_avatar;
		private TextView        tv_username;
		private TextView        tv_courseTitle;		// 课程名称
		private TextView        tv_coursePrice;		// 价格
		private TextView        tv_courseStudyNum;	// 已学人数
		
		public ViewHolder(View view) {
			iv_avatar         = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_username       = (TextView) view.findViewById(R.id.tv_username);
			tv_courseTitle    = (TextView) view.findViewById(R.id.tv_courseTitle);
			tv_coursePrice    = (TextView) view.findViewById(R.id.tv_coursePrice);
			tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
		}
	}
}
