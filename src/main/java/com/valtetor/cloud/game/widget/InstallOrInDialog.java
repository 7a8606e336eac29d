package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import c.b.a.b.a_2;
import app.zennorio.dialog.InstallOrInDialogImpl;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.UserManager;
import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】安装或进入游戏对话框
 * <p>
 * An installed game is entered; otherwise the downloaded APK is installed at once when the app
 * already may install packages, and the listener (which asks for that permission) runs when not.
 */
public abstract class InstallOrInDialog extends Dialog implements View.OnClickListener {

    public TextView leftButton;
    public TextView rightButton;
    public TextView messageView;
    public TextView titleView;

    public boolean hasLocalInstallPermission;
    public boolean installed;

    public InstallOrInDialog(Context context, boolean hasLocalInstallPermission) {
        super(context, R.style.CommonDialog);
        this.hasLocalInstallPermission = hasLocalInstallPermission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        setCancelable(false);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Read once at creation, like ContinueGameDialog.
        installed = MicroApp.instance.isGameAppEnabled();
        titleView.setText(a_2.a(R.string.dialog_title_note));
        if (installed) {
            messageView.setText(a_2.a(R.string.dialog_confirm_in));
            rightButton.setText(a_2.a(R.string.dialog_btn_enter_game));
        } else {
            messageView.setText(a_2.a(R.string.dialog_exit_desc));
            rightButton.setText(a_2.a(R.string.dialog_btn_install_apk));
        }
        leftButton.setText(a_2.a(R.string.cancel));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.tv_right:
                dismiss();
                if (installed) {
                    a_2.e("com.netease.stzb.netease");
                } else if (hasLocalInstallPermission) {
                    a_2.c(a_2.a(UserManager.Holder.INSTANCE.getApkPath()));
                } else {
                    ((InstallOrInDialogImpl) this).listener.onRightClick();
                }
                break;
        }
    }
}
