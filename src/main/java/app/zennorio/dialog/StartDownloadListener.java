package app.zennorio.dialog;

import c.b.a.b.a_2;
import app.cloud.game.model.session.UserSession;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * Reports event 1001, then passes the session's download target to a_2.c.
 */
public final class StartDownloadListener implements CommonDialog.RightClickListener {

    @Override
    public void onRightClick() {
        EventReporter.reportEvent(1001);
        a_2.c(a_2.a(UserSession.instance.getDownloadTarget()));
    }

}
