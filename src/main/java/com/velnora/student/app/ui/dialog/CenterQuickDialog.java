/*
 * Shows a small popup anchored to the top-right of the window, with a share item and a focus item
 * whose drawable reflects the focus state. The type constructor sets the theme, gravity and cancel
 * behaviour itself. The UserInfo constructor delegates to the private constructor with a different
 * style and only sets the labels. setFocus relies on the stored context, which both public
 * constructors assign. setOnClickListenter should be called after anything that hides the focus
 * item.
 */
package com.velnora.student.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.personal.UserInfo;
import com.seldeno.mayi.utils.ViewUtils;

public class CenterQuickDialog extends Dialog {
    private Context context;
    private int type = 0;
    private TextView tv_user_share, tv_user_focus;
    private View view_line;

    private CenterQuickDialog(Context context, int defStyle) {
        super(context, defStyle);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_homepage_header, null);
        tv_user_share = contentView.findViewById(R.id.tv_user_share);
        tv_user_focus = contentView.findViewById(R.id.tv_user_focus);
        view_line = contentView.findViewById(R.id.view_line);
        setContentView(contentView);
        this.context = context;
    }

    public CenterQuickDialog(int type, Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_homepage_header, null);
        tv_user_share = contentView.findViewById(R.id.tv_user_share);
        tv_user_focus = contentView.findViewById(R.id.tv_user_focus);
        view_line = contentView.findViewById(R.id.view_line);
        setContentView(contentView);
        // TOP | RIGHT places the popup in the upper-right corner instead of the centred default.
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        tv_user_share.setText("分享");
        tv_user_focus.setText("关注");
        this.type = type;
        // Type 0 hides the share item and its divider, leaving only the focus item; any other
        // value shows both.
        if (type == 0) {
            ViewUtils.setGone(view_line);
            ViewUtils.setGone(tv_user_share);
        }
    }

    public CenterQuickDialog(Context context, UserInfo userInfo) {
        this(context, R.style.quick_option_dialog);
        tv_user_share.setText("分享");
        tv_user_focus.setText("关注");
    }

    /**
     * 隐藏关注按钮
     */
    public void setInVisibleFocusItem() {
        ViewUtils.setInVisible(tv_user_focus);
    }

    /**
     * 设置关注状态
     */
    public void setFocus(boolean isCollect) {
        if (isCollect) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_focus_pressed);
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
            // to its minimum size or the icon gets no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_user_focus.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_focus_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_user_focus.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setOnClickListenter(View.OnClickListener listener) {
        tv_user_share.setOnClickListener(listener);
        // The focus item gets the listener only if it is VISIBLE at the time of this call, so a
        // call that hides it first leaves it without a listener.
        if (tv_user_focus.getVisibility() == View.VISIBLE) tv_user_focus.setOnClickListener(listener);
    }

}
