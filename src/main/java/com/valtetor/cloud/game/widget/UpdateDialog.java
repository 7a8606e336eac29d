/*
 * Follows the client update download in a non-cancelable dialog. onCreate passes the dialog to
 * f.b_2.a.b and dismiss passes it to f.b_2.a.c, so keep those two calls paired.
 * receiveUpdateProgress, tagged update_progress, moves the bar and the label. The tap handler on
 * the progress area reads the bar, so installing depends on the last value received being 100.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.b.a.b.a_2;
import c.b.a.b.f;
import c.b.a.b.k;

import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】客户端更新进度对话框
 * <p>
 * Follows the {@code update_progress} posts of the client-update download; at 100 a tap on the
 * progress area installs the downloaded file at {@code path}.
 */
public class UpdateDialog extends Dialog {

    /**
     * Set only in the constructor and read only by the tap handler.
     */
    public String path;

    /**
     * progressText and progressBar are both set in onCreate, so when one is non-null the other is
     * too.
     */
    public TextView progressText;

    public ProgressBar progressBar;

    public UpdateDialog(Context context, String path) {
        super(context, R.style.CommonDialog);
        this.path = path;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        f.b_2.a.c(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the force-download layout, which holds the progress bar and its label.
        setContentView(R.layout.dialog_force_download);
        f.b_2.a.b(this);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        setCancelable(false);

        TextView titleView = findViewById(R.id.tv_title);
        TextView msgView = findViewById(R.id.tv_msg);
        RelativeLayout progressView = findViewById(R.id.progress_view);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);

        titleView.setText(a_2.a(R.string.dialog_title_update));
        msgView.setText(a_2.a(R.string.dialog_msg_update));
        // The label starts at 0% until the first progress value arrives.
        progressText.setText(a_2.a(R.string.dialog_update_progress, "0%"));
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a finished download is installed.
                if (progressBar.getProgress() == 100) {
                    a_2.c(a_2.a(path));
                }
            }
        });
    }

    @f.a_2(tag = "update_progress")
    public void receiveUpdateProgress(int progress) {
        k.a("--UpdateDialog progress=" + progress);
        // A value that arrives before onCreate is dropped rather than stored, so the bar shows the
        // next value instead.
        if (progressBar == null) {
            return;
        }
        // setProgress(int, boolean) animates the bar, but it exists only from API 24 (N) onward,
        // so older versions jump without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
        // For example, 42 shows the progress text formatted with "42%", while 100 switches to the
        // install label, the same value the tap handler checks.
        if (progress == 100) {
            progressText.setText(a_2.a(R.string.dialog_btn_install_apk));
        } else {
            progressText.setText(a_2.a(R.string.dialog_update_progress, progress + "%"));
        }
    }
}
