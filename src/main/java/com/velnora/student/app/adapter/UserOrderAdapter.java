/*
 * List adapter that shows each order as a row with its title and a number line prefixed with
 * 订单编号:. getRealView gets a holder, reads the model at the position from mDatas and sets the two
 * texts.
 */
package com.velnora.student.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.personal.order.UserOrder;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;

/**
 * @类名称 : UserOrderAdapter.java
 * @类描述 : 个人的订单适配器
 **/
@SuppressLint("InflateParams")
public class UserOrderAdapter extends ListBaseAdapter<UserOrder> {

    private Context context;

    /**
     * Keeps the context, which is used to get the inflater for new rows.
     */
    public UserOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        // Local holder for the title and number views found in one inflated order row.
        class ViewHolder {
            private TextView tv_order_title;                  // 订单标题
            private TextView tv_order_number;                //订单编号

            public ViewHolder(View view) {
                tv_order_title = (TextView) view.findViewById(R.id.tv_order_title);
                tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
            }
        }

        final ViewHolder holder;
        // 以资源编号加位置作为标签键
        if (convertView != null && convertView.getTag(2130837606 + position) != null) {
            holder = (ViewHolder) convertView.getTag(2130837606 + position);
        } else {
            convertView = getLayoutInflater(context).inflate(R.layout.item_user_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(2130837606 + position);
        }
        UserOrder mEntity = mDatas.get(position);

        holder.tv_order_title.setText(mEntity.getOrderTitle());

        // For example, an order sn of 1001 is shown as 订单编号:1001.
        holder.tv_order_number.setText("订单编号:" + mEntity.getOrderSn());

        return convertView;
    }

}
