/*
 * List adapter for teacher rows: avatar, name, company, current price, an optional struck-through
 * original price and a review count. getRealView gets a holder, takes the model at the position
 * from mDatas and decides how to show pricing by comparing price with original price.
 */
package com.velnora.student.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.comment.TeacherModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * @类名称 : TeacherListAdapter.java
 **/
public class TeacherListAdapter extends ListBaseAdapter<TeacherModel> {
    private Context context;
    private Imageloader imageloader = null;

    /**
     * The image loader is fetched once from the context and used for every row's avatar.
     */
    public TeacherListAdapter(Context context) {
        this.context = context;
        imageloader = Imageloader.getInstance(context);
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        // Local holder for the avatar and five text views of one inflated teacher row.
        class ViewHolder {
            private CircleImageView iv_avatar;              // 老师头像
            private TextView tv_username;                  // 老师名称
            private TextView tv_company;                  //所在公司（单位）
            private TextView tv_original_price;          // 老师课程原价
            private TextView tv_course_price;          // 老师课程费用
            private TextView tv_course_comments;         // 老师课程评论数量

            public ViewHolder(View view) {
                iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
                tv_username = (TextView) view.findViewById(R.id.tv_username);
                tv_company = (TextView) view.findViewById(R.id.tv_company);
                tv_course_price = (TextView) view.findViewById(R.id.tv_course_price);
                tv_original_price = (TextView) view.findViewById(R.id.tv_course_original_price);
                tv_course_comments = (TextView) view.findViewById(R.id.tv_course_comments);
            }
        }

        final ViewHolder holder;
        // 以资源编号加位置作为标签键
        if (convertView != null && convertView.getTag(2130837606 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2130837606 + position);
        } else {
            convertView = getLayoutInflater(context).inflate(R.layout.item_listview_teacher, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837606 + position);
        }
        TeacherModel mEntity = mDatas.get(position);
        // The avatar is requested only for a non-blank pic, which is appended to the backend's address as
        // a relative path.
        if (StringUtils.notBlank(mEntity.getPic())) {
            imageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()),
                    holder.iv_avatar);
        }
        holder.tv_username.setText(mEntity.getUsername());
        holder.tv_company.setText(mEntity.getCompany());
        // A price of zero or below shows only the free label; the original-price view is neither
        // shown nor hidden in this branch, so it keeps its previous visibility.
        if (mEntity.getPrice() <= 0) {
            holder.tv_course_price.setText("免费");
        } else {
            //如果课程原价大于现价，显示原先的价格
            if (mEntity.getOriginalPrice() > mEntity.getPrice()) {
                ViewUtils.setVisible(holder.tv_original_price);
                holder.tv_original_price.setText("￥" + mEntity.getOriginalPrice() + "/次");
                // 为原价添加删除线
                holder.tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                ViewUtils.setGone(holder.tv_original_price);
            }
            // The current price gets the same ￥ prefix and /次 suffix as the original price.
            holder.tv_course_price.setText("￥" + mEntity.getPrice() + "/次");
        }
        // The comment count is printed with the 次点评 suffix whatever its value, zero included.
        holder.tv_course_comments.setText(mEntity.getComments() + "次点评");
        return convertView;
    }

}
