/*
 * Non-cancelable progress dialog with three layouts chosen by mode: 1 and any unlisted value show
 * force-download texts with different titles. Mode 2 shows a defend title with a description from
 * UserInfo and may hide the progress area or turn it into an install button. show() sets
 * MicroApp.isDebugMode, calls DialogManager.dismissAll, and sets both download flags before
 * display. receiveDownloadProgress (tag download_progress) moves the bar and text, and at 100
 * opens the install prompt and closes.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.b.a.b.a_2;
import c.b.a.b.f;
import c.b.a.b.k;
import c.b.a.b.s;
import com.valtetor.cloud.game.mvp.model.UserManager;
import app.zennorio.dialog.DialogManager;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.netease.stzb.netease.gmc.R;

public class ForceDownloadDialog extends Dialog {


    /**
     * Read only in onCreate, so a change after the first show does not alter the layout.
     */
    public int mode;

    /**
     * The highest progress shown as text; the bar follows every value, but the text never goes
     * backwards.
     */
    public int lastProgress;

    public TextView progressText;

    public ProgressBar progressBar;

    public ForceDownloadDialog(Context context, int mode) {
        super(context, R.style.CommonDialog);
        this.mode = mode;
    }


    @Override
    public void show() {
        // Setting debug mode lets a network change restart the download in the service.
        MicroApp.instance.isDebugMode = true;
        DialogManager.dismissAll();
        // With allow_4g_download set, NetworkChangeReceiver's non-o.g() branch no longer returns
        // early.
        s.a().a("allow_4g_download", true);
        s.a().a("allow_wifi_download", true);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        f.b_2.a.c(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_force_download);
        f.b_2.a.b(this);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        setCancelable(false);

        TextView titleView = findViewById(R.id.tv_title);
        TextView msgView = findViewById(R.id.tv_msg);
        RelativeLayout progressView = findViewById(R.id.progress_view);
        View lineView = findViewById(R.id.line_view);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);

        // Set before the mode switch, so modes 1 and default start at 0%; mode 2 may replace it
        // with the install label.
        progressText.setText(a_2.a(R.string.dialog_update_progress, "0%"));
        switch (mode) {
            case 1:
                titleView.setText(a_2.a(R.string.dialog_title_force_download_no_time));
                msgView.setText(a_2.a(R.string.dialog_msg_force_download));

                break;
            case 2:
                titleView.setText(a_2.a(R.string.dialog_title_game_defend));
                UserInfo userInfo = UserManager.Holder.INSTANCE.userInfo;
                // A null UserInfo or an empty description falls back to the default text.
                String channelGameDefendDesc = userInfo == null ? "" : userInfo.getGameDefendDesc();
                if (TextUtils.isEmpty(channelGameDefendDesc)) {
                    channelGameDefendDesc = a_2.a(R.string.dialog_title_game_defend_default_desc);
                }
                msgView.setText(channelGameDefendDesc);
                boolean gameDownloaded = MicroApp.instance.isDownloadComplete();
                // INVISIBLE on the line keeps its layout space, while GONE on the progress area
                // removes it.
                if (MicroApp.instance.isGameAppEnabled()) {
                    progressView.setVisibility(View.GONE);
                    lineView.setVisibility(View.INVISIBLE);
                }
                // Checked independently of the enabled check, so both can apply; the hidden
                // progress area still gets the listener but cannot be tapped.
                if (gameDownloaded) {
                    // A later progress update at or above lastProgress (still 0 here) overwrites
                    // this label with a percentage.
                    progressText.setText(a_2.a(R.string.dialog_btn_install_apk));
                    // The animated setProgress(int, boolean) exists only from API 24 (N); older
                    // devices use the plain call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(100, true);
                    } else {
                        progressBar.setProgress(100);
                    }
                    progressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            a_2.c(a_2.a(UserManager.Holder.INSTANCE.getApkPath()));
                        }
                    });
                }
                break;
            default:
                titleView.setText(a_2.a(R.string.dialog_title_force_download));
                msgView.setText(a_2.a(R.string.dialog_msg_force_download));
                break;
        }

    }

    @f.a_2(tag = "download_progress")
    public void receiveDownloadProgress(int progress) {
        k.a("--ForceDownloadDialog progress=" + progress
                + ", lastProgress=" + lastProgress);
        // Before onCreate the bar is null, so the whole update is dropped and lastProgress stays
        // unchanged.
        if (progressBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
            // Example: lastProgress 40 and progress 35 move the bar to 35 but leave the text at
            // 40%; an equal value still rewrites it.
            if(progress >= lastProgress){//当前 进度是有增加的
                lastProgress = progress;
                progressText.setText(a_2.a(R.string.dialog_update_progress, progress + "%"));
            }

            // The bar and text are updated first; dismiss then also calls f.b_2.a.c(this).
            if (progress == 100) {
                DialogManager.showInstallPrompt();
                dismiss();
            }
        }
    }


}
