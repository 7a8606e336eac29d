/*
 * Abstract, non-cancelable dialog with exit and cancel buttons. Every show() first sets both
 * download flags and calls f.b("start_download"), the same tag DownloadStateFragment sends on its
 * first click. Exit reports 2009, dismisses, and calls the ExitConfirmDialog listener. Cancel
 * reports 2008 and dismisses. Updates tagged download_progress rewrite the message; at 100 the
 * dialog closes and DialogManager.showInstallPrompt runs.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import c.b.a.b.a_2;
import c.b.a.b.f;
import c.b.a.b.s;
import app.net.api.EventReporter;
import app.zennorio.dialog.ExitConfirmDialog;
import app.zennorio.dialog.DialogManager;

import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】退出游戏对话框
 */
public abstract class ExitDialog extends Dialog implements View.OnClickListener {

    public TextView leftButton;
    public TextView rightButton;
    public TextView messageView;
    public TextView titleView;

    public ExitDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void show() {
        s.a().a("allow_wifi_download", true);
        s.a().a("allow_4g_download", true);
        // Runs on every show, before the dialog appears.
        f.b("start_download");
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Paired with f.b_2.a.b(this) in onCreate.
        f.b_2.a.c(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        f.b_2.a.b(this);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        setCancelable(false);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        titleView.setText(a_2.a(R.string.dialog_title_downloading));
        leftButton.setText(a_2.a(R.string.exit));
        rightButton.setText(a_2.a(R.string.cancel));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                EventReporter.reportEvent(2009);
                // Dismissal happens before the listener call; the cast requires each instance to
                // be an ExitConfirmDialog.
                dismiss();
                ((ExitConfirmDialog) this).listener.onRightClick();
                break;
            case R.id.tv_right:
                EventReporter.reportEvent(2008);
                dismiss();
                break;
        }
    }

    @f.a_2(tag = "download_progress")
    public void receiveDownloadProgress(int progress) {
        // messageView is null until onCreate, so earlier updates change no text.
        if(messageView != null){
            messageView.setText(a_2.a(R.string.dialog_msg_downloading, progress + "%"));
        }
        if (progress == 100) {
            // At 100 the dialog dismisses itself and then asks DialogManager for the install
            // prompt.
            dismiss();
            DialogManager.showInstallPrompt();
        }
    }
}
