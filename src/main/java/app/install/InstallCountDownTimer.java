/*
 * Drives the install dialog's countdown. Each tick relabels the dialog's install button with the
 * seconds left. On finish it reports event 1012, sets the final install label and passes the APK
 * path held by the user manager to helper calls.
 */
package app.install;

import android.os.CountDownTimer;

import com.valtetor.cloud.game.mvp.model.UserManager;
import app.net.api.EventReporter;

import c.b.a.b.a_2;

import com.valtetor.cloud.game.widget.InstallDialog;
import com.netease.stzb.netease.gmc.R;

public class InstallCountDownTimer extends CountDownTimer {

    public final InstallDialog dialog;

    public InstallCountDownTimer(InstallDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms remaining shows 2.
        dialog.installButton.setText(a_2.a(R.string.dialog_btn_install, millisUntilFinished / 1000L));
    }

    @Override
    public void onFinish() {
        EventReporter.reportEvent(1012);
        dialog.installButton.setText(a_2.a(R.string.dialog_btn_install_apk));
        a_2.c(a_2.a(UserManager.Holder.INSTANCE.getApkPath()));
    }

}
