/*
 * A countdown that, when it runs out, falls back to initSdk on the presenter with the stored
 * activity; its ticks do nothing.
 */
package app.cloud.game.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import c.b.a.b.k;

public class InitTimer extends CountDownTimer {
    public final ZennoRioPresenter presenter;
    public final Activity activity;

    public InitTimer(ZennoRioPresenter presenter, long ms, long interval, Activity activity) {
        super(ms, interval);
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        k.a(Log.ERROR, "--ZennoRioPresenter", "--startInitTimer-onFinish");
        // Set before initSdk so that an SDK init result arriving later is ignored by SdkInitTask.
        presenter.sdkInited = true;
        presenter.initSdk(activity);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
