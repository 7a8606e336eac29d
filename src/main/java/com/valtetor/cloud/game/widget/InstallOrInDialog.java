package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;

import com.netease.stzb.netease.gmc.R;

/**
 * 【描述】安装或进入游戏对话框
 * <p>
 * Keeps whether the app may already install packages; nothing in this app shows it yet.
 */
public abstract class InstallOrInDialog extends Dialog {

    /**
     * Set once in the constructor; nothing in this class reads it.
     */
    public boolean hasLocalInstallPermission;

    public InstallOrInDialog(Context context, boolean hasLocalInstallPermission) {
        super(context, R.style.CommonDialog);
        this.hasLocalInstallPermission = hasLocalInstallPermission;
    }
}
