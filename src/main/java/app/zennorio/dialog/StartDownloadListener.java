package app.zennorio.dialog;

import c.b.a.b.a_2;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.mvp.model.UserManager;
import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * Reports event 1001, then passes the session's APK path to a_2.c.
 */
public final class StartDownloadListener implements CommonDialog.RightClickListener {

    @Override
    public void onRightClick() {
        EventReporter.reportEvent(1001);
        a_2.c(a_2.a(UserManager.Holder.INSTANCE.getApkPath()));
    }

}
