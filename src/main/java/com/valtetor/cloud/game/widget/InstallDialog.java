/*
 * Shows a non-cancelable install prompt built on the common dialog layout, with a cancel button on
 * the left and an install button on the right. onCreate builds the views and starts one
 * InstallCountDownTimer, which is handed this dialog. startInstall, dismiss and the install tap
 * each cancel that timer before anything else. The install tap reports event 1011 first, then
 * either calls startInstall straight away or passes the dialog to the permission callbacks.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import c.b.a.b.a_2;
import lib.util.core.helper.PermissionRequest;
import app.install.InstallCountDownTimer;
import app.install.InstallPermissionCallback;
import app.install.InstallRationaleCallback;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.mvp.model.UserManager;
import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】游戏下载完成后的安装对话框
 * <p>
 * The install button counts down from 5 seconds and installs when time runs out; a tap installs
 * at once, asking for the install permission first when the app cannot install packages yet.
 */
public class InstallDialog extends Dialog implements View.OnClickListener {

    /**
     * These views stay null until onCreate runs, and the static startInstall checks installButton
     * for that reason.
     */
    public TextView installButton;
    public TextView cancelButton;
    public TextView messageView;
    public TextView titleView;

    /**
     * Stays null until onCreate, so each cancel site checks it first.
     */
    public CountDownTimer countDownTimer;

    public InstallDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    /**
     * Stops the countdown and installs the downloaded game APK.
     */
    public static void startInstall(InstallDialog dialog) {
        // Cancelling first keeps the countdown from firing after this call has already started the
        // install.
        if (dialog.countDownTimer != null) {
            dialog.countDownTimer.cancel();
        }
        // startInstall is static and public, so it can run before onCreate has found the button.
        if (dialog.installButton != null) {
            dialog.installButton.setText(a_2.a(R.string.dialog_btn_install_apk));
        }
        // The APK path is read from UserManager at call time, not when the dialog is built.
        a_2.c(a_2.a(UserManager.Holder.INSTANCE.getApkPath()));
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
        cancelButton = findViewById(R.id.tv_left);
        installButton = findViewById(R.id.tv_right);

        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);

        titleView.setText(a_2.a(R.string.dialog_title_install));
        messageView.setText(a_2.a(R.string.dialog_exit_desc));
        cancelButton.setText(a_2.a(R.string.cancel));
        // The 5 in this label matches the 5000 ms below, so change the two together.
        installButton.setText(a_2.a(R.string.dialog_btn_install, 5));

        // The timer runs 5000 ms in steps of 1000 ms, which gives five ticks of one second each.
        countDownTimer = new InstallCountDownTimer(this, 5000L, 1000L);
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Dismissing also stops the countdown, so the cancel button cannot be followed by a timed
        // install.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.tv_right:
                // The event is reported on every install tap, whichever branch runs below.
                EventReporter.reportEvent(1011);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Before Android 8 the install permission is granted with the app.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                        || getContext().getPackageManager().canRequestPackageInstalls()) {
                    startInstall(this);
                } else {
                    // INSTALL maps to REQUEST_INSTALL_PACKAGES in PermissionRequest, and both
                    // callbacks get this dialog.
                    PermissionRequest request = new PermissionRequest(new String[]{"INSTALL"});
                    request.rationaleHandler = new InstallRationaleCallback(this);
                    request.callback = new InstallPermissionCallback(this);
                    request.request();
                }
                break;
        }
    }
}
