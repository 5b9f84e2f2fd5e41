/*
 * Swipe-list adapter for notice messages: each row has a menu revealed by swiping, and tapping it
 * asks for confirmation before deleting the notice on the server. generateView builds the row and
 * wires the menu click, while fillValues binds data and stores the current position on the menu
 * view, which the click handler uses to find its model in mDatas. A successful delete sends a
 * refresh broadcast; the adapter itself does not remove the entry.
 */
package com.velnora.student.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.message.MessageModel;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.utils.DialogUtils;
import com.seldeno.mayi.base.adapter.BaseSwipeAdapter;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.ui.widget.swipe.SwipeLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * @类名称 : UserMessageAdapter.java
 * @类描述 : 消息列表适配器
 **/
public class UserMessageAdapter extends BaseSwipeAdapter<MessageModel> {

    private Context context;
    /**
     * Holds the most recently shown confirmation dialog; the inner click listener dismisses it
     * through this field, which is overwritten each time a menu is tapped.
     */
    private Dialog deleteDialog = null;

    public UserMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The id of the SwipeLayout inside each row, which generateView looks up so the dialog
        // buttons can close it.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View itemView = getLayoutInflater(context).inflate(R.layout.item_listview_user_message, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));
        itemView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entity is read when the menu is clicked, at the row's current position
                // (fillValues tags the menu with it: a row is built once and refilled).
                final MessageModel mEntity = mDatas.get((Integer) view.getTag());
                if (mEntity != null) {
                    deleteDialog = DialogUtil.showDeleteMessageDialog(mContext, "确定删除该条通知？", "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Button 1 cancels: it closes the swipe menu and dismisses the dialog.
                            // Button 2 deletes, but only when the device is online; offline it
                            // does nothing and the dialog stays open.
                            switch (v.getId()) {
                                case R.id.iknow_alert_dialog_button1:
                                    swipeLayout.close();
                                    deleteDialog.dismiss();
                                    break;
                                case R.id.iknow_alert_dialog_button2:
                                    if (NetUtils.isConnected(context)) {
                                        DialogUtils.showProgressDialogWithMessage(context, "正在删除通知");
                                        // The progress dialog is dismissed in both callbacks; on
                                        // success the refresh broadcast is sent only when the body
                                        // is non-null and isState reports success.
                                        QinshengApi.deleteNotice(mEntity.getId(), new JsonResponseCallback<BizResult>() {
                                            @Override
                                            public void onSuccess(int statusCode, BizResult body) {
                                                if (body != null && body.isState()) {
                                                    // 发送刷新通知消息列表广播
                                                    context.sendBroadcast(new Intent("com.velnora.student.app.module.home.topics.ACTION_REFRESH_NOTICE_LIST"));
                                                }
                                                DialogUtils.dismiss();
                                            }

                                            @Override
                                            public void onFailure(String errorMsg) {
                                                DialogUtils.dismiss();
                                            }
                                        });
                                        // The swipe menu closes and the dialog goes away right
                                        // after the request is sent, without waiting for the
                                        // response.
                                        swipeLayout.close();
                                        deleteDialog.dismiss();
                                    }
                                    break;
                            }
                        }
                    });
                    deleteDialog.show();
                }
            }
        });
        return itemView;
    }

    @Override
    public void fillValues(int position, View convertView) {

        // A new holder is built on every bind, looking up the three views again, since the holder
        // is not cached on the row.
        ViewHolder holder = new ViewHolder(convertView);

        MessageModel mEntity = mDatas.get(position);
        convertView.findViewById(R.id.ll_menu).setTag(position);

        // An unread flag of 0 shows the reminder dot; any other value makes it invisible while it
        // still takes its space.
        if (mEntity.getIsRead() == 0) {
            ViewUtils.setVisible(holder.iv_message_remind);
        } else {
            ViewUtils.setInVisible(holder.iv_message_remind);
        }
        if (mEntity.getType() == 0) {
            holder.tv_message_content.setText(mEntity.getContent());

        } else if (mEntity.getType() == 3) {
            holder.tv_message_content.setText(mEntity.getContent());
        } else {
            holder.tv_message_content.setText(mEntity.getContent());
        }

        // The creation time is shown exactly as the model's string holds it.
        holder.tv_message_time.setText(mEntity.getCreated_at());
    }

    /**
     * Holder for the reminder dot, content text and time views of one message row.
     */
    class ViewHolder {
        private ImageView iv_message_remind;            // 消息提示
        private TweetTextView tv_message_content;    // 消息内容
        private TextView tv_message_time;             // 消息时间

        public ViewHolder(View view) {

            iv_message_remind = (ImageView) view.findViewById(R.id.imageView_setting_item_remind);
            tv_message_content = (TweetTextView) view.findViewById(R.id.tv_message_content);
            tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
        }
    }


}
