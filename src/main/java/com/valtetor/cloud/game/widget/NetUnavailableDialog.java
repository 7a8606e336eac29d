/*
 * Builds a non-cancelable two-button prompt on the common dialog layout and sets its texts in
 * onCreate. The left button closes the dialog and then calls a_2.a(). The right button closes it
 * and hands control to the listener field of the NetUnavailableDialogImpl subclass.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import c.b.a.b.a_2;
import app.zennorio.dialog.NetUnavailableDialogImpl;

import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】网络不稳定对话框：云游戏无法继续，引导下载完整版游戏
 */
public abstract class NetUnavailableDialog extends Dialog implements View.OnClickListener {

    public TextView leftButton;
    public TextView rightButton;
    public TextView messageView;
    public TextView titleView;

    /**
     * The class is abstract, so only subclasses are created.
     */
    public NetUnavailableDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views only exist after setContentView, so findViewById must come after it.
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        // Only the buttons close it.
        setCancelable(false);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        titleView.setText(a_2.a(R.string.dialog_title_net_unavailable));
        messageView.setText(a_2.a(R.string.dialog_msg_net_unavailable));
        // The left button carries the exit text and the right button the download text, which
        // matches the two branches of onClick.
        leftButton.setText(a_2.a(R.string.exit));
        rightButton.setText(a_2.a(R.string.dialog_btn_download));
    }

    @Override
    public void onClick(View view) {
        // A click from any other view matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tv_left:
                dismiss();
                a_2.a();
                break;
            case R.id.tv_right:
                // Closed before the listener runs; every instance is a NetUnavailableDialogImpl.
                dismiss();
                ((NetUnavailableDialogImpl) this).listener.onRightClick();
                break;
        }
    }
}
