/*
 * Click handler for ZennoRioActivity's download button that branches on mProgress. At 100, or at 0
 * when MicroApp.instance reports the download complete, it calls releaseAndFinish and reports
 * 1010. At 0 otherwise it sets both allow-download keys to true, passes "start_download" to f.b
 * and reports 1006.
 */
package app.zennorio.listener;

import android.view.View;

import c.b.a.b.f;
import c.b.a.b.s;
import app.net.api.EventReporter;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

public class DownloadButtonListener implements View.OnClickListener {

    public final ZennoRioActivity activity;

    public DownloadButtonListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any other mProgress value does nothing.
        if (this.activity.mProgress == 100) {
            ZennoRioActivity.releaseAndFinish(this.activity);
            EventReporter.reportEvent(1010);
        } else if (this.activity.mProgress == 0) {
            if (MicroApp.instance.isDownloadComplete()) {
                ZennoRioActivity.releaseAndFinish(this.activity);
                EventReporter.reportEvent(1010);
            } else {
                s.a().a("allow_wifi_download", true);
                s.a().a("allow_4g_download", true);
                f.b("start_download");
                EventReporter.reportEvent(1006);
            }
        }
    }

}
