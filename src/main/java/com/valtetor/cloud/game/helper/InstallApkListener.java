package com.valtetor.cloud.game.helper;

import c.b.a.b.a_2;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * Right button that installs the downloaded game APK, reporting event 1001 as the other install
 * buttons of the exit prompts do.
 */
public class InstallApkListener implements CommonDialog.RightClickListener {

    @Override
    public void onRightClick() {
        // Reported first, so the event is sent whatever the install step then does.
        EventReporter.reportEvent(1001);
        a_2.c(a_2.a(UserManager.Holder.INSTANCE.getApkPath()));
    }
}
