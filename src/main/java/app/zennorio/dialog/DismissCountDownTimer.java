/*
 * CountDownTimer that dismisses its AlertDialog when the time runs out and does nothing on each
 * tick; DialogManager runs it for 6000 ms with 1000 ms ticks.
 */
package app.zennorio.dialog;

import android.os.CountDownTimer;

import androidx.appcompat.app.AlertDialog;

public final class DismissCountDownTimer extends CountDownTimer {

    public final AlertDialog dialog;

    public DismissCountDownTimer(long millisInFuture, long countDownInterval, AlertDialog dialog) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

}
