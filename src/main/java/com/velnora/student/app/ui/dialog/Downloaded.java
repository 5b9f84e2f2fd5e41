/*
 * Shows a download-complete dialog inflated from its own layout, using the same theme as the
 * common alert dialog.
 */
package com.velnora.student.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.velnora.student.app.R;

/**
 * 下载完成提示层
 */
public class Downloaded extends Dialog implements
        android.view.View.OnClickListener {
    public Downloaded(Context context) {
        super(context, R.style.common_alert_dialog_theme);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_download_apk_layout, null);
        setContentView(mView);
        // The user cannot dismiss this dialog with back press or an outside touch; code must
        // dismiss it.
        setCancelable(false);
        initView();
        initEvent();
    }

    public Downloaded(Context context, int theme) {
        super(context, theme);
    }

    private void initView() {

    }

    private void initEvent() {

    }

    public void setButton(DialogInterface.OnClickListener l1) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
