/*
 * Factory methods that assemble BaseDialog instances for common prompts and return them unshown,
 * so the caller must call show(). Each method sets the title and message, then fills button 1 and
 * button 2 through BaseDialog's setters. Those setters replace the dialog's own click handling
 * with the given listener, so the caller's listener decides whether the dialog closes. A blank
 * button text or a null listener hides the matching button.
 */
package com.velnora.student.app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.velnora.student.app.R;

public class DialogUtil {
    /** 退出 alter */
    public static BaseDialog showExitAccount(final Context context,
                                             View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_exit_sure_title));
        baseDialog.setAlertDialogMessage(context.getString(R.string.dialog_exit_account_message));
        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the dialog.
                baseDialog.dismiss();
            }
        });
        // The confirm listener does not dismiss the dialog by itself; it has to call dismiss if
        // the dialog should close.
        baseDialog.setButton2(context.getString(R.string.dialog_btn_sure), listener);
        return baseDialog;
    }

    /** 支付提示*/
    public static BaseDialog showPayAlert(final Context context, String message, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_alter_title));
        baseDialog.setAlertDialogMessage(message);
        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        baseDialog.setButton2(context.getString(R.string.dialog_btn_pay), listener);
        return baseDialog;
    }

    /**
     * 提示框，取消/确定
     * @param btn 第二按钮文字
     */
    public static BaseDialog showAlertDialog(final Context context,
                                             String message, String btn, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_alter_title));
        baseDialog.setAlertDialogMessage(message);
        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        // If btn is blank or the listener is null, button 2 is hidden and only the cancel button
        // remains.
        baseDialog.setButton2(btn, listener);
        return baseDialog;
    }
    /** 删除消息 alter */
    public static BaseDialog showDeleteMessageDialog(final Context context,
                                                     String message, String btn, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_alter_title));
        baseDialog.setAlertDialogMessage(message);
        // Both buttons share one listener, so it must tell cancel from confirm by v.getId().
        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), listener);
        baseDialog.setButton2(btn, listener);
        return baseDialog;
    }

    /** version update */
    public static BaseDialog showVersionUpdate(Context context, String title, String info,
                                               int is_update, String btn, View.OnClickListener listener) {

        final BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setAlertDialogTitle(title);
        baseDialog.setAlertDialogMessage(info);
        // When is_update is 1, button 1 and its divider are hidden, leaving only the btn button;
        // any other value adds a cancel button that also calls the listener.
        if (is_update == 1) {
            baseDialog.setButton1(null, null);
        } else {
            baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), listener);
        }
        baseDialog.setButton2(btn, listener);
        // Back press and outside touches cannot close this dialog, so it closes only when code
        // dismisses it.
        baseDialog.setCancelable(false);
        return baseDialog;
    }



}
