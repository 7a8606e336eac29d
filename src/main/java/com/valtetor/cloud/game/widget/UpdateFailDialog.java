/*
 * Shows why a client update failed, with an exit button and a retry button. The message text
 * depends only on msg. The exit button closes the dialog and calls a_2.a(). The retry button
 * closes it and calls the listener when one is set.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import c.b.a.b.a_2;

import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】客户端更新失败对话框
 * <p>
 * {@code msg} is the failure the update download reported: "md5_fail" for a file that failed its
 * check, anything else for a failed download. Retry calls the listener.
 */
public class UpdateFailDialog extends Dialog implements View.OnClickListener {

    public String msg;
    /**
     * May be null, in which case retry only closes the dialog.
     */
    public CommonDialog.RightClickListener listener;

    public TextView leftButton;
    public TextView rightButton;
    public TextView messageView;
    public TextView titleView;

    public UpdateFailDialog(Context context, String msg, CommonDialog.RightClickListener listener) {
        super(context, R.style.CommonDialog);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        // Without cancel, only the two buttons can close the dialog.
        setCancelable(false);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        titleView.setText(a_2.a(R.string.dialog_title_update_fail));
        // The equals call is made on the literal, so a null msg does not throw and gets the
        // general error text.
        messageView.setText(a_2.a("md5_fail".equals(msg)
                ? R.string.dialog_msg_update_md5_fail : R.string.dialog_msg_update_error));
        leftButton.setText(a_2.a(R.string.exit));
        rightButton.setText(a_2.a(R.string.retry));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                dismiss();
                // The dialog is dismissed before a_2.a() runs.
                a_2.a();
                break;
            case R.id.tv_right:
                dismiss();
                // The dialog is closed first, so a listener that opens a new dialog does not stack
                // on top of this one.
                if (listener != null) listener.onRightClick();
                break;
        }
    }
}
