/*
 * List adapter for friend rows showing avatar, username and a second line that is either the
 * company or, when that is blank, a role label chosen from the friend's numeric type. getRealView
 * finds or builds a holder, reads the model at the position from mDatas and fills the three views.
 */
package com.velnora.student.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.R;
import com.velnora.student.app.model.personal.FriendModel;
import com.velnora.student.app.ui.widget.CircleImageView;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

/**
 * @类名称 : UserFriendAdapter.java
 * @类描述 : 好友列表适配器
 **/
public class UserFriendAdapter extends ListBaseAdapter<FriendModel> {

    private Context context;
    private Imageloader imageloader = null;

    /**
     * The image loader is obtained once from the context for all avatars.
     */
    public UserFriendAdapter(Context context) {
        this.context = context;
        imageloader = Imageloader.getInstance(context);
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        // Local holder for the avatar, name and company views of one row.
        class ViewHolder {
            private CircleImageView iv_avatar;
            private TextView tv_username;
            private TextView tv_company;

            public ViewHolder(View view) {
                iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
                tv_username = (TextView) view.findViewById(R.id.tv_username);
                tv_company = (TextView) view.findViewById(R.id.tv_company);
            }
        }

        final ViewHolder holder;
        // 以资源编号加位置作为标签键
        if (convertView != null && convertView.getTag(2130837606 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2130837606 + position);
        } else {
            convertView = getLayoutInflater(context).inflate(R.layout.item_listview_friends, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837606 + position);
        }
        FriendModel mEntity = mDatas.get(position);
        // The avatar is requested only for a non-blank pic, which is appended to the backend's address as
        // a relative path.
        if (StringUtils.notBlank(mEntity.getPic())) {
            imageloader.DisplayImage(ApiHttpClient.getAbsoluteApiUrl(mEntity.getPic()),
                    holder.iv_avatar);
        }
        // The username is set directly, with no blank check, unlike the company line.
        holder.tv_username.setText(mEntity.getUsername());

        // 如果单位不为空，显示单位
        if (StringUtils.notBlank(mEntity.getCompany())) {
            holder.tv_company.setText(mEntity.getCompany());
        } else {
            // Types 0, 1 and 2 map to 普通学员, 老师 and 名师; any other type sets no text, so the view
            // keeps its previous text.
            switch (mEntity.getType()) {
                case 0:
                    holder.tv_company.setText("普通学员");
                    break;
                case 1:
                    holder.tv_company.setText("老师");
                    break;
                case 2:
                    holder.tv_company.setText("名师");
                    break;
            }
        }

        return convertView;
    }

}
