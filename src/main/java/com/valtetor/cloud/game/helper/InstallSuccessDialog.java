/*
 * Shows the end-of-trial prompt as a one-button dialog on the shared common layout. The
 * constructor only stores the mode and the listener. onCreate looks up the views, hides the left
 * button and its divider, and fills in the texts for the mode. A click on the right button goes
 * only to the listener, which decides what happens, such as InstallApkListener installing the APK.
 */
package com.valtetor.cloud.game.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import c.b.a.b.a_2;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】试玩结束、游戏已下载完成的对话框
 * <p>
 * {@code inGame} true says the game is installed (the button enters it), false that it is only
 * downloaded (the button installs it). The dialog stays open after the button, since the trial
 * is over.
 */
public class InstallSuccessDialog extends Dialog implements View.OnClickListener {

    public boolean inGame;
    public CommonDialog.RightClickListener listener;

    public TextView leftButton;
    public TextView rightButton;
    public TextView messageView;
    public TextView titleView;
    public View divider;

    public InstallSuccessDialog(Activity activity, boolean inGame, CommonDialog.RightClickListener listener) {
        super(activity, R.style.CommonDialog);
        this.inGame = inGame;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        // Back and taps outside do not close it, and nothing here dismisses it, so the button's
        // action is the only way on.
        setCancelable(false);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        divider = findViewById(R.id.line);

        // One button only.
        leftButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);

        // The title is the same in both modes; only the message and the button text follow inGame.
        titleView.setText(a_2.a(R.string.dialog_title_force_download_no_time));
        if (inGame) {
            messageView.setText(a_2.a(R.string.dialog_confirm_in));
            rightButton.setText(a_2.a(R.string.dialog_btn_enter_game));
        } else {
            messageView.setText(a_2.a(R.string.dialog_exit_desc));
            rightButton.setText(a_2.a(R.string.dialog_btn_install_apk));
        }
    }

    @Override
    public void onClick(View view) {
        // With a null listener the button does nothing.
        if (view.getId() == R.id.tv_right && listener != null) {
            listener.onRightClick();
        }
    }
}
