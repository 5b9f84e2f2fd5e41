/*
 * Builds a reusable alert dialog from one inflated layout, with a title header, a message area and
 * up to three buttons. The one-argument constructor inflates the layout, looks up every view in
 * initViews, and then routes all three button clicks to this class's onClick. Callers configure
 * the dialog through the setters. Each setButton call either labels a button and gives it the
 * caller's own click listener, or hides the button when the text is blank or the listener is null.
 * A blank message hides the message view. onClick forwards a click to a stored DialogInterface
 * listener, passing the button's index as the which value.
 */
package com.velnora.student.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.seldeno.mayi.ui.widget.TweetTextView;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * <P>Default Dialog</P>
 *
 */

@SuppressLint("InflateParams")
public class BaseDialog extends Dialog  implements
        android.view.View.OnClickListener {
    private Context mContext;
    private TextView iknow_alert_dialog_title_text;
    private TweetTextView iknow_alert_dialog_content_message;
    private Button iknow_alert_dialog_button1;
    private Button iknow_alert_dialog_button2;
    private Button iknow_alert_dialog_button3;
    private DialogInterface.OnClickListener mOnClickListener1;
    private DialogInterface.OnClickListener mOnClickListener2;
    private DialogInterface.OnClickListener mOnClickListener3;
    /**
     * iv_line sits under the header and is hidden along with it; btn_group_line is hidden only
     * when button 1 is hidden.
     */
    private ImageView iv_line,btn_group_line;
    private LinearLayout ll_dialog_header;

    public BaseDialog(Context context) {
        super(context, R.style.common_alert_dialog_theme);
        this.mContext = context;
        // The parent is null because the dialog has no container yet, which is why the class
        // suppresses the InflateParams lint warning.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.common_alert_dialog_custom, null);
        // initViews reads views from mView after it becomes the content, and initEvents must run
        // after it because it uses the button fields that initViews fills.
        setContentView(mView);
        //init ui
        initViews(mView);
        //init event
        initEvents();
        // Back press and a touch outside both dismiss the dialog unless a caller later turns this
        // off.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Applies only the theme: it inflates no layout and sets no view field, so the configuration
     * setters below depend on the one-argument constructor.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * <h1>Common Alert Dialog</h1>
     */
    private void initViews(View mView) {
        ll_dialog_header = mView.findViewById(R.id.iknow_alert_dialog_title_template);
        iv_line = mView.findViewById(R.id.common_alert_dialog_title_line);
        btn_group_line = mView.findViewById(R.id.btn_group_line);
        iknow_alert_dialog_title_text = mView.findViewById(R.id.iknow_alert_dialog_title_text);
        iknow_alert_dialog_content_message = mView.findViewById(R.id.iknow_alert_dialog_content_message);
        iknow_alert_dialog_button1 = mView.findViewById(R.id.iknow_alert_dialog_button1);
        iknow_alert_dialog_button2 = mView.findViewById(R.id.iknow_alert_dialog_button2);
        iknow_alert_dialog_button3 = mView.findViewById(R.id.iknow_alert_dialog_button3);
    }

    /** Dialog 标题去除*/
    public void setGoneDialogHeader(){
        // Hides the header and the line beneath it, leaving only the message and the buttons.
        ViewUtils.setGone(ll_dialog_header);
        ViewUtils.setGone(iv_line);
    }

    private void initEvents() {
        // Each button starts with this dialog as its listener; a setButton call that succeeds
        // replaces it with the caller's listener, after which onClick no longer receives that
        // button.
        iknow_alert_dialog_button1.setOnClickListener(this);
        iknow_alert_dialog_button2.setOnClickListener(this);
        iknow_alert_dialog_button3.setOnClickListener(this);
    }

    /**
     * button one
     */
    public void setButton1(String text, android.view.View.OnClickListener l) {
        // For example, setButton1("Cancel", l) shows a labelled button, while setButton1(null,
        // null) or a blank text hides both button 1 and the btn_group_line divider.
        if (StringUtils.notBlank(text) && l != null) {
            iknow_alert_dialog_button1.setText(text);
            iknow_alert_dialog_button1.setOnClickListener(l);
        } else {
            iknow_alert_dialog_button1.setVisibility(View.GONE);
            btn_group_line.setVisibility(View.GONE);
        }
    }

    /**
     * button two
     */
    public void setButton2(String text, android.view.View.OnClickListener l) {
        // The background is applied on every call, even when the button is then hidden.
        iknow_alert_dialog_button2.setBackgroundResource(R.drawable.common_alter_dialog_selector_rbt);
        if (StringUtils.notBlank(text) && l != null) {
            iknow_alert_dialog_button2.setText(text);
            iknow_alert_dialog_button2.setOnClickListener(l);
        } else {
            iknow_alert_dialog_button2.setVisibility(View.GONE);
        }
    }

    /**
     * button three
     */
    public void setButton3(String text, android.view.View.OnClickListener l) {
        if (StringUtils.notBlank(text) && l != null) {
            iknow_alert_dialog_button3.setText(text);
            iknow_alert_dialog_button3.setOnClickListener(l);
        } else {
            iknow_alert_dialog_button3.setVisibility(View.GONE);
        }
    }

    /**
     * dialog-title
     */
    public void setAlertDialogTitle(String title) {
        // A blank title keeps whatever text the layout defines and leaves the header visible; use
        // setGoneDialogHeader to remove the header.
        if (StringUtils.notBlank(title)) {
            iknow_alert_dialog_title_text.setText(title);
        }
    }

    /**
     * dialog-message
     */
    public void setAlertDialogMessage(String message) {
        // GONE removes the message view from the layout, so a blank message leaves no empty gap
        // above the buttons.
        if (StringUtils.notBlank(message)) {
            iknow_alert_dialog_content_message.setText(message);
        } else {
            iknow_alert_dialog_content_message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to a which value of 0, 1 or 2; only buttons that still use this
        // dialog as their listener arrive here.
        switch (v.getId()) {
            case R.id.iknow_alert_dialog_button1:
                if (mOnClickListener1 != null) {
                    mOnClickListener1.onClick(this, 0);
                }

                break;

            case R.id.iknow_alert_dialog_button2:
                if (mOnClickListener2 != null) {
                    mOnClickListener2.onClick(this, 1);
                }
                break;

            case R.id.iknow_alert_dialog_button3:
                if (mOnClickListener3 != null) {
                    mOnClickListener3.onClick(this, 2);
                }

                break;

            default:
                break;
        }
    }

}
