/*
 * List adapter that turns each course-comment model into a row of the topics item layout, showing
 * the teacher avatar, teacher name, course title, a price label and a studied-by count.
 * getRealView obtains a row holder, reads the model at the given position from the inherited
 * mDatas list and writes its fields into the row's views.
 */
package com.velnora.student.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.comment.homepage.CoursesCommentModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

/**
 * @类名称 : CoursesCommentAdapter.java
 * @类描述 : 课程点评列表适配器
 **/
public class CoursesCommentAdapter extends ListBaseAdapter<CoursesCommentModel> {

    private Context context;
    private Imageloader imageloader = null;

    /**
     * The image loader is fetched once here from the context and reused for every row's avatar.
     */
    public CoursesCommentAdapter(Context context) {
        this.context = context;
        imageloader = Imageloader.getInstance(context);
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        // Local holder that keeps the five views found by id in an inflated row, so binding writes
        // straight into them.
        class ViewHolder {
            private CircleImageView iv_avatar;              // 用户头像
            private TextView tv_username;                  // 老师名称
            private TextView tv_courseTitle;              // 课程名
            private TextView tv_coursePrice;             // 课程费用
            private TextView tv_courseStudyNum;         // 课程学习人数

            public ViewHolder(View view) {
                iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
                tv_username = (TextView) view.findViewById(R.id.tv_username);
                tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
                tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
                tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
            }
        }

        final ViewHolder holder;
        // 以资源编号加位置作为标签键
        if (convertView != null && convertView.getTag(2130837606 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2130837606 + position);
        } else {
            convertView = getLayoutInflater(context).inflate(R.layout.item_listview_topics, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837606 + position);
        }
        CoursesCommentModel mEntity = mDatas.get(position);
        // The avatar is requested only for a non-blank pic, which is appended to the backend's address as
        // a relative path.
        if (StringUtils.notBlank(mEntity.getPic())) {
            imageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()),
                    holder.iv_avatar);
        }
        holder.tv_username.setText(mEntity.getTeachername());
        holder.tv_courseTitle.setText(mEntity.getCourseTitle());
        // A price of zero or below shows 免费; any higher value is shown after a ￥ sign, exactly as
        // its getter returns it.
        if (mEntity.getCoursePrice() <= 0) {
            holder.tv_coursePrice.setText("免费");
        } else {
            holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
        }
        // The model's play count serves as the studied-by number, followed by 人已学.
        holder.tv_courseStudyNum.setText(mEntity.getCoursePlayView() + "人已学");
        return convertView;
    }

}
