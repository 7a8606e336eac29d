/*
 * Shows one download button whose text and background follow the values delivered to
 * receiveDownloadProgress (tag download_progress). The last value decides what a click does: at 0
 * it sets both download flags and calls f.b("start_download"); at 100 it runs the install step on
 * the stored APK path. Values in between do nothing. Reaching 100 also opens the install dialog
 * through DialogManager.
 */
package com.valtetor.cloud.game.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import c.b.a.b.a_2;
import c.b.a.b.f;
import c.b.a.b.s;
import app.net.api.EventReporter;
import com.valtetor.cloud.game.mvp.model.UserManager;

import app.zennorio.dialog.DialogManager;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.netease.stzb.netease.gmc.R;

public class DownloadStateFragment extends Fragment implements View.OnClickListener {

    public Button btnDownloadState;

    /**
     * Starts at 0, so a click before any update takes the start branch.
     */
    public int progress;


    @Override
    public void onDestroy() {
        super.onDestroy();
        f.b_2.a.c(this);
    }

    public static DownloadStateFragment getInstance() {
        return new DownloadStateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_state, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with f.b_2.a.c(this) in onDestroy.
        f.b_2.a.b(this);
        btnDownloadState = view.findViewById(R.id.btn_download_state);
        btnDownloadState.setOnClickListener(this);
    }

    @f.a_2(tag = "download_progress")
    public void receiveDownloadProgress(int progress) {
        this.progress = progress;
        // The value is stored even when the button is missing, so onClick still acts on it.
        if (btnDownloadState != null) {
            if (progress == 100) {
                btnDownloadState.setText(a_2.a(R.string.text_click_install));
                btnDownloadState.setBackgroundResource(R.mipmap.img_download_high);
                // Runs on every update equal to 100, reporting 1018 and opening the dialog again
                // each time.
                showInstallBigTips();
            } else {
                btnDownloadState.setText(a_2.a(R.string.text_downloading, progress + "%"));
                btnDownloadState.setBackgroundResource(R.mipmap.img_download_low);
            }
        }
    }

    private void jumpInstall(){
        // The path is read from UserManager at each call, not cached.
        String apkPath = UserManager.Holder.INSTANCE.getApkPath();
        a_2.c(a_2.a(apkPath));
    }

    @Override
    public void onClick(View view) {
        if (progress == 100) {
            jumpInstall();
            EventReporter.reportEvent(1010);
            return;
        }
        // Progress strictly between 0 and 100 matches neither check, so clicks during a download
        // have no effect.
        if (progress == 0) {
            // These are the same keys NetworkChangeReceiver reads; ExitDialog and
            // ForceDownloadDialog also set them.
            s.a().a("allow_wifi_download", true);
            s.a().a("allow_4g_download", true);
            f.b("start_download");
            EventReporter.reportEvent(1006);
        }
    }

    /**
     * 【描述】已下载完成，弹出安装提示大图
     */
    private void showInstallBigTips() {
        EventReporter.reportEvent(1018);
        // The dialog's right button repeats the click-at-100 path but reports 1020 instead of
        // 1010.
        DialogManager.showInstallDialog(new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                jumpInstall();
                EventReporter.reportEvent(1020);
            }
        });
    }
}
