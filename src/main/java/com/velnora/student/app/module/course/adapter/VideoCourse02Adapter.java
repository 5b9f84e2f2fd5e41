/*
 * Fills the same item_listview_topics row layout as the topics adapter, fed with
 * OnLineCommentModel items. Each row shows the avatar from the picture path, the teacher name, the
 * course title, the price and the play count. The ViewHolder finds its five views once, when the
 * row is inflated, and getRealView then only sets their contents.
 */
package com.velnora.student.app.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.course.OnLineCommentModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

public class VideoCourse02Adapter extends ListBaseAdapter<OnLineCommentModel> {

    private Context context;
    private Imageloader imageloader = null;

    public VideoCourse02Adapter(Context context) {
        this.context = context;
        // The loader is fetched once and reused for all avatar loads in getRealView.
        imageloader = Imageloader.getInstance(context);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view and holder are inflated unless the recycled view carries a tag under the
        // constant-plus-position key; in that case the holder is read from that tag.
        if(null == convertView ||  null == convertView.getTag(2130837606 + position)){
            convertView = getLayoutInflater(context).inflate(R.layout.item_listview_topics, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837606 + position);
        }else{holder = (ViewHolder) convertView.getTag(2130837606 + position);}

        OnLineCommentModel mEntity = mDatas.get(position);

        // The picture path is appended to the backend's address. For a blank path no image is requested
        // and the avatar view is left unchanged.
        if (StringUtils.notBlank(mEntity.getPic())){
            imageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()), holder.iv_avatar);
        }
        holder.tv_username.setText(mEntity.getOTeacherName());
        holder.tv_courseTitle.setText(mEntity.getCTitle());
        // A price of zero or less shows "免费". A positive price is shown after the ￥ sign, so 25
        // becomes "￥25".
        if(mEntity.getCPrice() <= 0){
            holder.tv_coursePrice.setText("免费");
        }else{
            holder.tv_coursePrice.setText("￥"+mEntity.getCPrice());
        }
        // The play-view count fills the study-number field with the same "人购买" suffix the topics
        // adapter uses, so 340 plays shows as "340人购买".
        holder.tv_courseStudyNum.setText(mEntity.getCPlayView()+"人购买");

        return convertView;
    }

    class ViewHolder{
        private CircleImageView iv_avatar;
        private TextView tv_username;
        private TextView tv_courseTitle;
        private TextView tv_coursePrice;
        private TextView tv_courseStudyNum;

        public ViewHolder(View view) {
            iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
            tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
            tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
        }
    }
}
