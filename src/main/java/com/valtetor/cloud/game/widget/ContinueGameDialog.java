/*
 * Abstract, non-cancelable dialog on dialog_common whose texts and actions depend on whether
 * MicroApp reports the game app enabled. The left button increments one of two stored counters,
 * calls the ContinueGameDialogImpl listener's onRightClick, and dismisses. The right button calls
 * a_2.e with the hard-coded package when the app is enabled. Otherwise it reports 1001 and runs
 * the install step on the stored APK path. The cast requires each instance to be a
 * ContinueGameDialogImpl.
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
import com.valtetor.cloud.game.mvp.model.UserManager;
import app.zennorio.dialog.ContinueGameDialogImpl;

import com.valtetor.cloud.game.MicroApp;
import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】继续游戏对话框
 */
public abstract class ContinueGameDialog extends Dialog implements View.OnClickListener {

    public TextView leftButton;
    public TextView rightButton;
    public TextView messageView;
    public TextView titleView;

    /**
     * Captured once in onCreate; clicks act on this snapshot even if the app state changes while
     * the dialog is open.
     */
    public boolean installed;

    public ContinueGameDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void show() {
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
        // In this class only the left button calls dismiss, so the right button leaves the dialog
        // open.
        setCancelable(false);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        installed = MicroApp.instance.isGameAppEnabled();
        if (installed) {
            // The title is blanked when the app is enabled, so only the message carries the text.
            titleView.setText("");
            messageView.setText(a_2.a(R.string.dialog_title_continue_game_installed));
            leftButton.setText(a_2.a(R.string.dialog_btn_continue_play));
            rightButton.setText(a_2.a(R.string.confirm));
        } else {
            titleView.setText(a_2.a(R.string.dialog_title_install));
            messageView.setText(a_2.a(R.string.dialog_exit_desc));
            leftButton.setText(a_2.a(R.string.dialog_btn_continue_game));
            rightButton.setText(a_2.a(R.string.dialog_btn_install_apk));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                s prefs = s.a();
                // Both counts are read, but only the one matching installed is written back; for
                // example, installed with a stored 2 writes 3.
                int installedShowCount = prefs.a("sp_installed_show_guide_count", 0);
                int downloadedShowCount = prefs.a("sp_downloaded_show_guide_count", 0);
                if (installed) {
                    installedShowCount += 1;
                    prefs.b("sp_installed_show_guide_count", installedShowCount);
                } else {
                    downloadedShowCount += 1;
                    prefs.b("sp_downloaded_show_guide_count", downloadedShowCount);
                }
                ((ContinueGameDialogImpl) this).listener.onRightClick();
                dismiss();
                break;
            case R.id.tv_right:
                if (installed) {
                    // Neither right-button branch dismisses, so the user can tap it again.
                    a_2.e("com.netease.stzb.netease");
                } else {
                    EventReporter.reportEvent(1001);
                    String apkPath = UserManager.Holder.INSTANCE.getApkPath();
                    a_2.c(a_2.a(apkPath));
                }
                break;
        }
    }
}
