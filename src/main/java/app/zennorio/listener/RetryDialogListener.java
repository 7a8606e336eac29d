/*
 * Right-button listener that calls ZennoRioActivity.releaseAndFinish on its activity and then
 * reports event 1020; DownloadButtonListener makes the same finish call.
 */
package app.zennorio.listener;

import app.net.api.EventReporter;

import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;

public class RetryDialogListener implements CommonDialog.RightClickListener {

    public final ZennoRioActivity activity;

    public RetryDialogListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        ZennoRioActivity.releaseAndFinish(this.activity);
        EventReporter.reportEvent(1020);
    }

}
