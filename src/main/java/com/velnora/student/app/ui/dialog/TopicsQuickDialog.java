/*
 * Shows a top-right popup with share, collect and feedback items. The public constructors delegate
 * to the private themed constructor, which inflates the layout, binds the views and sets gravity
 * and cancel behaviour. They then store the context and set the labels. setCollect swaps the
 * collect item's left drawable using that context. setFeedback shows or removes the feedback item
 * together with its divider. setOnClickListenter gives one listener to all three items, so the
 * listener must tell them apart by view id.
 */
package com.velnora.student.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.personal.UserInfo;
import com.seldeno.mayi.utils.ViewUtils;

public class TopicsQuickDialog extends Dialog {


    private Context context;

    private TextView tv_user_share, tv_user_collect, tv_user_feedback;

    private View view_line;


    private TopicsQuickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TopicsQuickDialog(Context context, int defStyle) {
        // This constructor inflates the layout and binds all four views, so both public
        // constructors rely on it before setting labels.
        super(context, defStyle);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_topics_header, null);
        view_line = contentView.findViewById(R.id.view_line);
        tv_user_share = contentView.findViewById(R.id.tv_user_share);
        tv_user_collect = contentView.findViewById(R.id.tv_user_collect);
        tv_user_feedback = contentView.findViewById(R.id.tv_user_feedback);
        setContentView(contentView);
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    public TopicsQuickDialog(Context context) {
        this(context, R.style.Theme_Light_FullScreenDialogAct);
        // The context is stored only after delegation, and setCollect needs it to load drawables.
        this.context = context;
        tv_user_share.setText("分享");
        tv_user_collect.setText("收藏");
        tv_user_feedback.setText("反馈");
    }

    public TopicsQuickDialog(Context context, UserInfo userInfo) {
        this(context, R.style.Theme_Light_FullScreenDialogAct);
        this.context = context;
        tv_user_share.setText("分享");
        tv_user_collect.setText("收藏");
        tv_user_feedback.setText("反馈");
    }


    /**
     * 设置收藏
     */
    public void setCollect(boolean isCollect) {
        if (isCollect) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.icon_collect_pressed);
            // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
            // with the drawable's own bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv_user_collect.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_user_collect.setCompoundDrawables(drawable, null, null, null);

        }
    }

    /**
     * 显示反馈
     */
    public void setFeedback(boolean isFeedback) {
        if (isFeedback) {
            // The divider changes visibility together with the feedback item, so no stray line is
            // left when the item is removed.
            ViewUtils.setVisible(view_line);
            ViewUtils.setVisible(tv_user_feedback);
        } else {
            ViewUtils.setGone(view_line);
            ViewUtils.setGone(tv_user_feedback);
        }
    }

    public void setOnClickListenter(android.view.View.OnClickListener listener) {
        tv_user_share.setOnClickListener(listener);
        tv_user_collect.setOnClickListener(listener);
        // All three items are wired regardless of their current visibility.
        tv_user_feedback.setOnClickListener(listener);
    }
}
