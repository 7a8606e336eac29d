package com.valtetor.cloud.game.widget;

import android.app.Activity;

/**
 * 【描述】下载完整版游戏对话框：ForceDownloadDialog with its default texts (mode 0)
 */
public class GeneralForceDownloadDialog extends ForceDownloadDialog {

    public GeneralForceDownloadDialog(Activity activity) {
        // Mode 0 selects the parent's default texts; nothing else is set up here.
        super(activity, 0);
    }
}
