/*
 * Binds VideoCommentModel rows from the inherited mDatas list into item_video_comment views. Each
 * row shows the course title, the reviewing teacher, the publisher and the publish time. The type
 * chosen at construction decides whether the review-time line is shown. ListBaseAdapter calls
 * getRealView once per row, and a ViewHolder caches that row's five TextView lookups.
 */
package com.velnora.student.app.module.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.course.VideoCommentModel;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

public class VideoCommentAdapter extends ListBaseAdapter<VideoCommentModel> {

    private Context context;
    /**
     * getRealView handles only 0 and 1; any other value leaves the review-time view with whatever
     * visibility the layout or a recycled row already had.
     */
    private int type;   //类型：0 = 显示点评时间；1 = 隐藏点评时间

    public VideoCommentAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row view and holder are built unless the recycled view has a tag under the key
        // formed from the constant plus the position; in that case the holder is read back from
        // that keyed tag.
        if(null == convertView ||  null == convertView.getTag(2130837606 + position)){
            convertView = getLayoutInflater(context).inflate(R.layout.item_video_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837606 + position);
        }else{holder = (ViewHolder) convertView.getTag(2130837606 + position);}

        VideoCommentModel mEntity = mDatas.get(position);

        holder.tv_video_title.setText(mEntity.getCourseTitle());
        holder.tv_comment_name.setText("点评讲师："+mEntity.getTeacherName());
        holder.tv_release_name.setText("发布者："+mEntity.getUserName());
        holder.tv_release_time.setText("发布时间："+ DateUtils.parseMMddHHmm(mEntity.getCreated_at()));

        switch (type){
            case 0:
                ViewUtils.setVisible(holder.tv_comment_time);

                if(StringUtils.notBlank(mEntity.getLastCheckTime())){
                    holder.tv_comment_time.setText("点评时间："+DateUtils.parseMMddHHmm(mEntity.getLastCheckTime()));
                }else{
                    // With a blank last-check time the current time is formatted instead, so in
                    // type 0 the line is always set and never keeps text from a recycled row.
                    holder.tv_comment_time.setText("点评时间："+DateUtils.parseMMddHHmm(DateUtils.getCurTimeStr()));
                }
                break;
            case 1:
                ViewUtils.setGone(holder.tv_comment_time);
                break;

        }

        return convertView;
    }

    class ViewHolder{
        private TextView tv_video_title;
        private TextView tv_comment_name;
        private TextView tv_release_name;
        private TextView tv_release_time;
        private TextView tv_comment_time;

        public ViewHolder(View view) {
            tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
            tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
            tv_release_name = (TextView) view.findViewById(R.id.tv_release_name);
            tv_release_time = (TextView) view.findViewById(R.id.tv_release_time);
            tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
        }
    }
}
